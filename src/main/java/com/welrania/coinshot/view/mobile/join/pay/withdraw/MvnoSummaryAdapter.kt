/*
 * Binds each MvnoSummary to a row of item_mobile_pay_summary that shows its content and its
 * amount. An amount whose string form is "0" shows the loaded "mvno.pay.free" message in bold. Any
 * other amount is formatted with thousands separators and a " KRW" suffix in normal weight.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPayment
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import java.util.ArrayList

class MvnoSummaryAdapter(private val summaries: ArrayList<MvnoPayment.MvnoSummary>, val context: Context) : RecyclerView.Adapter<MvnoSummaryAdapter.SummaryViewHolder>() {

    private val messages = MessageLoader.DEFAULT

    inner class SummaryViewHolder(parent : ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_pay_summary, parent, false)) {
        val contentText : TextView = itemView.findViewById(R.id.summaryContentText)
        val amountText : TextView = itemView.findViewById(R.id.summaryAmountText)
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {

        val summary = summaries[position]

        holder.contentText.text = summary.content

        if (summary.amount.toString() == "0") {
            messages.setMessage(context, "mvno.pay.free", holder.amountText)
            // The typeface is set in both branches because a recycled holder keeps the style from
            // the row it showed before.
            holder.amountText.setTypeface(null, Typeface.BOLD)

        } else {
            holder.amountText.text = TextFormatter.formatThousandsText(summary.amount.toString()) + " KRW"
            holder.amountText.setTypeface(null, Typeface.NORMAL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        return SummaryViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return if (summaries.isNotEmpty()) {
            summaries.size
        } else 0
    }
}
