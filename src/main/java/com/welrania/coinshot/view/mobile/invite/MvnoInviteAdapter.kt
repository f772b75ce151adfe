/*
 * Lists invitees in a RecyclerView, one row each, showing name, phone, a localized signup-date
 * line and two badge backgrounds that depend on the invitee's month3 and month6 flags. Each holder
 * inflates item_mobile_invite once and looks up its views in its constructor. onBindViewHolder
 * then rewrites every bound view for the row's position, so a recycled holder keeps nothing from
 * its earlier invitee. The adapter reads the caller's list by index and holds no other state.
 */
package com.welrania.coinshot.view.mobile.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoInvite
import com.welrania.coinshot.util.MessageLoader

class MvnoInviteAdapter(
    private val invitees: ArrayList<MvnoInvite.MvnoInvitee>,
    val context: Context
) : RecyclerView.Adapter<MvnoInviteAdapter.InviteViewHolder>() {

    /**
     * Refers to the MessageLoader singleton itself, so every adapter instance calls the same
     * shared loader.
     */
    private val tracker = MessageLoader

    /**
     * Inflating with attachToRoot false leaves attaching the row to RecyclerView, which adds and
     * removes item views itself.
     */
    inner class InviteViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_mobile_invite, parent, false
        )
    ) {
        /**
         * The !! makes a layout that lacks any of these ids fail when the holder is created, not
         * later during a bind.
         */
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)!!
        val phoneView: TextView = itemView.findViewById<TextView>(R.id.tvPhone)!!
        val dateView: TextView = itemView.findViewById<TextView>(R.id.tvDate)!!

        init {
            // Only checked for presence; this row doesn't bind it.
            itemView.findViewById<ConstraintLayout>(R.id.layoutMonth1)!!
        }

        /**
         * These two layouts are looked up once per holder, so binding only swaps their
         * backgrounds.
         */
        val month3Layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutMonth3)!!
        val month6Layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutMonth6)!!

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InviteViewHolder {
        return InviteViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: InviteViewHolder,
        position: Int
    ) {
        // RecyclerView passes a position in 0 until getItemCount(), so this index stays in range
        // while the list is not changed behind the adapter's back.
        val invitee = invitees[position]

        holder.nameView.text = invitee.name
        holder.phoneView.text = invitee.phone

        // Passes the date key, the date view and the signup date with a leading space; if
        // signup_dt is null, the string template yields " null".
        tracker.appendMessage(context, "mvno.invite.list.date", holder.dateView, " ${invitee.signup_dt}")

        with(holder) {
            // The == true test treats null like false, so month3 = null shows the grey icon. Both
            // branches assign a background on every bind, so a reused row never keeps a purple
            // badge from a previous invitee.
            month3Layout.background = if (invitee.month3 == true) ContextCompat.getDrawable(context, R.drawable.icon_friend_3_purple) else ContextCompat.getDrawable(context, R.drawable.icon_friend_3_grey)
            month6Layout.background = if (invitee.month6 == true) ContextCompat.getDrawable(context, R.drawable.icon_friend_6_purple) else ContextCompat.getDrawable(context, R.drawable.icon_friend_6_grey)
        }

    }

    override fun getItemCount(): Int {
        // Both branches give invitees.size, so an empty list returns 0 either way.
        return if (invitees.isNotEmpty()) invitees.size else 0
    }
}
