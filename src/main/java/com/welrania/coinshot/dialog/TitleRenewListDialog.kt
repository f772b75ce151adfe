/*
 * Shows a rounded one-button dialog whose title and content keys can carry substitution
 * parameters. Title and content are each handled separately: a non-null parameter list goes
 * through setMessageWithParams, and null goes through plain setMessage. OK dismisses the dialog
 * and then calls the optional listener. The dialog stays cancelable, so back can close it without
 * calling onOk.
 */
package com.welrania.coinshot.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

/**
 * Parameters and listener default to null, so callers can pass only the title and content keys.
 */
class TitleRenewListDialog(context: Context,
                           title: String,
                           content: String,
                           titleParams: List<String>? = null,
                           contentParams: List<String>? = null,
                           listener: SingleActionListener? = null) : Dialog(context) {
    interface SingleActionListener {
        fun onOk()
    }

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_renew_round)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        // Only null selects the plain path, so an empty list still goes through
        // setMessageWithParams. For example, titleParams = listOf("3") passes ["3"] with the title
        // key for tvTitle.
        if(titleParams != null) {
            translator.setMessageWithParams(context, title, tvTitle, titleParams)
        } else {
            translator.setMessage(context, title, tvTitle)
        }

        val tvContent: TextView = findViewById(R.id.tvContent)
        if(contentParams != null) {
            translator.setMessageWithParams(context, content, tvContent, contentParams)
        } else {
            translator.setMessage(context, content, tvContent)
        }

        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", btnOk)

        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    this.dismiss()
                    // With a null listener the button only dismisses the dialog.
                    listener?.onOk()
                }
    }
}
