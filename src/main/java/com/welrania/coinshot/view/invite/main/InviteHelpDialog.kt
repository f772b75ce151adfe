/*
 * Dialog explaining how inviting friends earns payback, with translated step titles and texts and
 * a close icon. The init block sets up the window, inflates the layout, hooks the close icon to
 * dismiss, then binds texts. bindTexts has to follow setContentView, because it looks up its
 * TextViews in that layout.
 */
package com.welrania.coinshot.view.invite.main

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class InviteHelpDialog(context: Context): Dialog(context) {

    private val translator = MessageLoader

    init {
        // Android requires requestWindowFeature to be called before setContentView, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_invite_help)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val layoutParams = window!!.attributes
        layoutParams.copyFrom(window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        bindTexts()
    }

    private fun bindTexts(){
        translator.setMessage(context, "how.to.earn.payback", findViewById<TextView>(R.id.tvTitle))
        translator.setMessage(context, "invite.info.step1", findViewById<TextView>(R.id.tvStep1Title))
        translator.setMessage(context, "invite.info.step2", findViewById<TextView>(R.id.tvStep2Title))
        translator.setMessage(context, "invite.benefit.info1", findViewById<TextView>(R.id.tvStep1Content))
        // Only the second step's content is rendered as HTML; the other texts are set as plain
        // messages.
        translator.setHtmlMessage(context, "invite.benefit.info2", findViewById<TextView>(R.id.tvStep2Content))
    }
}
