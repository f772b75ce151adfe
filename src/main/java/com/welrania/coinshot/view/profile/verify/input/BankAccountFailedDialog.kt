/*
 * Shows a full-width dialog after bank account verification fails. The title and button label are
 * loaded from the message loader by key, the body is the caller's message as given, and OK only
 * dismisses the dialog.
 */
package com.welrania.coinshot.view.profile.verify.input

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

/**
 * Open when account verify is failed
 * Title: translated failure title <br></br>
 * Description: the given message <br></br>
 * Confirm: OK<br></br>
 */
class BankAccountFailedDialog(context: Context, message: String) : Dialog(context) {
    private val translator = MessageLoader.DEFAULT

    init {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_simple_title)
        val window = window
        val wlp = window!!.attributes
        wlp.copyFrom(window.attributes)
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val td = findViewById<TextView>(R.id.tvTitle)
        translator.setMessage(context, "verification.bankAccount.failed.title", td)
        val descText = findViewById<TextView>(R.id.tvMessage)
        // The message is shown untranslated, unlike the title and the button.
        descText.text = message
        val confirm = findViewById<Button>(R.id.btnOk)
        translator.setMessage(context, "label.ok", confirm)
        confirm.setOnClickListener { view ->
            onOkClick(view)
        }
    }

    /**
     * The clicked view is not used.
     */
    private fun onOkClick(view: View) {
        dismiss()
    }
}
