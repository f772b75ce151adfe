/*
 * Builds a bottom-anchored dialog that asks the user to log in or sign up, with localized title,
 * body and button texts set in init. Each of its three actions dismisses the dialog and then
 * finishes the host activity. Login opens the React Login page flagged as a mobile login, signup
 * starts SignUpActivity, and close does nothing more. This is why the constructor takes an
 * Activity and not just a Context.
 */
package com.welrania.coinshot.view.mobile.invite

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.signup.SignUpActivity

class MobileLoginDialog(context: Activity, theme: Int) :
    Dialog(context, theme) {

    private val localizer = MessageLoader.DEFAULT

    init {
        // Must come before setContentView, since window features can't be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_login)
        // The animation style and bottom gravity together place the dialog along the lower edge of
        // the screen.
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        //This makes the dialog take up the full width
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        localizer.setMessage(context, "mvno.dialog.login.title", findViewById(R.id.tvContent1))
        localizer.setMessage(context, "mvno.dialog.login.content", findViewById(R.id.tvContent2))

        localizer.setMessage(context, "label.login", findViewById<Button>(R.id.btnLogin))
        localizer.setMessage(context, "navigationBar.signup", findViewById<Button>(R.id.btnSignup))

        findViewById<Button>(R.id.btnLogin).setOnClickListener { onLoginClick(context, it) }
        findViewById<Button>(R.id.btnSignup).setOnClickListener { onSignupClick(context, it) }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onCloseClick(
                this,
                context,
                it
            )
        }
    }

    private fun onLoginClick(context: Activity, it: View?) {
        // The isMobileLogin entry is handed to the Login page, which is launched before the host
        // activity finishes.
        ReactPageState.launch(
            context,
            ReactPage.Login,
            mapOf("isMobileLogin" to true)
        )
        dismiss()
        context.finish()
    }

    private fun onSignupClick(context: Activity, it: View?) {
        ActivityNavigator.startPageWithIntent(context, SignUpActivity::class.java)
        dismiss()
        context.finish()
    }

    /**
     * The dialog arrives as a parameter even though it is this same instance, because the listener
     * lambda passes this.
     */
    private fun onCloseClick(mobileLoginDialog: MobileLoginDialog, context: Activity, it: View?) {
        mobileLoginDialog.dismiss()
        context.finish()
    }


}
