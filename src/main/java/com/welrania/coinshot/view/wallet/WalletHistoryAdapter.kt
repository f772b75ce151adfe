/*
 * Shows the wallet history as a RecyclerView list in which date header rows and transaction rows
 * share one flat list, telling them apart by the runtime type of each entry. getItemViewType maps
 * headers to 0 and others to 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the entry back and fills the holder. Transaction rows pick their texts
 * through labelBinder, show either a virtual-account block with a cancel link or a balance line,
 * and color the amount by sign and method. Only rows with method CHARGE_CASH open a detail screen
 * when tapped.
 */
package com.welrania.coinshot.view.wallet

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletHistory
import com.welrania.coinshot.data.WalletHistoryHeader
import com.welrania.coinshot.data.WalletHistoryTitle
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.wallet.detail.WalletHistoryDetailActivity

/**
 * isBalanceVisible is fixed per adapter, so changing it takes a new adapter instance; service is
 * handed only to the cancel dialog.
 */
class WalletHistoryAdapter(list: List<WalletHistoryTitle>, private val context: Activity, private val service: RetrofitService, private val isBalanceVisible: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list by reference, so entries the presenter adds to or removes from its
     * own list appear here once it calls a notify method.
     */
    private val items = list



    /** header view type flag */
    private var headerViewType = 0

    /** item view type flag */
    private val itemViewType = 1

    private val labelBinder: MessageLoader.Companion = MessageLoader


    /** header position 여부 */
    private fun isHeaderPosition(position: Int): Boolean {
        // Any entry that is not a WalletHistoryHeader is treated as a transaction row and is later
        // cast to WalletHistory, so other subtypes would throw a ClassCastException in
        // onBindViewHolder.
        return items[position] is WalletHistoryHeader
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val header = items[position] as WalletHistoryHeader
            holder.dateText.text = header.date

        } else if (holder is ItemViewHolder) {
            // The view type for this position was non-header, so the entry must be a
            // WalletHistory.
            val history = items[position] as WalletHistory

            holder.amountText.text = TextFormatter.formatThousands(history.amount.toString()) + " KRW"
            holder.balanceText.text = TextFormatter.formatThousands(history.balance.toString()) + " KRW"

            labelBinder.setMessage(context, "btn.cancel", holder.cancelText)
            labelBinder.appendMessage(context, "label.balance", holder.balanceLabelText, " : ")

            // Puts the characters at indexes 11 to 15 of created_at before the method label;
            // created_at needs at least 16 characters or substring throws.
            labelBinder.prependMessage(context, "wallet.use.method.${history.method}", holder.dateText, "${history.created_at.substring(11, 16)}  ")

            // 국내/해외송금
            if (history.method == "REMITTANCE_OVERSEAS" || history.method == "REMITTANCE_DOMESTIC" || history.method == "REMITTANCE_WALLET") {
                // Remittance rows show the server text as is, while every other method uses
                // content as part of a message key.
                holder.contentText.text = history.content
            } else {
                labelBinder.setMessage(context, "wallet.use.method.${history.content}", holder.contentText)
            }

            // A non-null va_number marks a charge through a virtual account, which requires
            // va_bank_name and expire_dt to be non-null as well, since both are read with !!.
            if (history.va_number != null) {
                holder.vaLayout.visibility = View.VISIBLE

                labelBinder.appendMessage(context, "label.accountNumber", holder.accountLabelText, " : ")
                labelBinder.appendMessage(context, history.va_bank_name!!, holder.bankNameText, " ${history.va_number}")

                labelBinder.appendMessage(context, "transfer.label.expireTime", holder.expireLabelText, " : ")
                // Joins the first 10 characters of expire_dt with the characters at indexes 11 to
                // 15, separated by a space.
                holder.expireText.text = "${history.expire_dt!!.substring(0, 10)} ${history.expire_dt!!.substring(11, 16)}"

                // Each branch sets the visibility of every view it touches, because holders are
                // reused and would otherwise keep the state of the row they showed before.
                holder.balanceText.visibility = View.INVISIBLE
                holder.balanceLabelText.visibility = View.INVISIBLE
                holder.cancelText.visibility = View.VISIBLE
                // OR-ing the flag leaves it set only once, so binding the same holder again does
                // not change the paint.
                holder.cancelText.paintFlags = holder.cancelText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                holder.cancelText.setOnClickListener {
                    // The dialog receives the amount and the virtual account number of this row,
                    // captured when the row is bound.
                    val dialog = CancelChargeDialog(context, service, history.amount, history.va_number)
                    dialog.show()
                }
            } else {
                holder.vaLayout.visibility = View.GONE
                holder.cancelText.visibility = View.GONE

                if (isBalanceVisible) {
                    holder.balanceLabelText.visibility = View.VISIBLE
                    holder.balanceText.visibility = View.VISIBLE
                } else {
                    holder.balanceLabelText.visibility = View.INVISIBLE
                    holder.balanceText.visibility = View.INVISIBLE
                }
            }

            // 금액 컬러
            val amount = TextFormatter.formatThousands(history.amount.toString()).replace(",", "").toDouble()
            // The branches are checked in order, so a negative amount is red_warn even for a
            // charge method; for example, -5000 with CHARGE gives red_warn, and 5000 with
            // CHARGE_CASH gives colorPrimary.
            val color = when {
                amount < 0 -> R.color.red_warn
                history.method == "CHARGE" || history.method == "AUTO_CHARGE" || history.method == "CHARGE_CASH" -> R.color.colorPrimary
                else -> R.color.blue_code
            }

            holder.amountText.setTextColor(ContextCompat.getColor(context, color))
            if (history.method == "CHARGE_CASH") {
                holder.rootLayout.setOnClickListener {
                    openHistoryDetail(history, it)
                }
            } else {
                // Clears any listener left over from an earlier CHARGE_CASH row that used this
                // holder.
                holder.rootLayout.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        // headerViewType is 0, so view type 0 gets the header layout and any other value gets the
        // item layout.
        return if (viewType == headerViewType) {
            HeaderViewHolder(inflater.inflate(R.layout.header_history_wallet, parent, false))
        } else {
            ItemViewHolder(inflater.inflate(R.layout.item_history_wallet, parent, false))
        }
    }

    /**
     * method history detail activity
     */
    private fun openHistoryDetail(history: WalletHistory, v: View) {
        val intent = Intent(context, WalletHistoryDetailActivity::class.java)
        // The detail screen receives only the row's seq, under the extra key "seq".
        intent.putExtra("seq", history.seq)
        context.startActivity(intent)
    }

    /**
     * Looks up its one TextView once when the holder is created, so binding does no view lookups.
     */
    class HeaderViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

        val dateText: TextView = itemView.findViewById(R.id.historyHeaderDateText)

    }

    /**
     * Caches every view of the transaction row layout once, at creation; the layout must contain
     * all of these ids, or findViewById returns null and the non-null property throws.
     */
    class ItemViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.historyItemLayout)
        val contentText: TextView = itemView.findViewById(R.id.historyContentText)
        val amountText: TextView = itemView.findViewById(R.id.historyAmountText)
        val dateText: TextView = itemView.findViewById(R.id.historyDateText)
        val balanceText: TextView = itemView.findViewById(R.id.historyBalanceText)
        val balanceLabelText: TextView = itemView.findViewById(R.id.historyBalanceLabelText)
        val vaLayout: ConstraintLayout = itemView.findViewById(R.id.historyVaLayout)
        val accountLabelText: TextView = itemView.findViewById(R.id.historyAccountLabelText)
        val bankNameText: TextView = itemView.findViewById(R.id.historyBankNameText)
        val expireLabelText: TextView = itemView.findViewById(R.id.historyExpireLabelText)
        val expireText: TextView = itemView.findViewById(R.id.historyExpireText)
        val cancelText: TextView = itemView.findViewById(R.id.historyCancelText)
    }

}
