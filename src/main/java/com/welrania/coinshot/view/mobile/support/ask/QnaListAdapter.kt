/*
 * Binds each inquiry to a row showing its localized category and state, its number and its
 * creation time. Tapping a row opens the detail screen for that inquiry. The list is read by
 * reference, so the caller changes its contents and then notifies the adapter. Only one row type
 * is ever created.
 */
package com.welrania.coinshot.view.mobile.support.ask

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.support.ask.detail.MobileSupportAskDetailActivity

class QnaListAdapter(private val items: List<Qna>, private val context: Context) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val localizer = MessageLoader.DEFAULT

	/**
	 * The inquiry's seq travels as the "seq" extra, the only data put on this intent.
	 */
	private fun onItemClicked(item: Qna, view: View) {
		val intent = Intent(context, MobileSupportAskDetailActivity::class.java)
		intent.putExtra("seq", item.seq)
		context.startActivity(intent)
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

		if (holder is QnaViewHolder) {
			val currentItem = items[position]
			// Keys are built from raw field values, e.g. state 2 yields the key "inquiry.state.2".
			val categoryKey = "inquiry.category." + currentItem.category
			localizer.setMessage(context, categoryKey, holder.txtCategory)

			val stateKey = "inquiry.state." + currentItem.state
			localizer.setMessage(context, stateKey, holder.txtState)
			holder.txtNo.text = "No. " + currentItem.seq
			// create_dt must have at least 16 characters. Indexes 0–9 and 11–15 are kept and
			// joined by a space, dropping index 10 and everything after index 15.
			val date = currentItem.create_dt.substring(0, 10)
			val time = currentItem.create_dt.substring(11, 16)
			holder.txtDate.text = "$date $time"

			// State 1 is shown in blue_code, 2 in colorPrimary and any other value in grey9.
			val color = when (currentItem.state) {
				1 -> R.color.blue_code
				2 -> R.color.colorPrimary
				else -> R.color.grey9
			}
			holder.txtState.setTextColor(ContextCompat.getColor(context, color))

			holder.layContainer.setOnClickListener { v -> onItemClicked(currentItem, v) }
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_qna, parent, false)
		return QnaViewHolder(inflatedView)
	}

	inner class QnaViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
		/**
		 * Each lookup is forced non-null, so an item_qna layout missing any of these ids fails
		 * when the holder is created.
		 */
		val layContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layContainer)!!
		val txtCategory: TextView = itemView.findViewById<TextView>(R.id.txtCategory)!!
		val txtState: TextView = itemView.findViewById<TextView>(R.id.txtState)!!
		val txtNo: TextView = itemView.findViewById<TextView>(R.id.txtNo)!!
		val txtDate: TextView = itemView.findViewById<TextView>(R.id.txtDate)!!
	}
}
