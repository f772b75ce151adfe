/*
 * Shows a rounded, non-cancellable yes/no dialog with title and content keys. Each button is a
 * ConstraintLayout that contains a TextView label. The labels are set on tvOk and tvCancel, while
 * clicks are handled on the containers btnOk and btnCancel. Yes dismisses the dialog and calls
 * onOk, while no only dismisses it.
 */
package com.welrania.coinshot.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class TitleTwoButtonRoundDialog(context: Context,
                                title: String,
                                content: String,
                                listener: RoundOkListener) : Dialog(context) {
    interface RoundOkListener {
        fun onOk()
    }

    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_2button_round)
        // Back cannot close it, so the yes and no containers are the only exits.
        setCancelable(false)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // A transparent window background leaves only the layout's own background drawn, with no
        // default window background around it.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, title, tvTitle)

        val tvContent: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, content, tvContent)

        // The labels are TextViews inside the clickable containers, so the text is set on these
        // views and not on btnOk or btnCancel.
        val tvOk: TextView = findViewById(R.id.tvOk)
        translator.setMessage(context, "label.yes", tvOk)
        val tvCancel: TextView = findViewById(R.id.tvCancel)
        translator.setMessage(context, "label.no", tvCancel)

        // The listener is on the whole container, so a tap anywhere in the button area counts, not
        // just on the label.
        findViewById<ConstraintLayout>(R.id.btnOk)
                .setOnClickListener {
                    this.dismiss()
                    listener.onOk()
                }

        findViewById<ConstraintLayout>(R.id.btnCancel)
                .setOnClickListener {
                    this.dismiss()
                }

    }
}
