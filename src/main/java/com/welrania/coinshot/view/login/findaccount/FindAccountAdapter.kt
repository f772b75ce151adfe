/*
 * Binds each found account to a row showing its join date and its signup type. getItemCount
 * follows the list size, every row is inflated from one item layout, and onBindViewHolder fills
 * both text views through the shared message loader.
 */
package com.welrania.coinshot.view.login.findaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.FindAccountResponse
import com.welrania.coinshot.util.MessageLoader

class FindAccountAdapter(
    private val accounts: List<FindAccountResponse>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val labels = MessageLoader.DEFAULT

    override fun getItemCount(): Int {
        return this.accounts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder) {
            val accountHolder = holder as AccountViewHolder?
            val joinDate = this.accounts[position].join_dt.substring(0, 10)
            labels.appendMessage(context, "msg.findAccount.instruction5", accountHolder!!.dateView, " $joinDate")
            // The label key is built from the account's name, so a name "x" looks up
            // "signup.type.x".
            labels.setMessage(context, "signup.type." + this.accounts[position].name, accountHolder.idView)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_find_account, parent, false)
        return AccountViewHolder(v)
    }

   inner class AccountViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val idView: TextView = itemView.findViewById(R.id.tvId)
    }
}
