/*
 * Shows a fixed list of accounts in a RecyclerView, with one row per entry in list order. Each
 * holder inflates the row layout once and looks up its views. Binding then sets the name and info
 * text and underlines a third label.
 */
package com.welrania.coinshot.view.transaction.account

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Account

class AccountAdapter(private val accounts: List<Account>,
                     private val context: Context) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // position always lies in 0 until getItemCount, so the index is in range.
        val account = accounts[position]
        holder.nameText.text = account.name
        holder.infoText.text = account.info
        // Adds the underline flag while keeping the other paint flags on this view.
        holder.strikeText.paintFlags = holder.strikeText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // Returns 0 for an empty list; otherwise the list size.
        return if (accounts.isNotEmpty()) accounts.size else 0
    }

    /**
     * attachToRoot is false because RecyclerView attaches rows itself. Passing parent still lets
     * the row's XML layout params apply.
     */
    inner class AccountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_transaction_account_setting, parent, false)) {

        /**
         * The !! makes a row layout that lacks one of these ids fail when the holder is built, not
         * later when it is bound.
         */
        val nameText: TextView = itemView.findViewById<TextView>(R.id.nameText)!!
        val infoText: TextView = itemView.findViewById<TextView>(R.id.infoText)!!
        val strikeText: TextView = itemView.findViewById<TextView>(R.id.underlineText)!!
        private val statusText: TextView = itemView.findViewById<TextView>(R.id.statusText)!!

        init {
            // the item layout must contain the switch
            itemView.findViewById<SwitchCompat>(R.id.accountSwitch)!!
        }
    }
}
