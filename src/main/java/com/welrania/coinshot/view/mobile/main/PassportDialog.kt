/*
 * Builds a bottom-anchored dialog with a title, body, confirm and cancel buttons, all labelled
 * from message keys through MessageLoader. It has the same window setup as LoginDialog. Only the
 * confirm button does work: it passes the given RetrofitService and the dialog's context to
 * RegisterCheck.checkRegister and then dismisses. The cancel button and close icon only dismiss.
 */
package com.welrania.coinshot.view.mobile.main

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck

/**
 * The service is used only by the confirm button's RegisterCheck call.
 */
class PassportDialog(context: Context, style: Int, service: RetrofitService) : Dialog(context, style) {
    private val strings = MessageLoader.Companion

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_passport)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)
        val wl = window!!.attributes
        wl.copyFrom(window!!.attributes)
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tv_title = findViewById<TextView>(R.id.tvContent1)
        strings.setMessage(
                context,
                "mvno.dialog.selfie.title",
                tv_title)

        val tv_content = findViewById<TextView>(R.id.tvContent2)
        strings.setMessage(
                context,
                "mvno.dialog.selfie.content",
                tv_content)
        val btn_passport = findViewById<Button>(R.id.btnOk)
        strings.setMessage(
                context,
                "mvno.dialog.selfie.1won",
                btn_passport)

        val btn_cancel = findViewById<Button>(R.id.btnCancel)
        strings.setMessage(
                context,
                "btn.cancel",
                btn_cancel)

        // The RegisterCheck call is made before dismiss, with the context the dialog was built
        // from.
        btn_passport.setOnClickListener {
            RegisterCheck.checkRegister(service, context)
            dismiss()
        }

        // The cancel button and the close icon below behave the same way: each only dismisses,
        // with no network call.
        btn_cancel.setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
