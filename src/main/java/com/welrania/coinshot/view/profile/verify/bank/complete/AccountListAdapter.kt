/*
 * Binds each VerifiedAccount in the given list to one row of the item_account layout, showing its
 * bank name and account number. onCreateViewHolder inflates a row and wraps it in
 * AccountViewHolder, which looks up the two text views once, and onBindViewHolder then fills them
 * from the list entry at the bound position.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.util.MessageLoader
import java.util.ArrayList

class AccountListAdapter(
    private val accounts: ArrayList<VerifiedAccount>,
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val translator = MessageLoader

    class AccountViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

        /**
         * Throws a NullPointerException when the holder is built if the inflated row lacks
         * layoutAccount; the two fields below do the same for their views.
         */
        init {
            // the item layout must contain its root container
            itemView.findViewById<ConstraintLayout>(R.id.layoutAccount)!!
        }

        val bankNameView: TextView = itemView.findViewById<TextView>(R.id.tvBankName)!!
        val accountNumberView: TextView = itemView.findViewById<TextView>(R.id.tvAccountNumber)!!

    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder) {
            val account = accounts.get(position)

            holder.bankNameView.text = account.bank_name
            holder.accountNumberView.text = account.account_num
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AccountViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_account, parent, false)
        )
    }
}
