/*
 * Shows a modal error after a refund request is rejected, with a localized title, body and OK
 * button, plus an optional server message converted from HTML to plain text. Pressing OK dismisses
 * the dialog and finishes the owning activity.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.MessageLoader

class RefundFailDialog constructor(
        context: Activity,
        style: Int,
        message: String?
) : Dialog(context, style) {

    private val localizer = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_refund_fail)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        
        // When message is null, the error TextView keeps whatever text the layout gives it.
        message?.let { findViewById<TextView>(R.id.tvErrorMessage).text = HtmlUtils.htmlToText(it) }

        localizer.setMessage(context,"wallet.setting.refund.error", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(context,"wallet.setting.refund.message", findViewById<TextView>(R.id.tvContent))
        localizer.setMessage(context,"label.ok", findViewById<Button>(R.id.btnOk))

        // Closing the activity here ends the refund screen after a failure as well, just as the
        // success dialog does.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
            context.finish()
        }
    }
}
