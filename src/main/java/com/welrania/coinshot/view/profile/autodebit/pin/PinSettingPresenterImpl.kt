/*
 * Sends a new auto-debit PIN to the server when both entries match. When the request completes, it
 * opens the next screen chosen by the view's flags and finishes the activity. The view is held as
 * a var because onResult swaps in the current view before calling onStart2, so the flag reads use
 * the live screen. Only the latest request is kept in disposable, and dispose cancels it. Request
 * errors are turned into user messages by showError.
 */
package com.welrania.coinshot.view.profile.autodebit.pin

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.AutoDebit
import com.welrania.coinshot.data.AutoDebitBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.store.StoreMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class PinSettingPresenterImpl(
        private val activity: Activity,
        private var view: PinSettingView,
        private val service: RetrofitService) : PinSettingPresenter {
    private val translator = MessageLoader.DEFAULT
    var disposable: Disposable? = null
        private set

    init {
        // Registers this presenter with the view while it is being constructed.
        view.onItem(this)
    }

    override fun submitPassword(pwd: String, pwdRe: String, type: String, tid: String) {
        if (pwd == pwdRe) {
            // Each submit disposes the previous request before replacing disposable.
            disposable?.dispose()
            // Only pwd is sent in the body; a mismatch in the else branch shows a message without
            // any request.
            disposable = service.putAutoDebitPassword(AutoDebitBody(pwd, null))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe({ r -> onPutSuccess(r) },
                            { e -> onPutError(e) },
                            { onPutComplete() })
        } else {
            translator.showMessage(activity, "message.validation.password.notMatched")
        }
    }

    /**
     * Only logs; the navigation waits for the completion callback.
     */
    private fun onPutSuccess(autoDebit: AutoDebit) {
        Logger.debug("put Auto debit password : $autoDebit")
    }

    /**
     * No completion follows an error, so the screen stays open for another try.
     */
    private fun onPutError(e: Throwable) {
        Logger.debug("put Auto debit password error : $e")
        showError(activity, e)
    }

    private fun onPutComplete() {
        // The first true flag wins. For example, with both wallet and domestic set, only the
        // Wallet page opens.
        if (view.isWallet()) {
            ReactPageState.launch(activity, ReactPage.Wallet, mutableMapOf())
        } else if (view.isDomestic()) {
            ActivityNavigator.startPageWithIntent(activity, SelectMethodActivity::class.java)
        } else if (view.isInternational()) {

        } else if (view.isMvno()) {
            ActivityNavigator.startPageWithIntent(activity, MobileJoinPayActivity::class.java)
        } else if (view.isStore()) {
            ActivityNavigator.startPageWithIntent(activity, StoreMainActivity::class.java)
        } else {
            // Reached only when all five flags are false; isPin then picks Profile over
            // ManageAccount.
            if (view.isPin()) {
                ReactPageState.launch(activity, ReactPage.Profile, mutableMapOf())
            } else {
                ReactPageState.launch(activity, ReactPage.ManageAccount, mutableMapOf())
            }
        }
        // Runs after every branch, so this screen never stays on the back stack after a save.
        activity.finish()
    }

    override fun onResult(view: PinSettingView) {
        this.view = view

        view.onStart2()
    }

    override fun dispose() {
        // Cancelling the pending request keeps its callbacks from touching a destroyed activity.
        if (disposable != null) disposable?.dispose()
        translator.dispose()
    }

    /**
     * For HttpException errors the body is parsed as JSON. A violations array shows its first message as raw
     * toast text. Otherwise error_description is treated as a message code and translated, and
     * with neither field nothing is shown. Any other error is only logged.
     */
    fun showError(context: Context, e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            // A null body becomes the text "null", which JSONObject rejects. Any body that fails
            // to parse is only logged, and nothing is shown.
            val bodyJson = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }
            if (bodyJson.isNull("violations")) {
                Logger.debug("violation null")
                if (!bodyJson.isNull("error_description")) {
                    val msgCode = bodyJson.getString("error_description")
                    translator.showMessage(context, msgCode)
                }
            } else {
                val violations = bodyJson.getJSONArray("violations")
                // Only the first violation is used. For example,
                // {"violations":[{"message":"A"},{"message":"B"}]} shows "A".
                val violation = violations.get(0)
                val violationJson = JSONObject(violation?.toString())
                val msgCode = violationJson.getString("message")
                Logger.debug("violation : $violation, code: $msgCode")

                Toast.makeText(context, msgCode, Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }
}
