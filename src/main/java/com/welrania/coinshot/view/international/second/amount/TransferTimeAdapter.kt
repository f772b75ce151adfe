/*
 * Binds transfer-time items to rows showing a country and up to two method and description pairs.
 * Labels are looked up through MessageLoader from keys built from each item's fields.
 */
package com.welrania.coinshot.view.international.second.amount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.TransferTime
import com.welrania.coinshot.util.MessageLoader
import java.util.Locale

/**
 * items is only read by position; context is used for message lookups.
 */
class TransferTimeAdapter(private val items: List<TransferTime>,
                          private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val translator: MessageLoader.Companion = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.item_transfer_time, parent, false)
        return TransferTimeViewHolder(viewHolder)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TransferTimeViewHolder) {
            // Every item needs at least one entry in list, since index 0 is read unconditionally.
            val item = items[position]
            translator.setMessage(context, "country.${item.country}", holder.countryView)
            // The key uses the method lowercased in the default locale, e.g. a method BANK gives
            // transfer.label.bank.
            translator.appendMessage(context, "transfer.label.${item.list[0].method.lowercase(Locale.getDefault())}", holder.methodView, " : ")
            holder.descriptionView.text = item.list[0].description

            // The second row is shown only when the item has a second entry. Any
            // entries after the second are ignored.
            if (item.list.size > 1) {
                holder.secondMethodView.visibility = View.VISIBLE
                holder.secondDescriptionView.visibility = View.VISIBLE
                translator.appendMessage(context, "transfer.label.${item.list[1].method.lowercase(Locale.getDefault())}", holder.secondMethodView, " : ")
                holder.secondDescriptionView.text = item.list[1].description
            } else {
                // Hiding explicitly matters because holders are reused. Otherwise a row bound
                // earlier to a two-entry item would keep showing its second row.
                holder.secondMethodView.visibility = View.GONE
                holder.secondDescriptionView.visibility = View.GONE
            }

        }
    }

    /**
     * Finds the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class TransferTimeViewHolder(item: View): RecyclerView.ViewHolder(item) {
        val countryView: TextView = itemView.findViewById(R.id.tvCountry)
        val methodView: TextView = itemView.findViewById(R.id.tvMethod)
        val descriptionView: TextView = itemView.findViewById(R.id.tvDescription)
        val secondMethodView: TextView = itemView.findViewById(R.id.tvSecondMethod)
        val secondDescriptionView: TextView = itemView.findViewById(R.id.tvSecondDescription)
    }
}
