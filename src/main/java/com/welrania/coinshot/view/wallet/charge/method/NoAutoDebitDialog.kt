/*
 * Shows a full-width dialog with no title bar, telling the user that auto debit is not registered.
 * MessageLoader fills the title, body and both button labels by message key. Cancel only closes
 * the dialog. OK closes it and then opens the ManageAccount React page.
 */
package com.welrania.coinshot.view.wallet.charge.method

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class NoAutoDebitDialog(context: Context) : Dialog(context) {

    private val messageLoader = MessageLoader

    /**
     * Dismisses before launching, so the dialog is gone when the React page opens; the context is
     * the one passed to the constructor and the page gets an empty parameter map.
     */
    private fun onOkClick(context: Context, view: View) {
        dismiss()

        ReactPageState.launch(
            context,
            ReactPage.ManageAccount,
            mutableMapOf()
        )
    }

    private fun dismissOnClick(v: View) {
        this.dismiss()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_no_autodebit)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        // The attributes object is edited in place and copyFrom reads from that same object; only
        // width and height are changed on it.
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        messageLoader.message(context, "wallet.charge.autoDebit.notRegistered", findViewById<TextView>(R.id.tvTitle))
        messageLoader.message(
            context,
            "wallet.charge.autoDebit.notRegistered.message",
            findViewById<TextView>(R.id.tvContent)
        )


        messageLoader.message(context, "btn.autoDebit", findViewById<Button>(R.id.btnOk))
        messageLoader.message(context, "btn.cancel", findViewById<Button>(R.id.btnCancel))

        // Cancel takes no other action than closing.
        findViewById<Button>(R.id.btnCancel).setOnClickListener(::dismissOnClick)
        findViewById<Button>(R.id.btnOk).setOnClickListener { onOkClick(context, it) }


    }
}
