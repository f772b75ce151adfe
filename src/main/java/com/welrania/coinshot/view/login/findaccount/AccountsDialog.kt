/*
 * Shows a full-width popup that lists the accounts a lookup found, or a not-found message when the
 * list is empty. The constructor inflates the layout and binds the OK button and the content in
 * one pass, so the dialog is complete before show() is called. FindAccountAdapter fills the rows,
 * and OK only dismisses the dialog.
 */
package com.welrania.coinshot.view.login.findaccount

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.FindAccountResponse
import com.welrania.coinshot.util.MessageLoader

class AccountsDialog(context: Context, private val accounts: List<FindAccountResponse>) : Dialog(context) {

    private val labels = MessageLoader.DEFAULT

    private fun bindOkButton() {
        labels.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener { onOkClicked() }
    }

    private fun bindContent() {
        // An empty list hides the RecyclerView entirely and swaps the title text, so no adapter is
        // ever attached in that case.
        if (this.accounts.isEmpty()) {
            labels.setMessage(context, "msg.findAccount.instruction4", findViewById(R.id.tvTitle))
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            labels.setMessage(context, "msg.findAccount.instruction3", findViewById(R.id.tvTitle))
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = FindAccountAdapter(this.accounts, context)
        }

    }

    init {
        // Must run before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_find_account)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val layoutParams = window!!.attributes
        layoutParams.copyFrom(window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        bindOkButton()
        bindContent()
    }

    private fun onOkClicked() {
        this.dismiss()
    }
}
