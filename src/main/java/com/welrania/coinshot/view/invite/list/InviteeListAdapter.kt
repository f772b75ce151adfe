/*
 * Binds invitees to rows showing a zero-padded number, the name, and a localized status whose key
 * also selects the text color. The adapter reads the list it was given each time a row is bound.
 */
package com.welrania.coinshot.view.invite.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Invitees
import com.welrania.coinshot.util.MessageLoader

class InviteeListAdapter(private val invitees: List<Invitees>, private val context: Context):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val localizedText = MessageLoader

    override fun getItemCount() = invitees.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only InviteeViewHolder is ever created, so this check holds for every row coming from
        // onCreateViewHolder.
        if (holder is InviteeViewHolder) {
            val invitee = invitees[position]

            val status = invitee.status

            holder.nameView.text = invitee.name
            // The status string is a message key: it is resolved to display text here and compared
            // as a raw key in the when below.
            localizedText.setMessage(context, invitee.status, holder.statusView)

            // Any other status leaves the text color unchanged; rows are reused, so the view keeps
            // the color it last received.
            when(status) {
                "label.notVerified" -> holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.grey9))
                "label.verified" -> holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.blue_code))
                "label.completeTransfer" -> holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }

            val number = invitee.number
            // Pads single digits to two places: 7 becomes "07", while 12 stays "12".
            holder.numberView.text = if (number < 10) "0$number" else "$number"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_invite, parent, false)
        return InviteeViewHolder(view)
    }

    class InviteeViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val numberView: TextView = itemView.findViewById(R.id.tvNumber)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
    }
}
