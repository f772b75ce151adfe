/*
 * Builds a bottom-anchored dialog that asks a signed-out user to log in or sign up. Its title,
 * body and both buttons take their text from message keys through MessageLoader. The login and
 * signup buttons open the chosen page, close the dialog and finish the calling activity. The close
 * icon only dismisses, so the caller stays open. MobileMainActivity shows it whenever an action
 * needs an access token and none is stored.
 */
package com.welrania.coinshot.view.mobile.main

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.signup.SignUpActivity

class LoginDialog(context: Activity, style: Int) : Dialog(context, style) {
    private val strings = MessageLoader.Companion

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_login)
        // Uses the same slide animation and bottom gravity as PassportDialog, so both appear as
        // sheets along the lower edge of the screen.
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)
        val wl = window!!.attributes
        wl.copyFrom(window!!.attributes)
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tv_title = findViewById<TextView>(R.id.tvContent1)
        strings.setMessage(
                context,
                "mvno.dialog.login.title",
                tv_title)

        val tv_content = findViewById<TextView>(R.id.tvContent2)
        strings.setMessage(
                context,
                "mvno.dialog.login.content",
                tv_content)
        val btn_login = findViewById<Button>(R.id.btnLogin)
        strings.setMessage(
                context,
                "label.login",
                btn_login)

        val btn_signup = findViewById<Button>(R.id.btnSignup)
        strings.setMessage(
                context,
                "navigationBar.signup",
                btn_signup)

        // The flag tells the React login page the user came from this mobile section. The calling
        // activity is then finished after the dialog is dismissed.
        btn_login.setOnClickListener {
            ReactPageState.launch(context, ReactPage.Login, mutableMapOf("isMobileLogin" to true))
            dismiss()
            context.finish()
        }

        // Matches the login button: the native SignUpActivity is started first, and only after
        // that are the dialog dismissed and the caller finished.
        btn_signup.setOnClickListener {
            ActivityNavigator.startPage(context, SignUpActivity::class.java)
            dismiss()
            context.finish()
        }

        // Only the dialog closes here; the calling activity is not finished, unlike with the two
        // buttons.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
