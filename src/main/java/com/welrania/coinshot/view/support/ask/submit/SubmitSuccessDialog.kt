/*
 * Shows a full-width dialog with no title bar. Its body is the HTML message loaded for the key
 * passed in as code, and its OK button opens SupportAskActivity. SupportAskPresenter shows it with
 * its submit-success key once an inquiry completes.
 */
package com.welrania.coinshot.view.support.ask.submit

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.support.ask.SupportAskActivity

class SubmitSuccessDialog(
    context: Context,
    code: String
) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        val window = this.window!!
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val wlp = window.attributes
        wlp.copyFrom(window.attributes)
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val message = findViewById<TextView>(R.id.tvContent)
        // code is handed to the loader as a message key together with the target view, not shown
        // as literal text.
        translator.setHtmlMessage(context, code, message)
        val okButton = findViewById<Button>(R.id.btnOk)
        translator.setMessage(context, "label.ok", okButton)
        okButton.setOnClickListener {
            ActivityNavigator.startActivity(context, SupportAskActivity::class.java)
        }
    }
}
