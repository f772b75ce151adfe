/*
 * Shows a flat list of inbound transfer rows in which date header entries sit among transfer
 * entries, choosing one of two layouts for each position by the entry's runtime type. A header row
 * shows only its date. A transfer row shows the sender, the formatted amount with its currency, a
 * Glide-loaded country flag and a fixed category label, and opens the detail screen when tapped.
 * The list is read by reference, so changes to it appear once a notify call is made.
 */
package com.welrania.coinshot.view.history.inbound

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
import com.welrania.coinshot.data.InboundHistory
import com.welrania.coinshot.data.InboundHistoryHeader
import com.welrania.coinshot.data.InboundHistoryTitle
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

class InboundHistoryAdapter(private val items: List<InboundHistoryTitle>, private val context: Context) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	private val itemType = 1
	/**
	 * Type 0 marks headers and 1 marks transfers; onCreateViewHolder treats any type other than
	 * headerType as a transfer row.
	 */
	private var headerType = 0
	private val translator = MessageLoader.DEFAULT
	private fun isHeader(position: Int) = items[position] is InboundHistoryHeader
	override fun getItemCount(): Int = when {
		items.isNotEmpty() -> items.size
		else -> 0
	}
	override fun getItemViewType(position: Int): Int = when {
		isHeader(position) -> headerType
		else -> itemType
	}
	
	/**
	 * The casts follow the view type: an entry that is an InboundHistoryHeader gets a
	 * HeaderViewHolder, and any other entry must be an InboundHistory or the cast throws
	 * ClassCastException.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
		is HeaderViewHolder -> {
			val item = items[position] as InboundHistoryHeader
			holder.dateText.text = item.date
		}
		is ItemViewHolder -> {
			val item = items[position] as InboundHistory
			holder.senderName.text = item.sender_full_name
			// For currency USD this yields the formatter's output for the amount string, then a
			// space, then USD.
			holder.amountText.text = TextFormatter.formatAmountInput(item.sending_amount.toString()) + " ${item.sending_currency}"
			// Visibility, colors, background and icon are set on every bind, so a recycled holder
			// does not carry these from a previous row.
			holder.hiddenLabel.visibility = View.GONE
			// When the country or its URL is null, no image load is started and the flag is cleared.
			item.sending_country?.url?.let { Glide.with(context).load(it).into(holder.countryFlag) }
				?: Glide.with(context).clear(holder.countryFlag)
			holder.itemLayout.setOnClickListener {
				// The entry itself goes into the extra under the key data, so InboundHistory must
				// be Parcelable or Serializable for putExtra to accept it.
				val intent = Intent(context, InboundHistoryDetailActivity::class.java).apply { this.putExtra("data", item) }
				context.startActivity(intent)
			}
			holder.categoryText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
			holder.actionLayout.background = ContextCompat.getDrawable(context, R.drawable.radius_55_stroke_primary)
			holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_next_primary))
			// The category label comes from the message key category.3 and replaces any text the
			// layout had.
			translator.setMessage(context, "category.3", holder.categoryText)
		}
		else -> {}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return when (viewType) {
			headerType -> {
				val view = inflater.inflate(R.layout.header_history_point, parent, false)
				HeaderViewHolder(view)
			}
			else -> {
				val view = inflater.inflate(R.layout.item_history_international_new, parent, false)
				ItemViewHolder(view)
			}
		}
	}
	
	class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
		val senderName: TextView = parent.findViewById(R.id.tvSenderName)
		val amountText: TextView = parent.findViewById(R.id.tvAmount)
		val categoryText: TextView = parent.findViewById(R.id.tvCategory)
		val itemLayout: ConstraintLayout = parent.findViewById(R.id.layoutItem)
		val countryFlag: ImageView = parent.findViewById(R.id.ivCountryFlag)
		val hiddenLabel: TextView = parent.findViewById(R.id.tvHiddenLabel)
		
		val actionLayout: ConstraintLayout = parent.findViewById(R.id.layoutAction)
		val arrowIcon: ImageView = parent.findViewById(R.id.ivArrow)
	}
	
	class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
		val dateText: TextView = parent.findViewById(R.id.tvDate)
	}
}
