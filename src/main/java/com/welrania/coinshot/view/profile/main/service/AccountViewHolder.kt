/*
 * Binds one account row in the expandable service list and opens the account management page when
 * the row is tapped. Which translated texts are shown depends on whether the account name contains
 * "Bank Account".
 */
package com.welrania.coinshot.view.profile.main.service

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Account
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import java.util.LinkedHashMap

class AccountViewHolder(
        private val context: Context,
        itemView: View
) : ChildViewHolder(itemView) {

    private val translator = MessageLoader.DEFAULT
    private val layout = itemView.findViewById<ConstraintLayout>(R.id.clItem)
    private val content = itemView.findViewById<TextView>(R.id.tvContent)
    private val btnTitle = itemView.findViewById<TextView>(R.id.btnTitle)

    fun bind(account: Account) {
        // The account's own info and name are set first; the translated messages below are then
        // applied to the same two views.
        content.text = account.info
        btnTitle.text = account.name

        // Case-sensitive substring test: "My Bank Account" takes this branch, "bank account" does
        // not.
        if (account.name.contains("Bank Account")) {
            translator.setMessage(itemView.context, "transfer.more.than.100.info", content)
            translator.setMessage(itemView.context, "label.registerBankAccount", btnTitle)
        } else {
            translator.setMessage(itemView.context, "autodebit.detail", content)
            translator.setMessage(itemView.context, "register.autodebit", btnTitle)
        }

        // Set on every bind, replacing the previous listener, so a recycled row opens for the
        // account it now shows.
        layout.setOnClickListener { openAccount(account) }
    }

    private fun openAccount(account: Account) {
        // Both branches launch ManageAccount with an empty parameter map.
        if (account.name.contains("Bank Account")) {
            ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
        } else {
            ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
        }
    }
}
