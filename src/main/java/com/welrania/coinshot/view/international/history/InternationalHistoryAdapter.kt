/*
 * Displays a mixed list of date headers and transfer entries for the international transfer
 * history. getItemViewType gives type 0 to InternationalHistoryHeader items and 1 to everything
 * else, and onCreateViewHolder inflates the matching layout. onBindViewHolder dispatches on the
 * holder class and casts items[i] to the matching data class, so every non-header item must be an
 * InternationalHistoryList. Entry rows show the recipient, the formatted amount with its currency,
 * a numbered tag, a flag looked up by receiving country, and a category label whose colors follow
 * the category code. Tapping a row opens InternationalHistoryDetailActivity with the entry's seq.
 */
package com.welrania.coinshot.view.international.history

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistoryHeader
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalHistoryTitle
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.international.history.detail.InternationalHistoryDetailActivity

class InternationalHistoryAdapter(
    private val items: List<InternationalHistoryTitle>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view-type codes are returned by getItemViewType and checked in onCreateViewHolder.
     */
    private val headerViewType = 0
    private val itemViewType = 1
    private val translator = MessageLoader.Companion

    /**
     * Header rows only show the date string from InternationalHistoryHeader.
     */
    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
    }

    /**
     * Views are looked up once per holder and reused for every entry later bound to it.
     */
    class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val recipientNameView: TextView = itemView.findViewById(R.id.tvRecipientName)
        val receivingAmountView: TextView = itemView.findViewById(R.id.tvReceivingAmount)
        val categoryText: TextView = itemView.findViewById(R.id.tvCategory)
        val container: ConstraintLayout = itemView.findViewById(R.id.itemLayout)
        val flagImage: ImageView = itemView.findViewById(R.id.ivFlag)
        val countryTag: TextView = itemView.findViewById(R.id.tvNumber)
        val categoryLayout: ConstraintLayout = itemView.findViewById(R.id.categoryLayout)
        val arrowImage: ImageView = itemView.findViewById(R.id.ivNext)
        val feeIcon: ImageView = itemView.findViewById(R.id.ivFeeMessage)
    }

    private fun isHeader(i: Int): Boolean {
        val item = items[i]
        return item is InternationalHistoryHeader
    }

    /**
     * Starts the detail screen from the adapter's context, passing the entry's seq as the "seq"
     * extra.
     */
    private fun openDetail(
        adapter: InternationalHistoryAdapter,
        item: InternationalHistoryList,
        view: View
    ) {
        val intent = Intent(adapter.context, InternationalHistoryDetailActivity::class.java)
        intent.putExtra("seq", item.seq)
        adapter.context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        // Same as items.size; an empty list gives 0 and shows no rows.
        return if (!items.isEmpty()) items.size else 0
    }

    override fun getItemViewType(i: Int): Int {
        if (isHeader(i)) {
            return headerViewType
        }

        return itemViewType
    }

    /**
     * The holder class comes from the view type of position i, so the cast of items[i] matches it:
     * a HeaderViewHolder sits on an InternationalHistoryHeader and an ItemViewHolder on an
     * InternationalHistoryList.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is HeaderViewHolder) {

            val header = items[i] as InternationalHistoryHeader
            holder.dateView.text = header.date
        } else if (holder is ItemViewHolder) {

            val item = items[i] as InternationalHistoryList
            holder.recipientNameView.text = item.recipient_name
            // The amount text is the formatted receiving_amount, then a space, then
            // receiving_currency.
            holder.receivingAmountView.text = TextFormatter.formatAmountInput(item.receiving_amount.toString()) + " " + item.receiving_currency

            // The number tag shows the label.num message with the seq appended; whether it is
            // visible is decided further down by country.
            translator.appendMessage(context, "label.num", holder.countryTag, item.seq.toString())

            val map = TranslationLoader.getFlagResources()
            var receivingFlag: Int? = 0

            // Map keys are unique, so at most one key matches; with no match receivingFlag keeps
            // its starting 0 and the flag image is cleared below.
            for (key in map.keys) {
                if (item.receiving_country == key) {
                    receivingFlag = map[key]
                }
            }

            // 0 means no flag is known for the receiving country
            if (receivingFlag == null || receivingFlag != 0) {
                // A found resource id is loaded through ResourcesCompat with no theme.
                holder.flagImage.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.getResources(),
                        receivingFlag!!,
                        null
                    )
                )
            } else {
                holder.flagImage.setImageDrawable(null)
            }

            // The number tag is shown only for ID, PH, TH and VI and hidden for every other
            // country; setting it in each branch stops a recycled row from keeping a stale
            // visibility.
            when (item.receiving_country) {
                "ID" -> holder.countryTag.visibility = View.VISIBLE
                "PH" -> holder.countryTag.visibility = View.VISIBLE
                "TH" -> holder.countryTag.visibility = View.VISIBLE
                "VI" -> holder.countryTag.visibility = View.VISIBLE
                else -> holder.countryTag.visibility = View.GONE
            }

            // The listener is replaced on each bind, so a recycled row always opens the entry it
            // currently shows.
            holder.container.setOnClickListener { view -> openDetail(this, item, view) }

            // The label key is built from the category number; for example, category 3 gives
            // "category.3".
            translator.setMessage(context, "category." + item.category, holder.categoryText)
            // Each branch sets the text color, pill background and arrow together, so a recycled
            // row never mixes styles from its previous category: 0 is orange, 1, 2 and 7 are blue,
            // 3, 8 and 9 use the primary color, 13 is red, and any other code is grey.
            when (item.category) {
                0 -> {
                    holder.categoryText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.orange
                        )
                    )
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_orange)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_next_orange
                        )
                    )
                }

                1, 7 -> {
                    holder.categoryText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_code
                        )
                    )
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_blue)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_next_blue
                        )
                    )
                }

                2 -> {
                    holder.categoryText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_code
                        )
                    )
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_blue)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_next_blue
                        )
                    )
                }

                3, 8, 9 -> {
                    holder.categoryText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_primary)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.icon_next_primary)
                    )
                }

                13 -> {
                    holder.categoryText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red_warn
                        )
                    )
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_red)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_next_red
                        )
                    )
                }

                else -> {
                    holder.categoryText.setTextColor(ContextCompat.getColor(context, R.color.grey3))
                    holder.categoryLayout.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_grey3)
                    )
                    holder.arrowImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_mobile_next_grey3
                        )
                    )
                }
            }

            // The fee icon shows only when from_fee_message is neither null nor empty.
            if ((item.from_fee_message != null) and (item.from_fee_message != "")) {
                holder.feeIcon.visibility = View.VISIBLE
            } else {
                holder.feeIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Here i is the view type from getItemViewType: 0 gets the header layout, and any other value
     * gets the entry layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.getContext())
        val holder: HeaderViewHolder
        var view: View

        if (i == headerViewType) {
            view = inflater.inflate(R.layout.header_history_point, parent, false)
            holder = HeaderViewHolder(view)
            return holder
        } else {
            view = inflater.inflate(R.layout.item_history_international_new, parent, false)
            val holder = ItemViewHolder(view)
            return holder
        }
    }
}
