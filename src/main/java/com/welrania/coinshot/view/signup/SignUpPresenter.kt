/*
 * Presenter contract for Facebook and Google sign-in through Firebase and for the Google client
 * lifecycle; onResult, inherited from ValueCallback2, reattaches the view.
 */
package com.welrania.coinshot.view.signup

import android.content.Intent
import com.facebook.AccessToken
import com.welrania.coinshot.comm.ValueCallback2

interface SignUpPresenter : ValueCallback2<SignUpView> {
    fun loginWithFacebook(token: AccessToken)
    fun connectGoogleClient()
    fun disconnectGoogleClient()
    fun startGoogleSignIn(activity: SignUpActivity)
    fun initGoogleClient(activity: SignUpActivity, clientId: String)
    fun handleSignInResult(activity: SignUpActivity, requestCode: Int, resultCode: Int, data: Intent?)
}
