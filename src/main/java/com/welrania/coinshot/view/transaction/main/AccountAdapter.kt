/*
 * Lists auto-debit accounts as rows showing an alias and a bank name plus account number, and
 * opens TransactionSelectActivity for the tapped row. The activity supplies the list and a
 * Context. Each bind fills the holder's views, installs the click handler and localizes the check
 * label through MessageLoader.
 */
package com.welrania.coinshot.view.transaction.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.transaction.select.TransactionSelectActivity

/**
 * 계좌 선택 아답터
 */
class AccountAdapter(private val items: ArrayList<AutoDebitAccount>, val context: Context) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

    private val translator = MessageLoader

    /**
     * The click handler captures this row's item. The account extra is read from bankView at tap
     * time, so it carries the bank name and account number set just above, joined by one space.
     */
    override fun onBindViewHolder(holder: AccountViewHolder, i: Int) {
        val item = items[i]
        holder.aliasView.text = item.alias
        holder.bankView.text = "${item.bank_name} ${item.account_number}"
        holder.itemLayout.setOnClickListener {
            Intent(context, TransactionSelectActivity::class.java).also {
                it.putExtra("alias", item.alias)
                it.putExtra("account", holder.bankView.text.toString())
                it.putExtra("accountSeq", item.seq)
                context.startActivity(it)
            }
        }
        // '예금주 가져오기' 버튼 text 설정
        translator.setMessage(context, "choose.account.check", holder.checkView)
    }

    /**
     * The view type is ignored, and inflation happens in the holder constructor.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AccountViewHolder = AccountViewHolder(viewGroup)

    /**
     * There is one row per account, and an empty list gives 0 rows.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) { 0 } else { items.size }

    inner class AccountViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_transaction_account, parent, false)) {
        val aliasView: TextView = itemView.findViewById(R.id.tvAlias)
        val bankView: TextView = itemView.findViewById(R.id.tvBankAccount)
        // item layout 터치 시 거래 선택 화면 이동
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        // '예금주 가져오기' 버튼
        val checkView: TextView = itemView.findViewById(R.id.tvCheck)
    }
}
