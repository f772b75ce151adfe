/*
 * Shows a confirmation after a successful password reset, then logs the user in with the same id
 * and new password. The response from the token call is held until the stream completes.
 * Completion then saves login state, opens the main React page, registers the FCM token and sends
 * the user's language. An error shows a message and stops there.
 */
package com.welrania.coinshot.view.login.findpwd

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.LinkedHashMap

/**
 * id and pwd are not kept as fields; only the OK click listener captures them.
 */
class ResetConfirmDialog(
    context: Context,
    private val service: RetrofitService,
    id: String,
    pwd: String
) : Dialog(context) {

    private val strings = MessageLoader

    init {
        // Android needs window features requested before content is set, so this must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        // Back and outside taps do not close it, so only OK dismisses it.
        setCancelable(false)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val attributes = window!!.attributes
        attributes.copyFrom(window!!.attributes)
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        strings.setMessage(context, "password.reset.confirm.message", findViewById<TextView>(R.id.tvContent))
        strings.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))
        // The dialog is closed before login starts, so the loading dialog is the only thing shown
        // during the request.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
            loginWithIdCard(id, pwd)
        }
    }

    private fun registerFcmToken() {
        // Both preference values use !!, so a missing stored value throws before any request is
        // sent.
        val fcmToken = FcmToken(
            PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!,
            PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        )
        // The result is only logged. The subscription is not kept, so nothing cancels it.
        service.putFcmToken(fcmToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put fcm token : $it")
            }, {
                Logger.debug("put fcm token error : $it")
            })
    }

    // Logs in with the new password, then opens the main page
    private fun loginWithIdCard(id: String, pwd: String) {
        // Set by onNext and read in onComplete. If the stream completes without emitting,
        // saveLoginState receives null.
        var loginResponse: OAuthResponse? = null
        LoadingDialog.showDialog(context)
        // The request runs on the io scheduler and its callbacks run on the main thread, whatever
        // the order of the two calls.
        service.getAccessTokenByIdcard(
            "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "idcard", "YOUR_CLIENT_SECRET", id, pwd
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                loginResponse = it
                Logger.debug("response : $it")
            }, {
                // On error onComplete never runs, so no login state is saved and no page opens.
                ErrorHandler.showErrorMessage(this@ResetConfirmDialog.context, it)
                Logger.debug("id login error : $it")
                LoadingDialog.dismissDialog()
            }, {
                // Login state is saved before the main page launches and before the FCM and
                // language calls go out.
                TokenManager.saveLoginState(context, loginResponse)
                LoadingDialog.dismissDialog()
                ReactPageState.launch(context, ReactPage.Main, LinkedHashMap())
                registerFcmToken()
                TranslationLoader.putUserLanguage(context, service)
            })
    }

}
