/*
 * Shows a titled, one-button dialog with the title and content given as message keys. Unlike most
 * dialogs here, it sets no window animation, and OK only dismisses it.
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

class SimpleTitleDialog(context: Context, title: String, content: String) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        // title and content go through translator as keys, whereas SimpleMessageDialog takes its
        // message as literal text.
        translator.setMessage(context, title, tvTitle)
        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, content, tvContent)

        val btnOk: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", btnOk)
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    this.dismiss()
                }
    }
}
