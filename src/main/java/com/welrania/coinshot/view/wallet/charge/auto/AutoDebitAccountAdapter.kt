/*
 * Lists auto-debit accounts in a RecyclerView and keeps one account chosen at a time. On bind,
 * each row is drawn with a green check and bold text, or a grey check and plain text, depending on
 * whether its account number matches the chosen account. A click moves the highlight and reports
 * the account's seq to the listener. The adapter keeps the views of the highlighted row, so a
 * click can un-highlight them directly without rebinding the list.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount

class AutoDebitAccountAdapter(val accounts: ArrayList<AutoDebitAccount>, val activity: Activity, s: String?, private val listener: OnAccountSelectedListener)
    : RecyclerView.Adapter<AutoDebitAccountAdapter.AccountViewHolder>() {

    /**
     * These three hold the views of the row now drawn as selected. They are set when a matching
     * row is bound or clicked, and stay null until then; the click handler's !! depends on that
     * having happened.
     */
    private var selectedCheckIcon: ImageView? = null
    private var selectedAliasView: TextView? = null
    private var selectedBankView: TextView? = null
    /**
     * Keeps the chosen account across rebinds; null means the first account counts as chosen.
     */
    private var selectedRowAccount: AutoDebitAccount? = null

    interface OnAccountSelectedListener {
        fun onAccountSelected(accountSeq: Long)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]

        // The first account starts selected; every row whose account number equals the selected one's
        // is highlighted on bind, the others are greyed.
        val selectedAccount = (selectedRowAccount ?: accounts[0]).account_number
        if (account.account_number == selectedAccount) {
            holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_green_check))
            holder.aliasView.setTypeface(Typeface.DEFAULT_BOLD)
            holder.bankView.setTypeface(Typeface.DEFAULT_BOLD)
            // Recorded so that a later click on another row can revert this row to grey and plain.
            selectedCheckIcon = holder.checkIcon
            selectedAliasView = holder.aliasView
            selectedBankView = holder.bankView
        } else {
            holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
            holder.aliasView.setTypeface(Typeface.DEFAULT)
            holder.bankView.setTypeface(Typeface.DEFAULT)
        }
        holder.aliasView.text = account.alias
        holder.bankView.text = account.bank_name + " " + account.account_number

        // First reverts the stored row, then stores and highlights this one, and last records the
        // account and calls the listener with its seq. The revert has to come before the stored
        // views are replaced, or the old row would stay green.
        holder.itemLayout.setOnClickListener {
            selectedCheckIcon!!.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
            selectedAliasView!!.setTypeface(Typeface.DEFAULT)
            selectedBankView!!.setTypeface(Typeface.DEFAULT)
            selectedCheckIcon = holder.checkIcon
            selectedAliasView = holder.aliasView
            selectedBankView = holder.bankView
            holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_green_check))
            holder.aliasView.setTypeface(Typeface.DEFAULT_BOLD)
            holder.bankView.setTypeface(Typeface.DEFAULT_BOLD)
            selectedRowAccount = account
            listener.onAccountSelected(account.seq)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(parent)
    }

    override fun getItemCount(): Int {
        // Gives 0 for an empty list, the same as size, so onBindViewHolder never reads accounts[0]
        // of an empty list.
        return if (accounts.isNotEmpty()) accounts.size else 0
    }

    /**
     * Inflates item_withdrawal_wallet for each holder and looks up its four views once.
     */
    inner class AccountViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_withdrawal_wallet, parent, false)) {
        val aliasView: TextView = itemView.findViewById(R.id.tvAlias)
        val bankView: TextView = itemView.findViewById(R.id.tvBank)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivCheck)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.clItem)
    }
}
