/*
 * Renders transfer history as one flat list that mixes date headers and transfer rows, choosing
 * the row kind from the runtime type of each item. Header items must be InternationalHistoryHeader
 * and every other item must be InternationalHistoryList, because binding casts to these types.
 * Transfer rows show the recipient, the amount with its currency, the phone and a category label
 * whose colour comes from the category code. Tapping a transfer row opens
 * PaynetHistoryDetailActivity with the item's seq.
 */
package com.welrania.coinshot.view.paynet.history

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistoryHeader
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalHistoryTitle
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.paynet.history.detail.PaynetHistoryDetailActivity

class PaynetHistoryAdapter(
    list: List<InternationalHistoryTitle>,
    private val context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the list passed in, not a copy, so changes made by its owner show once a notify
     * method runs.
     */
    private val items = list
    private val headerViewType = 0
    private val itemViewType = 1
    private val localizer = MessageLoader

    private fun isHeader(position: Int) = items[position] is InternationalHistoryHeader

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    /**
     * Example: for [header, item, item, header] the types are 0, 1, 1, 0; onCreateViewHolder maps
     * 0 to the header layout and any other type to the transfer layout.
     */
    override fun getItemViewType(position: Int) = when (isHeader(position)) {
        true -> headerViewType
        false -> itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //show header
        if (holder is HeaderViewHolder) {
            // The cast holds because a HeaderViewHolder is only created for positions whose item
            // is an InternationalHistoryHeader.
            val item = items[position] as InternationalHistoryHeader
            holder.dateText.text = item.date
        } else if (holder is ItemViewHolder) {
            //show item
            val item = items[position] as InternationalHistoryList
            val url = item.url
            val requestBuilder = Glide.with(context).load(url)
            requestBuilder.into(holder.imageView)
            holder.recipientNameText.text = item.recipient_name
            holder.amountText.text =
                "${TextFormatter.formatAmountInput(item.receiving_amount.toString())} ${item.receiving_currency}"
            holder.phoneText.text = item.phone
            holder.layout.setOnClickListener {
                val intent = Intent(context, PaynetHistoryDetailActivity::class.java)
                intent.putExtra("seq", item.seq)
                context.startActivity(intent)
            }

            // The label key is built from the code; e.g. category 3 reads "category.3".
            localizer.setMessage(context, "category.${item.category}", holder.categoryText)
            // Colour by category: 0 is red_warn, 3 and 8 are colorPrimary, 7 is blue_code, and
            // every other code is grey3, including codes outside 0 to 8.
            val textColor = when (item.category) {
                0 -> R.color.red_warn
                1 -> R.color.grey3
                2 -> R.color.grey3
                3 -> R.color.colorPrimary
                4 -> R.color.grey3
                5 -> R.color.grey3
                6 -> R.color.grey3
                7 -> R.color.blue_code
                8 -> R.color.colorPrimary
                else -> R.color.grey3
            }

            holder.categoryText.setTextColor(ContextCompat.getColor(context, textColor))
            // The amount shares the category colour. Both colours are set on every bind, so a
            // recycled row does not keep the previous item's colour.
            holder.amountText.setTextColor(ContextCompat.getColor(context, textColor))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.header_history_wallet, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_history_paynet, parent, false)
            ItemViewHolder(view)
        }
    }

    // ViewHolder for a single transfer entry
    class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val recipientNameText = itemView.findViewById<TextView>(R.id.name_text)!!
        val categoryText = itemView.findViewById<TextView>(R.id.status)!!
        val amountText = itemView.findViewById<TextView>(R.id.send_amount)!!
        val phoneText = itemView.findViewById<TextView>(R.id.phone_text)!!
        val layout = itemView.findViewById<ConstraintLayout>(R.id.paynet_history_layout)!!
        val imageView = itemView.findViewById<ImageView>(R.id.recipient_image)!!
    }

    // ViewHolder for a date header
    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val dateText = itemView.findViewById<TextView>(R.id.date_text)!!
    }
}
