/*
 * Blocking update prompt that the splash presenter shows when the remote latest version is newer
 * than the app. Its texts come from MessageLoader keys, with the remote version name filled into
 * the content. Both buttons dismiss it and finish the activity, and the confirm button first opens
 * the store listing.
 */
package com.welrania.coinshot.view.splash

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.MessageLoader

class UpdateDialog(private val activity: Activity) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update_notification)
        // Not cancelable, so back presses and outside taps cannot skip the choice; only the two
        // buttons close it.
        setCancelable(false)
        val windowParams = window!!.attributes
        windowParams.copyFrom(window!!.attributes)

        // 다이얼로그 윈도우 즉, 다이얼로그 전체 View 너비를 화면 전체 너비로 설정
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 다이얼로그 윈도우의 높이를 WrapContent로 설정
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val title = findViewById<TextView>(R.id.tvTitle)
        MessageLoader.setMessage(activity, "msg.update.notification", title)

        val content = findViewById<TextView>(R.id.tvContent)
        // The remote-config version name is passed as the single parameter of the content message.
        MessageLoader.setMessageWithParams(
            activity,
            "msg.update.notification.content",
            content,
            listOf(RemoteConfigKey.ANDROID_LASTEST_VERSION_NAME.string)
        )

        val confirm = findViewById<Button>(R.id.btnOk)
        MessageLoader.setMessage(activity, "label.ok", confirm)

        val cancel = findViewById<Button>(R.id.btnCancel)
        MessageLoader.setMessage(activity, "btn.cancel", cancel)


        findViewById<Button>(R.id.btnOk).setOnClickListener {
            onUpdateClicked(it)
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onUpdateClicked(v: View) {
        try {
            // Tries the store app's market scheme first; if no activity handles it, the web
            // listing of the same package is opened instead.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welrania.coinshot"))
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.welrania.coinshot"))
            )
        }
        // Finishing the activity ends the splash whether or not the store opened, so start-up does
        // not continue past this prompt.
        dismiss()
        activity.finish()
    }

    private fun onCancelClicked(v: View) {
        dismiss()
        activity.finish()
    }
}
