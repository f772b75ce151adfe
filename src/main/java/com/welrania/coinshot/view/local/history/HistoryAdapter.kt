/*
 * Renders a mixed list of date headers and domestic transactions in a RecyclerView, picking the
 * row type from each item's runtime class. Header rows show a date. Transaction rows show the
 * holder name, the amount with a KRW suffix, the bank, an optional account number and a status
 * label colored by status. Tapping a row opens LocalDetailActivity with the transaction's seq. The
 * list is held by reference, so the presenter appends to that same list and then calls
 * notifyDataSetChanged.
 */
package com.welrania.coinshot.view.local.history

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
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionHeader
import com.welrania.coinshot.data.DomesticTransactionParent
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.local.history.detail.LocalDetailActivity

class HistoryAdapter(
    private val items: List<DomesticTransactionParent>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 is headers and 1 is transactions; onCreateViewHolder treats any type other than 0 as
     * a transaction.
     */
    private val headerViewType = 0
    private val itemViewType = 1
    private val labelLocalizer = MessageLoader.Companion

    /**
     * Any item that is not a DomesticTransactionHeader counts as a transaction row, and
     * onBindViewHolder then casts it to DomesticTransaction.
     */
    private fun isHeader(position: Int): Boolean {
        return items[position] is DomesticTransactionHeader
    }

    override fun getItemCount(): Int {
        // Both branches give items.size, which is 0 for an empty list.
        return if (items.isNotEmpty()) {
            items.size
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) {
            headerViewType
        } else {
            itemViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderItemHolder) {
            val header = items[position] as DomesticTransactionHeader
            holder.dateView.text = header.date
        } else if (holder is InternationalItemHolder) {
            val transaction = items[position] as DomesticTransaction
            holder.nameView.setText(transaction.account_holder_name)
            // The amount is converted to a string before formatting, and " KRW" is appended to
            // whatever formatAmountInput returns.
            holder.amountView.text = TextFormatter.formatAmountInput(transaction.deposit_amount.toString()) + " KRW"
            // bank_name is asserted non-null, so a null name throws. Names containing "bank.kr"
            // are treated as message keys and localized; other names are shown as they are.
            if (transaction.bank_name!!.contains("bank.kr")) {
                labelLocalizer.setMessage(context, transaction.bank_name, holder.bankView)
            } else {
                holder.bankView.text = transaction.bank_name
            }
            // A null or empty account number hides both the label and the number. Both branches
            // set visibility because recycled holders keep the state of their previous row.
            if (transaction.account_number != null && transaction.account_number != "") {
                holder.accountNumberView.visibility = View.VISIBLE
                holder.accountLabelView.visibility = View.VISIBLE
                holder.accountNumberView.text = transaction.account_number
                labelLocalizer.setMessage(context, "label.accountNumber", holder.accountLabelView)
            } else {
                holder.accountNumberView.visibility = View.GONE
                holder.accountLabelView.visibility = View.GONE
            }
            // The listener captures this bind's transaction, and rebinding the holder replaces it.
            holder.itemLayout.setOnClickListener {
                val intent = Intent(context, LocalDetailActivity::class.java)
                intent.putExtra("seq", transaction.seq)
                context.startActivity(intent)
            }
            // The key is built from the raw status, so "COMPLETE" looks up
            // "domestic.status.COMPLETE".
            labelLocalizer.setMessage(context, "domestic.status." + transaction.status, holder.statusView)
            // COMPLETE uses colorPrimary, REFUND uses red_warn, and any other status uses grey3.
            val colorId: Int = if (transaction.status.equals("COMPLETE")) {
                R.color.colorPrimary
            } else if (transaction.status.equals("REFUND")) {
                R.color.red_warn
            } else {
                R.color.grey3
            }
            holder.statusView.setTextColor(ContextCompat.getColor(context, colorId))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        if (viewType == headerViewType) {
            view = inflater.inflate(R.layout.header_history_point, parent, false)
            return HeaderItemHolder(view)
        } else {
            // Transaction rows use the item_history_international layout, with view ids looked up
            // once when the holder is created.
            view = inflater.inflate(R.layout.item_history_international, parent, false)
            return InternationalItemHolder(view)
        }
    }

    class InternationalItemHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val nameView: TextView = itemView.findViewById(R.id.tvHolderName)
        val amountView: TextView = itemView.findViewById(R.id.tvAmount)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
        val bankView: TextView = itemView.findViewById(R.id.tvBank)
        val accountLabelView: TextView = itemView.findViewById(R.id.tvAccountLabel)
        val accountNumberView: TextView = itemView.findViewById(R.id.tvAccountNumber)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.historyItemLayout)
    }

    class HeaderItemHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
    }

}
