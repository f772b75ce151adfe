/*
 * Shows a full-screen urgent notice whose text comes from remote config. Its confirm button either
 * dismisses the dialog or, when the remote exit flag is on, finishes the hosting activity and
 * those below it that share its affinity.
 */
package com.welrania.coinshot.view.main.popup

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.service.RemoteConfigKey

/**
 * 긴급 공지 다이얼로그
 */
class NoticeDialog(context: Activity) : Dialog(context) {

    init {

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notice)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val lpWindow = window!!.attributes
        lpWindow.copyFrom(window!!.attributes)
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT

        // The config string marks line breaks with </br>, and each one is turned into a newline
        // for the TextView.
        val msg = RemoteConfigKey.ANDROID_URGENT_MESSAGE.getString().replace("</br>", "\n")

        findViewById<TextView>(R.id.tvContent).text = msg

        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (RemoteConfigKey.ANDROID_APP_EXIT.isEnabled())
                // This is why the constructor takes an Activity rather than a plain Context:
                // finishAffinity closes the hosting activity and every activity below it in the
                // task with the same affinity.
                context.finishAffinity()
            else
                dismiss()
        }
    }
}
