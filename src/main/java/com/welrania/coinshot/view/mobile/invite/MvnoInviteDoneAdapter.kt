/*
 * Lists invitees in a RecyclerView using the item_mobile_invite_done row, binding only name, phone
 * and the localized signup-date line. Each holder inflates its row once and resolves its views in
 * its constructor, and onBindViewHolder fills them for the given position. Unlike the
 * badge-showing invite adapter, no month flags are read here.
 */
package com.welrania.coinshot.view.mobile.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoInvite
import com.welrania.coinshot.util.MessageLoader

class MvnoInviteDoneAdapter(
    private val invitees: ArrayList<MvnoInvite.MvnoInvitee>,
    val context: Context
) : RecyclerView.Adapter<MvnoInviteDoneAdapter.DoneViewHolder>() {

    private val tracker = MessageLoader

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches item views itself.
     */
    inner class DoneViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_mobile_invite_done, parent, false
        )
    ) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)!!
        val phoneView: TextView = itemView.findViewById<TextView>(R.id.tvPhone)!!
        val dateView: TextView = itemView.findViewById<TextView>(R.id.tvDate)!!

        /**
         * A row layout missing any of these three ids throws a NullPointerException here, when the
         * holder is built.
         */
        init {
            // Only checked for presence; this row doesn't bind them.
            itemView.findViewById<ConstraintLayout>(R.id.layoutMonth1)!!
            itemView.findViewById<ConstraintLayout>(R.id.layoutMonth3)!!
            itemView.findViewById<ConstraintLayout>(R.id.layoutMonth6)!!
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) : DoneViewHolder {
        return DoneViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: DoneViewHolder,
        position: Int
    ) {
        // The position comes from RecyclerView and is below getItemCount(), so this index stays in
        // range while the list is unchanged.
        val invitee = invitees[position]

        holder.nameView.text = invitee.name
        holder.phoneView.text = invitee.phone

        // A null signup_dt shows as " null", because the string template renders null that way.
        tracker.appendMessage(context, "mvno.invite.list.date", holder.dateView, " ${invitee.signup_dt}")
    }

    override fun getItemCount(): Int {
        // invitees is non-null, so this reduces to invitees.size, and an empty list returns 0.
        return if (!invitees.isNullOrEmpty()) invitees.size else 0
    }
}
