/*
 * Renders the flat history list built by PointPresenterImpl: PointHeader entries become date rows,
 * and Point entries become rows with a type label, a signed amount and a running balance.
 * getItemViewType picks a view type from the entry's class, and that type decides which layout
 * onCreateViewHolder inflates. onBindViewHolder then casts back to the same class, so every entry
 * must be one of those two types. The list is read directly, so changes made by the presenter
 * appear after it calls notifyDataSetChanged.
 */
package com.welrania.coinshot.view.profile.point

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Point
import com.welrania.coinshot.data.PointHeader
import com.welrania.coinshot.data.PointParent
import com.welrania.coinshot.util.MessageLoader

class PointHistoryAdapter(private val items: List<PointParent>, private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val labels = MessageLoader

    /**
     * View type for PointHeader rows; item rows use 1.
     */
    private var headerViewType = 0
    private val itemViewType = 1

    override fun getItemCount(): Int = if (items.isNotEmpty()) items.size else 0

    private fun isHeader(position: Int) = items[position] is PointHeader

    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val dateView= parent.findViewById<TextView>(R.id.tvDate)!!
    }

    class ItemViewHolder(parent: View): RecyclerView.ViewHolder(parent) {
        val titleView = parent.findViewById<TextView>(R.id.tvTitle)!!
        val amountView = parent.findViewById<TextView>(R.id.tvAmount)!!
        val balanceTitleView = parent.findViewById<TextView>(R.id.tvBalanceTitle)!!
        val balanceView= parent.findViewById<TextView>(R.id.tvBalance)!!
    }

    override fun getItemViewType(position: Int): kotlin.Int {
        return if (isHeader(position)) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val header = items[position] as PointHeader
            holder.dateView.text = header.date
        } else if (holder is ItemViewHolder) {
            val point = items[position] as Point
            // The label key is built from the point's type, so each type needs its own message
            // entry.
            labels.setMessage(context, "rewardPoint.type.${point.type}", holder.titleView)
            labels.appendMessage(context, "label.balance", holder.balanceTitleView, " : ")
            labels.prependMessage(context, "label.points", holder.balanceView, "${point.balance} ")
            // Positive amounts get a plus sign, negative ones already carry a minus and zero gets
            // none: 5 shows "+5 ", -3 shows "-3 " and 0 shows "0 ".
            labels.prependMessage(context, "label.points", holder.amountView, "${if (point.amount > 0) "+" else ""}${point.amount} ")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater= LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.header_history_point, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_history_point, parent, false)
            ItemViewHolder(view)
        }
    }

}
