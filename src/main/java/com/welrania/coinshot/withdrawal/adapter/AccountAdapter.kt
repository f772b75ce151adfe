/*
 * Lists accounts in a RecyclerView, one row per Account showing its name and info. Each row is
 * inflated from the item layout.
 */
package com.welrania.coinshot.withdrawal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.Account

class AccountAdapter(private val accounts: List<Account>,
        private val context: Context) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        holder.nameView.text = account.name
        holder.infoView.text = account.info
    }

    /**
     * Gives the same result as accounts.size; an empty list yields 0.
     */
    override fun getItemCount(): Int {
        return if (accounts.isNotEmpty()) {
            accounts.size
        } else {
            0
        }
    }

    /**
     * The two TextViews are looked up once, when the holder is created, so binding only sets their
     * text.
     */
    inner class AccountViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal, parent, false)) {
        val nameView: TextView = itemView.findViewById(R.id.withdrawalName)
        val infoView: TextView = itemView.findViewById(R.id.withdrawalInfo)
    }
}
