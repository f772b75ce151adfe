/*
 * Sends a face login request and routes its outcome. The id and Base64 image go to the face token
 * call on an I/O thread, and results come back on the main thread. On completion the received
 * tokens are passed to the React login page. On an HTTP error carrying violations, the view shows
 * the message and captures again, until repeated failures send the user to FaceLoginFailActivity.
 * onResult replaces the view reference, and detachView disposes the pending request.
 */
package com.welrania.coinshot.view.login.face

import android.content.Context
import android.os.Vibrator
import android.widget.TextView
import android.widget.Toast
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class FaceLoginPresenterImpl(private val context: Context, private var view: FaceLoginView, private val service: RetrofitService) : FaceLoginPresenter {

    private val strings = MessageLoader.Companion
    private val errorView: TextView

    private var disposable: Disposable? = null
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Runs at construction. It reads the error view and registers this presenter with the view, so
     * the view's layout must be in place before the presenter is built.
     */
    init {
        errorView = view.getErrorView()
        view.onItem(this)
    }

    // Login 실패 시 회수
    private var errorCount = 0

    private fun vibrateDevice() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(250)
    }

    /**
     * Rebinds to the view passed in and lets that view rerun its start setup.
     */
    override fun onResult(view: FaceLoginView) {
        this.view = view
        view.onStart2()
    }

    override fun detachView() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Only errors of type HttpException are parsed. Any other error is logged, shown as a toast, and a new
     * capture is started.
     */
    fun handleLoginError(e: Throwable) {
        // The error body is read once here, and only the first entry of violations is used.
        if (e is HttpException) {
            val errorBody: String? = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            try {
                val json = JSONObject(errorBody.toString())

                // Without violations the error is only logged: no message is shown, no retry
                // starts and the count does not change.
                if (json.isNull("violations")) {
                    Logger.debug("violation null")
                } else {
                    var violation: Any = json.getJSONArray("violations").get(0)
                    val jsonViolation = JSONObject(violation?.toString())
                    var message: String? = jsonViolation.getString("message")
                    Logger.debug("violation : $violation, message: $message")

                    // Counts 0 to 4 retry, so five violation errors each show their message and
                    // restart capture. The sixth opens the fail screen and closes this one.
                    if(errorCount < 5){
                        Logger.debug("error count : $errorCount")
                        view.showError(message!!)
                        view.startPreview()
                        errorCount += 1
                        vibrateDevice()
                    } else {
                        ActivityNavigator.startPage(context, FaceLoginFailActivity::class.java)
                        view.closeScreen()
                    }
                }
            } catch (ex: Exception) {
                // Any parsing failure, including a missing message field, only shows a toast and
                // does not restart capture.
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
            view.startPreview()
        }
    }

    override fun login(id: String, image: String) {
        // A language code must be stored, or the !! throws before any request is made.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        var response : OAuthResponse? = null
        // subscribeOn puts the network call on the I/O scheduler wherever it appears in the chain,
        // and observeOn delivers all three callbacks on the main thread.
        disposable = service.getAccessTokenByFace("acmecorp", "acmeapp", "acmeapp", "face", id, image, language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Only the last emitted response is kept, and the completion callback reads
                    // it.
                    response = it
                },
                {
                    Logger.debug("Face login error : $it")
                    handleLoginError(it)
                },
                {
                    // If the stream completes without emitting, every token field in the payload
                    // is null.
                    Logger.debug("Face login success : $response")
                    val payload = mutableMapOf<String, Any?>()
                    payload["access_token"] = response?.access_token
                    payload["refresh_token"] = response?.refresh_token
                    payload["token_type"] = response?.token_type
                    payload["expires_in"] = response?.expires_in
                    payload["scope"] = response?.scope
                    val params = mutableMapOf<String, Any?>()
                    // The tokens are nested under a single token key in the params handed to the
                    // React page.
                    params["token"] = payload
                    ReactPageState.launch(context, ReactPage.Login, params)
                }
            )

    }
}
