/*
 * Shows a full-width, title-less notice dialog that asks yes or no and ends the host Activity
 * either way. Every label is filled by passing a message key to the shared MessageLoader.DEFAULT
 * instance. The yes button dismisses the dialog, launches the ReactPage.ManageAccount screen
 * through ReactPageState and then finishes the Activity. The no button only dismisses the dialog
 * and finishes the Activity.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

/**
 * The context must be an Activity rather than a plain Context because both button handlers call
 * finish() on it.
 */
class AutoDebitRegisterDialog(context: Activity, type: String, tid: String?, message: String) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_2button)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, "label.notice", tvTitle)
        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, "need.autodebit.register", tvContent)

        val btnCancel: Button = findViewById(R.id.btnCancel)
        translator.setMessage(context, "label.no", btnCancel)
        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.yes", btnOk)

        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    // Dismissing first removes the dialog window before its owning Activity is
                    // finished.
                    this.dismiss()
                    // The next screen is launched with an empty parameter map, and it is started
                    // before finish() while the Activity is still running.
                    ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
                    context.finish()
                }
        findViewById<Button>(R.id.btnCancel)
                .setOnClickListener {
                    this.dismiss()
                    context.finish()
                }
    }
}
