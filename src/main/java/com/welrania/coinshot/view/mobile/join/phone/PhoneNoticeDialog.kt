/*
 * Shows a centered notice dialog with a title, optional body text, Cancel and OK buttons and a
 * close icon. Each text is resolved from a message key through MessageLoader. The className
 * argument picks the behaviour: "select" skips the icon, and OK then opens the phone selection
 * screen. Any other value loads the icon, and OK passes that value to openMobileWeb. All setup
 * runs in init, so the dialog is ready to show once it is constructed.
 */
package com.welrania.coinshot.view.mobile.join.phone

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.phone.select.MobileJoinPhoneSelectActivity

class PhoneNoticeDialog(
    context: Context,
    style: Int,
    title: String,
    content: String?,
    className: String
) : Dialog(context, style) {
    private val textHelper = MessageLoader.DEFAULT

    init {
        // Android requires this window feature to be requested before setContentView, so these two
        // lines must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_phone)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.CENTER)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val textTitle = findViewById<TextView>(R.id.tvContent1)
        textHelper.setMessage(context, title, textTitle)

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        textHelper.setMessage(context, "btn.cancel", btnCancel)

        val btnOk = findViewById<Button>(R.id.btnOk)
        textHelper.setMessage(context, "label.ok", btnOk)

        // The icon image is loaded only for link dialogs; with "select", ivIcon keeps whatever the
        // layout gives it.
        if (className != "select") {
            val coiny = findViewById<ImageView>(R.id.ivIcon)
            Glide.with(context).load(R.drawable.icon_coiny_smile).into(coiny)
        }

        // With null content, tvContent2 is neither filled nor made visible, so it keeps its layout
        // visibility.
        if (content != null) {
            findViewById<TextView>(R.id.tvContent2).visibility = View.VISIBLE
            val textContent = findViewById<TextView>(R.id.tvContent2)
            textHelper.setMessage(context, content, textContent)
        }

        // Cancel and the close icon both only dismiss; OK navigates but does not dismiss the
        // dialog itself.
        btnCancel.setOnClickListener {
            dismiss()
        }

        // "select" opens the phone selection screen, any other value is a link to open
        btnOk.setOnClickListener {
            if (className == "select") {
                ActivityNavigator.startPage(context, MobileJoinPhoneSelectActivity::class.java)
            } else {
                ActivityNavigator.openMobileWeb(context, className)
            }
        }

        val close = findViewById<ImageView>(R.id.ivClose)

        close.setOnClickListener {
            dismiss()
        }
    }

}
