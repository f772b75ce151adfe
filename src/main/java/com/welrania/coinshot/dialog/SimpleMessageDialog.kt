/*
 * Shows caller-supplied text above a single OK button that only dismisses the dialog.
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

class SimpleMessageDialog(context: Context, message: String) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tvContent: TextView = findViewById(R.id.tvContent)
        // The message is assigned as literal text, not passed to translator, so callers hand in
        // readable text rather than a key. Only the OK label is resolved from a key.
        tvContent.text = message

        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", btnOk)
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    this.dismiss()
                }
    }
}
