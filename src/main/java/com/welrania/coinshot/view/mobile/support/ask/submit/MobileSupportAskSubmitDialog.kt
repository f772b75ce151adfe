/*
 * A one-message dialog: the text is loaded as HTML from the MessageLoader key passed as code, it
 * has a localized OK button, it has no title bar and it uses a custom window animation.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.support.ask.MobileSupportAskActivity

class MobileSupportAskSubmitDialog(context: Context, code: String) : Dialog(context) {

    private val strings = MessageLoader

    init {

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        // Width is set to match the parent and height to wrap the content.
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // code is used as a message key, not as literal text.
        strings.setHtmlMessage(context, code, findViewById<TextView>(R.id.tvContent))
        strings.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))


        // Dismisses the dialog, then opens MobileSupportAskActivity with clear-top, which finishes
        // the host screen.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
            ActivityNavigator.startPageClearTop(context, MobileSupportAskActivity::class.java)
        }
    }
}
