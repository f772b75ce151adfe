/*
 * Backs the phone verification screen. It fetches the user's profile to prefill the locked phone
 * field. It then sends the typed phone and code, together with the stored FCM token, to the
 * server. Both requests run on the io scheduler and deliver on the main thread. Only the most
 * recent subscription is kept in disposable, which release disposes. A 200 reply hides the
 * countdown and opens ResetPwdActivity with the launch "id". A 400 or 401 reply is turned into a
 * message by handleViolation.
 */
package com.welrania.coinshot.view.login.findpwd.phone

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.PhoneFcm
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RetrofitServiceProvider
import com.welrania.coinshot.view.login.findpwd.ResetPwdActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Response
import java.net.HttpURLConnection

class FindPwdPhonePresenterImpl(private val context: Context
                                    , private var view: FindPwdPhoneView
, private val service: RetrofitService
) : FindPwdPhonePresenter {
    private val translator = MessageLoader.Companion
    private var disposable: Disposable? = null
    private var sessionStore: RetrofitService = RetrofitServiceProvider.getService()

    /**
     * Constructing the presenter registers it with the view immediately.
     */
    init {
        view.onItem(this)
    }

    /**
     * Swaps in the current view, then lets it wire its listeners.
     */
    override fun onResult(view: FindPwdPhoneView) {
        this.view = view
        view.onStart2()
    }

    override fun release() {
        disposable?.dispose()
        translator.dispose()
    }

    override fun loadUserInfo() {
        // onNext stores the emitted profile in this local, and the completion callback reads it.
        // An error goes only to logUserInfoError, so the phone is not filled.
        var userInfo: UserProfile? = null
        disposable = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ profile -> userInfo = profile }, { e1 -> logUserInfoError(e1) }, { showPhoneFromProfile(userInfo, this) })
    }

    override fun submitPhoneCode(phone: String, code: String) {

        val withoutDashes: String = phone.replace("-", "")
        // Strip any remaining Unicode separator characters
        val digits = Regex("\\p{Z}").replace(withoutDashes, "")
        
        val tokenFcm: String? = PreferenceKey.FCM_TOKEN.getString(context, "fcm")
        // The `!!` throws if no FCM token was read from preferences.
        val fcm = PhoneFcm(digits
                , tokenFcm!!, code)


        disposable = service.putPhoneCode("limit", fcm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> handlePutPhoneCodeResponse(response) }, { e1 -> logPutPhoneError(e1) })
    }

    private fun showPhoneFromProfile(userInfo: UserProfile?, presenter: FindPwdPhonePresenterImpl) {

        if (userInfo!!.phone != null) {
            presenter.view.setPhoneNumber(userInfo.phone!!)
        }
    }

    /**
     * Parses an error body. If "violations" is missing or null, any "error" string is toasted as
     * is. Otherwise only the first violation's "code" is shown, through the translator; for
     * example {"violations":[{"code":"X"}]} shows the message for "X".
     */
    private fun handleViolation(context: Context, s: String) {
        val `object` = JSONObject(s)
        if (`object`.isNull("violations")) {
            Logger.debug("violation null")

            if (!`object`.isNull("error")) {
                Toast.makeText(context, `object`.getString("error"), Toast.LENGTH_SHORT).show()
            }
        } else {
            Logger.debug("400 error :" + `object`)
            val obj = `object`.getJSONArray("violations").get(0)
            val codeObject = JSONObject(obj?.toString())
            val code = codeObject.getString("code")
            Logger.debug("violation : " + obj + ", code: " + code)
            translator.showMessage(context, code)
        }
    }

    private fun logUserInfoError(e1: Throwable) {
        Logger.debug("get user info error : $e1")
    }

    private fun handlePutPhoneCodeResponse(response: Response<*>) {
        // Status codes other than 200, 400 and 401 fall through with no message.
        when (response.code()) {
            HttpURLConnection.HTTP_OK -> {
                Logger.debug("put phone code: $response")

                translator.showMessage(context, "signup.message.phoneVerification.success")

                view.hideCountdown()

                // The context is the activity passed in at construction, so the reset screen opens
                // from it with the same user id.
                val intent = Intent(context, ResetPwdActivity::class.java)
                val userId = view.getLaunchUserId()
                intent.putExtra("id", userId)

                context.startActivity(intent)

            }
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED -> {
                Logger.debug("put phone code 400 error : $response")
                // The `!!` throws if the response has no error body.
                handleViolation(context, response.errorBody()?.string()!!)
            }
        }
    }

    private fun logPutPhoneError(e1: Throwable) {
        Logger.debug("put phone error : $e1")
        // Falls back to toString when the throwable has no localized message.
        Toast.makeText(context, e1.localizedMessage ?: e1.toString(), Toast.LENGTH_SHORT).show()
    }
}
