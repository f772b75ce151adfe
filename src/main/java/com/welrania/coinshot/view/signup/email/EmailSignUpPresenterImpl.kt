/*
 * Drives email sign-up. submitPassword posts the sign-up request, and a 201 reply starts an OAuth
 * login with the same credentials. When that login completes, the tokens are stored, a
 * verification email is requested, the verify screen is opened and the FCM token is uploaded. Each
 * RxJava call runs on the io scheduler and delivers on the main thread, and each new subscription
 * overwrites the single disposable field. The loading dialog shown at submission is closed by the
 * failure branches and by login completion.
 */
package com.welrania.coinshot.view.signup.email

import android.content.Context
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.SignUpEmail
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Callback
import retrofit2.Response

class EmailSignUpPresenterImpl(private val context: Context,
                               private var view: SignUpEmailView,
                               private val service: RetrofitService) : SignUpEmailPresenter {

    /**
     * Reassigned by every subscription, so detachView disposes only the most recent request and
     * earlier ones keep running.
     */
    private var disposable: Disposable? = null

    init {
        // Hands this presenter to the view as soon as it is constructed, before any request can be
        // made.
        view.onItem(this)
    }

    /**
     * 이메일 회원가입 이후, FCM 토큰 전송 API.
     */
    private fun registerFcmToken() {
        // Both preference reads are forced non-null with !!, so a missing value throws here, after
        // onLoginComplete has already started the verify screen.
        val fcmToken = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        val fcm = FcmToken(fcmToken, languageCode)

        disposable = service.putFcmToken(fcm)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { logPutFcmTokenSuccess(it) },
                { logPutFcmTokenError(it) })
    }

    private fun logPutFcmTokenSuccess(r: Response<*>) {
        Logger.debug("put fcm token : $r")
    }

    private fun logPutFcmTokenError(e: Throwable) {
        Logger.debug("put fcm token error : $e")
        // Unlike the success path, a failed upload is shown to the user even though sign-up and
        // login have already succeeded.
        ErrorHandler.showErrorMessage(context, e)
    }

    /**
     * Only logs the result; neither outcome reaches the view or the loading dialog.
     */
    class SendVerifyEmailCallback: Callback<JsonElement> {

        override fun onFailure(call: retrofit2.Call<JsonElement>, t: Throwable) {
            Logger.debug("send Email Failed : $t")
        }

        override fun onResponse(
            call: retrofit2.Call<JsonElement>,
            response: Response<JsonElement>) {

            Logger.debug("send Email Succeed : $response")
        }
    }

    /**
     * 이메일 인증 보내기.
     */
    private fun sendVerifyEmail() {
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // Uses enqueue rather than Rx, so this call is not held in disposable and detachView
        // cannot cancel it.
        service.sendVerifyEmail(languageCode)
            .enqueue(SendVerifyEmailCallback())
    }

    private fun onSignUpResponse(email: String, pwd: String, response: Response<*>?) {
        if (response != null) {
            Logger.debug("email sign up no error: $response")
            // A 400 shows the server's violation text, a 201 goes on to login with the dialog
            // still open, and any other code, e.g. 409, is wrapped in HttpException for the
            // generic message.
            when (response.code()) {
                400 -> {
                    Logger.debug("email signup 400")
                    // The !! throws if the 400 reply has no error body, and the dialog is then
                    // never dismissed.
                    ErrorHandler.showViolationToast(context, response.errorBody()?.string()!!)
                    LoadingDialog.dismissDialog()
                }
                201 -> {
                    Logger.debug("email sign up code 201")
                    loginWithEmail(email, pwd)
                }
                else -> {
                    ErrorHandler.showErrorMessage(context, retrofit2.HttpException(response))
                    LoadingDialog.dismissDialog()
                }
            }
        }
    }

    private fun onSignUpError(e: Throwable) {
        Logger.debug("email sign up error: $e")
        // A transport failure only closes the dialog, with no message shown, unlike a login error.
        LoadingDialog.dismissDialog()
    }

    private fun loginWithEmail(username: String, password: String) {
        // Keeps the last onNext value so the completion handler can pass it on; if the stream
        // completes without emitting, null is saved.
        var loginResponse: OAuthResponse? = null

        disposable = service.getAccessTokenByEmail(
            "acme",
            "acmeapp",
            "email",
            "acmeapp",
            username,
            password
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { loginResponse = it },
                { onLoginError(it) },
                { onLoginComplete(loginResponse) })
    }

    private fun onLoginError(e: Throwable) {
        Logger.debug("login with email error :$e")
        ErrorHandler.showErrorMessage(context, e)
        LoadingDialog.dismissDialog()
    }

    private fun onLoginComplete(loginResponse: OAuthResponse?) {
        Logger.debug("login with email :$loginResponse")

        // Tokens are stored first, then the verify email is queued, the dialog is closed and the
        // verify screen is started; the FCM upload runs last.
        TokenManager.saveLoginResponse(context, loginResponse)
        sendVerifyEmail()
        LoadingDialog.dismissDialog()
        ActivityNavigator.startPageWithIntent(context, EmailVerifyActivity::class.java)

        registerFcmToken()
    }

    override fun onResult(view: SignUpEmailView) {
        // Replaces the view given at construction, so later calls go to the newest view.
        this.view = view
        view.onStart2()
    }

    override fun submitPassword(email: String, pwd: String) {
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        // Stays open until a failure branch or login completion closes it.
        LoadingDialog.showDialog(context)
        disposable = service.signUpWithEmail(SignUpEmail(email, pwd, languageCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onSignUpResponse(email, pwd, it) },
                { onSignUpError(it) })
    }

    override fun detachView() {
        disposable?.dispose()
    }
}
