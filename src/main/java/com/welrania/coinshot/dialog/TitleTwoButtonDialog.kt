/*
 * Shows a confirm dialog with title and content keys, an OK button labelled from "label.ok" and a
 * cancel button labelled from "btn.cancel". Only OK notifies the listener, after dismissing.
 * Cancel, and back since the dialog stays cancelable, close it silently.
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

class TitleTwoButtonDialog(context: Context,
                           title: String,
                           content: String,
                           listener: TwoButtonOkListener) : Dialog(context) {

    /**
     * The interface has one method because only a confirmation is reported, and cancelling
     * produces no callback.
     */
    interface TwoButtonOkListener {
        fun onOk()
    }

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_2button)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, title, tvTitle)
        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, content, tvContent)

        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", btnOk)
        val btnCancel: Button = findViewById(R.id.btnCancel)
        translator.setMessage(context, "btn.cancel", btnCancel)
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    // The dialog is dismissed before onOk, so the listener runs with it already
                    // closing.
                    this.dismiss()
                    listener.onOk()
                }
        findViewById<Button>(R.id.btnCancel)
                .setOnClickListener {
                    this.dismiss()
                }
    }
}
