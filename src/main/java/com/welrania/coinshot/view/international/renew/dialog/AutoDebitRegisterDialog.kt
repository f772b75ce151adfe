/*
 * Builds the same full-width two-button dialog as the PIN prompt, but with notice, yes and no
 * texts loaded by message key. All setup runs in the constructor, and both buttons dismiss the
 * dialog. Yes also launches the account-management page with an empty parameter map, while no only
 * closes the dialog.
 */
package com.welrania.coinshot.view.international.renew.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class AutoDebitRegisterDialog(context: Context, type: String, tid: String?) : Dialog(context) {

    private val labels = MessageLoader
    init {

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_simple_title_2button)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        // Full-width dialog; the window's own attributes are adjusted before it is shown
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        labels.setMessage(context, "label.notice", findViewById(R.id.tvTitle))
        labels.setMessage(context, "need.autodebit.register", findViewById(R.id.tvContent))
        labels.setMessage(context, "label.no", findViewById(R.id.btnCancel))
        labels.setMessage(context, "label.yes", findViewById(R.id.btnOk))

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            openManageAccount(context, it)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            closeDialog(it)
        }
    }

    private fun openManageAccount(context: Context, view: View?) {
        // Dismisses first, so the dialog is closed before the account-management page is launched.
        dismiss()

        ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
    }

    private fun closeDialog(view: View?) {
        dismiss()
    }
}
