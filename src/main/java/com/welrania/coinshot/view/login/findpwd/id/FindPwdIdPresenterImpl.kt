/*
 * Verifies a user by identity card details to start a password reset, then opens the next reset
 * screen. submitIdentityInfo shows the loading dialog and first asks Firebase for the instance ID
 * token. On success, onFcmTokenReceived sends the details with that token through the service from
 * RetrofitServiceProvider. Each emitted response is kept in a shared holder. On completion it is
 * saved as the login state before the next activity starts with the ID number. Errors at either
 * stage close the dialog and show an error message.
 */
package com.welrania.coinshot.view.login.findpwd.id

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RetrofitServiceProvider
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.login.findpwd.ResetPwdActivity
import com.welrania.coinshot.view.login.findpwd.phone.FindPwdPhoneActivity
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class FindPwdIdPresenterImpl(private val context: Context,
                             private var view: FindPwdIdView,
                             private val retrofitService: RetrofitService) : FindPwdIdPresenter {
    init {
        view.onItem(this)
    }

    /**
     * The requests below go through this service, not through the retrofitService passed to the
     * constructor.
     */
    private val authService: RetrofitService = RetrofitServiceProvider.getService()

    private val labels = MessageLoader.DEFAULT

    private var disposable: Disposable? = null

    override fun onResult(view: FindPwdIdView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()

        labels.dispose()
    }

    /**
     * Nothing is sent until the Firebase instance ID call succeeds; a failed call closes the dialog
     * and shows the connection error.
     */
    override fun submitIdentityInfo(idNumber: String, birthDate: String, firstName: String, lastName: String, middleName: String?) {
        val currentLanguage = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
        // Mutable holder shared by the onNext and onComplete callbacks, because the response
        // arrives in one and is used in the other.
        val response: Ref.ObjectRef<OAuthResponse> = Ref.ObjectRef()

        LoadingDialog.showDialog(context)

        // The stored token is only logged; the request uses the token returned by the Firebase
        // call below.
        val fcmToken = PreferenceKey.FCM_TOKEN.getString(context, "fcm")
        Logger.debug("fcm token : " + fcmToken)
        // lastName is passed before firstName, matching the parameter order of onFcmTokenReceived.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            onFcmTokenReceived(idNumber, birthDate, lastName, firstName, middleName, response, instanceIdResult.token, currentLanguage)
        }.addOnFailureListener { e ->
            Logger.debug("instance id error : $e")
            LoadingDialog.dismissDialog()
            ErrorHandler.showErrorOrConnectionMessage(context, e)
        }
    }

    private fun onFcmTokenReceived(idNumber: String, birthDate: String, lastName: String, firstName: String, middleName: String?, response: Ref.ObjectRef<OAuthResponse>, deviceToken: String, currentLanguage: String?) {
        Logger.debug("device token : $deviceToken")

        // The four leading strings and the trailing null are fixed for this request. The identity
        // fields, the language and the device token come from the caller.
        disposable = authService.getAccessTokenByIdCardReset("idcardPassword", "idcardPassword", "idcard_password", "password", idNumber, birthDate, lastName, firstName, middleName, currentLanguage, deviceToken, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ storeAuthResponse(response, it) }, { onAccessTokenError(it) }, { onAccessTokenComplete(response, currentLanguage, idNumber) })
    }

    private fun storeAuthResponse(response: Ref.ObjectRef<OAuthResponse>, oauth: OAuthResponse) {
        // Overwrites the holder with each emitted response.
        response.element = oauth
    }

    private fun onAccessTokenError(e: Throwable) {
        Logger.debug("FindPwdId get access token error : $e")
        ErrorHandler.showErrorMessage(context, e)
        LoadingDialog.dismissDialog()
    }

    private fun onAccessTokenComplete(response: Ref.ObjectRef<OAuthResponse>, currentLanguage: String?, idNumber: String) {
        LoadingDialog.dismissDialog()

        // Relies on a response having been stored before completion.
        TokenManager.saveLoginState(context, response.element!!)

        // Example: a language code of "uz" or "ru" opens FindPwdPhoneActivity, while "en" or a
        // null code opens ResetPwdActivity.
        val intent = if (currentLanguage == "uz" || currentLanguage == "ru") {
            Intent(context, FindPwdPhoneActivity::class.java)
        } else {
            Intent(context, ResetPwdActivity::class.java)
        }

        // The ID number goes to the next screen under the "id" extra; the current activity is not
        // finished here.
        intent.putExtra("id", idNumber)

        context.startActivity(intent)
    }
}
