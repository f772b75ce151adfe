/*
 * Builds a title-less popup that spans the screen width, shows the given text as its title and has
 * a localized OK button. Pressing OK closes the dialog and finishes the company and recipient
 * screens if they exist, then finishes the activity that opened it.
 */
package com.welrania.coinshot.view.paynet.second.amount

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.paynet.second.company.PaynetCompanyActivity
import com.welrania.coinshot.view.paynet.second.recipient.PaynetRecipientActivity

/**
 * The code argument becomes the title text. AmountPresenter passes the violation message here.
 */
class UnavailableDialog(context: Activity, code: String) : Dialog(context) {
    private val labelHelper = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // Set title
        findViewById<TextView>(R.id.dTitle).text = code

        // Set OK button
        labelHelper.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))

        // Screens whose static accessor returns null are skipped, and the host activity is
        // finished last.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()

            PaynetCompanyActivity.getActivity()?.finish()
            PaynetRecipientActivity.currentInstance()?.finish()

            context.finish()
        }
    }
}
