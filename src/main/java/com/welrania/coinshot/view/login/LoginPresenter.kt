/*
 * Declares what the login screen can ask of its presenter: Google client setup, connection and
 * sign-in, password login, Facebook token handoff, activity results, and cleanup on stop. Through
 * ValueCallback2 it also accepts its LoginView.
 */
package com.welrania.coinshot.view.login

import android.content.Intent
import android.widget.CheckBox
import com.facebook.AccessToken
import com.welrania.coinshot.comm.ValueCallback2

internal interface LoginPresenter : ValueCallback2<LoginView> {
    fun onStop()

    fun cancelSubscriptions()

    fun startGoogleSignIn(activity: LoginActivity)

    fun startLogin(id: String, pwd: String, check: CheckBox, nextPage: Boolean)

    fun initGoogleClient(activity: LoginActivity, clientId: String)

    fun connectGoogleClient()

    fun onFacebookLoginSuccess(token: AccessToken)

    fun onActivityResult(activity: LoginActivity, requestCode: Int, resultCode: Int, data: Intent?)
}
