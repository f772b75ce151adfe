/*
 * Shows a one-button information dialog whose title, content and OK label all come from fixed
 * message keys, so the caller supplies only a Context. Pressing OK only dismisses the dialog, and
 * no listener is taken to report that.
 */
package com.welrania.coinshot.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class MetrobankModalDialog(context: Context) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ph)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // The keys are constants, so every instance shows the same title and content.
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, "metrobank.modal.title", tvTitle)
        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, "metrobank.modal.content", tvContent)

        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", btnOk)
        // btnOk is looked up again here, and the click handler closes the dialog without any
        // further action.
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    this.dismiss()
                }
    }
}
