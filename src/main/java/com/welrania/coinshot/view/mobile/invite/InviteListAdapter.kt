/*
 * Feeds a RecyclerView with one row per invitee from the given list, which is held by reference
 * and read by index. onCreateViewHolder inflates a row, and its holder looks up the child views
 * once. onBindViewHolder then fills those views from the invitee at that position. Name and phone
 * are set as they are, the signup date is appended to a localized label, and two month badges
 * switch between purple and grey backgrounds according to the invitee's month3 and month6 flags.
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

class InviteListAdapter(private val inviteeList: ArrayList<MvnoInvite.MvnoInvitee>,
                        val context: Context) : RecyclerView.Adapter<InviteListAdapter.InviteViewHolder>() {
    private val localizer = MessageLoader.DEFAULT

    /**
     * Both branches yield the list size, so an empty list gives 0 rows.
     */
    override fun getItemCount() = if (inviteeList.isNotEmpty()) inviteeList.size else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        return InviteViewHolder(parent)
    }

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val item = inviteeList[position]
        holder.nameView.text = item.name
        holder.phoneView.text = item.phone

        // The leading space separates the localized label from the signup date appended after it.
        localizer.appendMessage(context, "mvno.invite.list.date", holder.dateView, " ${item.signup_dt}")
        // Comparing with true makes a null month3 show the grey badge, just like false; the month6
        // line below works the same way.
        holder.month3Layout.background = if (item.month3 == true) ContextCompat.getDrawable(context, R.drawable.icon_friend_3_purple) else ContextCompat.getDrawable(context, R.drawable.icon_friend_3_grey)
        holder.month6Layout.background = if (item.month6 == true) ContextCompat.getDrawable(context, R.drawable.icon_friend_6_purple) else ContextCompat.getDrawable(context, R.drawable.icon_friend_6_grey)
    }

    inner class InviteViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_invite, parent, false)) {
        val nameView: TextView
        val phoneView: TextView
        val month3Layout: ConstraintLayout
        val month6Layout: ConstraintLayout
        val dateView: TextView

        /**
         * Lookups run once per holder, so binding a recycled row only sets values.
         */
        init {
            nameView = itemView.findViewById(R.id.tvName)
            phoneView = itemView.findViewById(R.id.tvPhone)
            // only checked for presence, not kept
            itemView.findViewById<ConstraintLayout>(R.id.clInvitee)!!
            month3Layout = itemView.findViewById(R.id.clMonth3)
            month6Layout = itemView.findViewById(R.id.clMonth6)
            dateView = itemView.findViewById(R.id.tvDate)
        }
    }
}
