/*
 * Shows a non-cancellable dialog with a title, content, two caller-labelled buttons and a close
 * icon, all text given as message keys. The right button is btnOk and calls listener.onOk, and the
 * left button is btnCancel and calls listener.onCancel. The close icon dismisses without calling
 * either method. Since back cannot close it, these three controls are the only ways out.
 */
package com.welrania.coinshot.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class TitleCloseTwoButtonDialog(context: Context,
                                title: String,
                                content: String,
                                left: String,
                                right: String,
                                listener: TwoButtonListener) : Dialog(context) {
    /**
     * At most one method runs per tap, and neither runs when the close icon is used.
     */
    interface TwoButtonListener {
        fun onOk()
        fun onCancel()
    }

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_close_2button_renew_round)
        // Back cannot dismiss the dialog, so closing goes through one of the buttons or the close
        // icon.
        setCancelable(false)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, title, tvTitle)

        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, content, tvContent)

        val btnOk: Button = findViewById(R.id.btnOk)
        // Labels are matched by position: the right key labels btnOk and the left key labels
        // btnCancel.
        translator.setMessage(context, right, btnOk)
        val btnCancel: Button = findViewById(R.id.btnCancel)
        translator.setMessage(context, left, btnCancel)

        findViewById<Button>(R.id.btnOk)
                .setOnClickListener {
                    // The dialog is already dismissed when the callback runs, so a listener that
                    // opens another dialog does not stack it on this one.
                    this.dismiss()
                    listener.onOk()
                }

        findViewById<Button>(R.id.btnCancel)
                .setOnClickListener {
                    this.dismiss()
                    listener.onCancel()
                }
        findViewById<ImageView>(R.id.ivClose)
                .setOnClickListener {
                    // This path gives the caller no callback, so a close here cannot be told apart
                    // from no answer.
                    this.dismiss()
                }

    }
}
