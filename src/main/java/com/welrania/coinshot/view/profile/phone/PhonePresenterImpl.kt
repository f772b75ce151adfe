/*
 * Drives phone-number editing and verification for an EditPhoneView. It normalises the typed
 * number and sends it with the stored FCM token to request a code, then sends the code back to
 * verify it, and it can also save the number to the user profile. Each request runs on the IO
 * scheduler and reports on the main thread, where handlers show messages and toggle the view's
 * code input and countdown. The single subscription field holds only the latest request, and
 * detach disposes it together with the message loader.
 */
package com.welrania.coinshot.view.profile.phone

import android.content.Context
import com.welrania.coinshot.data.EditInfo
import com.welrania.coinshot.data.PhoneFcm
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import retrofit2.Response

internal class PhonePresenterImpl(
    private val context: Context,
    private var view: EditPhoneView,
    private val service: RetrofitService
) : EditPhonePresenter {
    var subscription: Disposable? = null
    private val strings = MessageLoader.DEFAULT

    /**
     * Registers this presenter with the view during construction, so the view holds it before the
     * constructor returns.
     */
    init {
        view.onItem(this)
    }

    /**
     * Rebinds to a possibly new view instance, then lets that view run its start-up work through
     * onStart2.
     */
    override fun onResult(view: EditPhoneView) {
        this.view = view
        view.onStart2()
    }

    override fun detach() {
        subscription?.dispose()
        strings.dispose()
    }

    override fun sendCode(phone: String) {
        val phoneFiltered = phone.replace("-", "")
        // \p{Z} matches every Unicode separator, including non-breaking spaces, so "010-1234 5678"
        // becomes "01012345678"; unlike in submitPhone, a leading 0 is kept.
        val phoneSend = phoneFiltered.replace("\\p{Z}".toRegex(), "")
        // The !! throws a NullPointerException if no token string comes back, before any request
        // starts.
        val token = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        // The third argument is null here, whereas verifyCode fills it with the entered code for a
        // different endpoint.
        val phoneContext = PhoneFcm(phoneSend, token, null)

        subscription = service.postUserPhone("limit", phoneContext)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> onPostPhoneResponse(r)}, { e -> onPostPhoneError(e) })
    }

    override fun verifyCode(phone: String, code: String) {
        val phoneFiltered = phone.replace("-", "")
        val phoneSend = phoneFiltered.replace("\\p{Z}".toRegex(), "")
        val token = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        val phoneContext = PhoneFcm(phoneSend, token, code)

        subscription = service.putPhoneCode("limit", phoneContext)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> onPostPhoneCodeResponse(r)}, { e -> onPostPhoneCodeError(e) })
    }

    override fun submitPhone(num: String) {
        // The emptiness check runs on the raw input, so input made only of hyphens or spaces
        // passes it; the phone != "" test below then only keeps phone[0] from failing on an empty
        // string.
        if (num != "") {
            var phone = num.replace("-", "")
            phone = phone.replace("\\p{Z}".toRegex(), "")
            // Drops one leading zero, so "010-1234 5678" becomes "1012345678"; a second zero would
            // stay.
            if (phone != "" && phone[0] == '0') {
                phone = phone.substring(1)
            }
            Logger.DEFAULT.log("phone number : $phone")
            val info = EditInfo(phone, null)

            // onComplete closes the view, while an error shows a message and leaves the view open,
            // because onComplete never follows onError.
            subscription = service.putEditInfo(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ r -> onPutPhoneNumSuccess(r) }, { e -> onPutPhoneNumError(e)}, { onPutPhoneNumFinished() })
        } else {
            strings.showMessage(context, "message.validation.fillEverything")
        }
    }

    @Throws(JSONException::class)
    private fun onPostPhoneResponse(response: Response<*>) {
        // Only 200 and 400 are handled, and any other status code passes without a message.
        when (response.code()) {
            200 -> {
                Logger.DEFAULT.log("post phone : $response")
                strings.showMessage(context, "signup.message.phoneVerification.code.sent")
                view.enableCodeInput()
                view.showCountdown()
            }
            400 -> {
                Logger.DEFAULT.log("post phone 400 error : $response")
                // string() reads the error body once; the !! throws if the response has no error
                // body.
                val reason = response.errorBody()?.string()!!
                ErrorHandler.showViolationToast(context, reason)
            }
        }
    }

    /**
     * Failures of the request stream are only logged, so the user sees no message and the code
     * input stays as it was.
     */
    private fun onPostPhoneError(error: Throwable) {
        Logger.DEFAULT.log("post phone error : $error")
    }

    private fun onPutPhoneNumSuccess(response: UserProfile) {
        Logger.DEFAULT.log("put phone num : $response")
    }

    private fun onPutPhoneNumError(error: Throwable) {
        Logger.DEFAULT.log("put phone num error : $error")
        ErrorHandler.showErrorOrConnectionMessage(context, error)
    }

    /**
     * Runs only after a successful completion, so the view closes only when the save went through.
     */
    private fun onPutPhoneNumFinished() {
        view.close()
    }

    @Throws(JSONException::class)
    private fun onPostPhoneCodeResponse(response: Response<*>) {
        when (response.code()) {
            200 -> {
                Logger.DEFAULT.log("post phone code: $response")
                strings.showMessage(context, "signup.message.phoneVerification.success")
                // Verification success stops the countdown, and the code input enabled by sendCode
                // is left as it is.
                view.hideCountdown()
            }
            400 -> {
                Logger.DEFAULT.log("post phone code 400 error : $response")
                val reason = response.errorBody()?.string()!!
                ErrorHandler.showViolationToast(context, reason)
            }
        }
    }

    private fun onPostPhoneCodeError(error: Throwable) {
        Logger.DEFAULT.log("post phone error : $error")
    }

}
