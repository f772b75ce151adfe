/*
 * Collects a six-digit PIN one keypad tap at a time and submits it with the view's key through
 * RetrofitService.putDomesticPassword. pin and digitIndex move together: each accepted digit
 * appends to pin, shows one dot TextView and colors its underline, and the sixth digit triggers
 * submission. A completed request opens LocalCompleteActivity and closes the earlier flow screens.
 * A failed one shows the server's message and resets the entry; for any violation other than a
 * failed attempt, it also leaves the flow for the local history page.
 */
package com.welrania.coinshot.view.local.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitBody
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.local.account.LocalAccountActivity
import com.welrania.coinshot.view.local.amount.InputAmountActivity
import com.welrania.coinshot.view.local.complete.LocalCompleteActivity
import com.welrania.coinshot.view.local.confirm.LocalConfirmActivity
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.local.wallet.LocalWalletActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class LocalPasswordPresenterImpl(
        context: Activity, view: LocalPasswordView,
        service: RetrofitService
) : LocalPasswordPresenter {

    /**
     * Index 0 is the first digit's underline, matching getTextViews, so both arrays are indexed by
     * digitIndex.
     */
    private fun getLayouts(): Array<RelativeLayout?> {
        return arrayOf(view.getPwdUnder1(), view.getPwdUnder2(), view.getPwdUnder3(), view.getPwdUnder4(), view.getPwdUnder5(), view.getPwdUnder6())
    }

    /**
     * Count of filled slots, from 0 to 6; it reaches 6 only on the sixth digit, which submits the
     * PIN.
     */
    private var digitIndex = 0
    /**
     * Kept so that detachView can cancel the pending request.
     */
    private var subscription: Disposable? = null
    private val activity = context
    private val service = service
    private var pin = ""

    private val ui = MessageLoader

    /**
     * Replaced by onResult on each resume, so the slot getters always read from the current
     * activity.
     */
    private var view = view

    init {
        // Registers itself as the view's presenter during construction.
        view.onItem(this)
    }


    companion object {
        /**
         * Only logs values the request emits; navigation is tied to the completion callback, not
         * to these values.
         */
        private fun logPasswordResult(transaction: DomesticTransaction) {
            Logger.debug("put domestic password : $transaction")
        }
        private fun onSubmitError(presenter: LocalPasswordPresenterImpl, error: Throwable) {
            Logger.debug("put doemestic password error : $error")
            presenter.handleError(presenter.activity, error)
            LoadingDialog.dismissDialog()
            // Resetting the entry lets the user type the PIN again from the first slot.
            presenter.clearInput()
        }

        private fun onSubmitSuccess(presenter: LocalPasswordPresenterImpl, key: String) {
            LoadingDialog.dismissDialog()
            val intent = Intent(presenter.activity, LocalCompleteActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // The same key sent with the PIN is passed on as the "key" extra.
            intent.putExtra("key", key)
            presenter.activity.startActivity(intent)

            // Each earlier screen of the flow is closed through its static accessor when one is
            // returned, and then this screen finishes itself.
            SelectMethodActivity.getInstance()?.finish()
            InputAmountActivity.getInstance()?.finish()
            LocalAccountActivity.getInstance()?.finish()
            LocalConfirmActivity.getInstance()?.finish()
            LocalWalletActivity.get()?.finish()

            presenter.activity.finish()

        }


    }

    private fun finishAllScreens() {
        // Opens the local history page with no parameters before closing the flow screens.
        ReactPageState.launch(activity, ReactPage.History_Local_List, LinkedHashMap())

        SelectMethodActivity.getInstance()?.finish()
        InputAmountActivity.getInstance()?.finish()
        LocalAccountActivity.getInstance()?.finish()
        LocalConfirmActivity.getInstance()?.finish()
        LocalWalletActivity.get()?.finish()
        activity.finish()

    }

    private fun logFailure(code: String) {
        val analytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("code", code)
        // Reports the violation code as the "code" parameter of a local_fail analytics event.
        analytics.logEvent("local_fail", bundle)
    }

    /**
     * Only HttpException errors are parsed as a JSON body; anything else is just logged. With no violations,
     * error_description is shown if present. Otherwise the first violation's message is toasted.
     */
    private fun handleError(context: Context, error: Throwable) {
        when (error) {
            is HttpException -> try {
                val errorBody = error.response()?.errorBody()
                // With no error body, response is null and toString yields the text "null", which
                // JSONObject rejects with a JSONException that is caught below.
                val response = errorBody?.string()
                Logger.debug("errorBody : $response")
                val jsonHelper = JSONObject(response.toString())
                if (jsonHelper.isNull("violations")) {
                    Logger.debug("violation null")
                    if (!jsonHelper.isNull("error_description"))
                        ui.showMessageToast(context, jsonHelper.getString("error_description"))
                } else {
                    // Only the first violation is used, and any others are ignored.
                    val violation = jsonHelper.getJSONArray("violations").get(0)
                    val message = JSONObject(violation?.toString()).getString("message")
                    // message and code are both read before the toast, so a violation missing
                    // either key ends in the catch without a toast.
                    val code = JSONObject(violation?.toString()).getString("code")
                    Logger.debug("violation : $violation, message: $message")
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    // A failed attempt only shows the toast and leaves the user on the keypad,
                    // where the caller clears the entry; any other violation code leaves the flow
                    // and is logged to analytics.
                    if (code != "login.message.attemptFailed") {
                        finishAllScreens()
                        logFailure(code)
                    }
                }
            } catch (e: org.json.JSONException) {
                // Bodies that cannot be parsed are only logged; the caller still dismisses the
                // dialog and clears the entry.
                Logger.debug("e : $e")
            }
            else -> {
                Logger.debug("e : $error")
            }
        }
    }

    override fun detachView() {
        subscription?.dispose()
        ui.dispose()
    }


    private fun submitPassword() {

        val key = view.getKey()
        // The entered pin is the first argument; the second is passed as null.
        val body = AutoDebitBody(pin, null)

        // Both onSubmitError and onSubmitSuccess dismiss this dialog.
        LoadingDialog.showDialog(activity)

        // The request runs on the IO scheduler and its callbacks run on the main thread, which the
        // view, toast and navigation calls in them require.
        subscription = service.putDomesticPassword("confirm", key, body).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({ logPasswordResult(it) }, { onSubmitError(this, it) }) {
                   onSubmitSuccess(this,key)
                }
    }

    override fun clearInput() {
        // Resets both counters together, then hides all six dots and greys their underlines,
        // whatever digitIndex was.
        digitIndex = 0
        pin = ""
        val textViews = getTextViews()
        val layouts = getLayouts()
        for (index in 0..5) {
            textViews[index]?.visibility = View.INVISIBLE
            layouts[index]?.setBackgroundColor(ContextCompat.getColor(activity, R.color.greyDF))
        }
    }

    override fun onResult(view: LocalPasswordView) {
        // Swaps in the resumed view before asking it to rebind its clicks and titles.
        this.view = view
        view.onStart2()
    }

    private fun getTextViews(): Array<TextView?> {
        return arrayOf(view.getPwd1(), view.getPwd2(), view.getPwd3(),
                view.getPwd4(), view.getPwd5(), view.getPwd6())
    }

    override fun deleteDigit() {
        val textViews = getTextViews()
        val layouts = getLayouts()
        // pin and digitIndex are checked separately, so deleting from an empty entry does nothing.
        // For example, pin "123" with digitIndex 3 becomes "12" with digitIndex 2, and the slot at
        // index 2 (the third dot) is hidden and greyed.
        if (pin.isNotEmpty()){
            pin = pin.substring(0,pin.length -1)
        }

        if (digitIndex > 0) {
            digitIndex--
            textViews[digitIndex]?.visibility = View.INVISIBLE

            layouts[digitIndex]?.setBackgroundColor(ContextCompat.getColor(activity, R.color.greyDF))
        }
        // the PIN itself is masked in the log
        val number = "*".repeat(pin.length)
        Logger.debug("Number : $number")
        Logger.debug("Index : $digitIndex")
    }

    override fun inputDigit(num: String) {
        // Taps after the sixth digit are ignored, both while the request is pending and after
        // success, because digitIndex stays at 6 until clearInput runs.
        if (digitIndex > 5) return
        val textViews = getTextViews()
        val layouts = getLayouts()
        if (pin.length < 6) {
            pin += num
            // the PIN itself is masked in the log
            val number = "*".repeat(pin.length)
            Logger.debug("Number : $number")
        }

        // Shows the slot at digitIndex and advances the count: with digitIndex 2, the third dot
        // appears, its underline turns colorPrimary and digitIndex becomes 3.
        for (index in 0..5) {
            if (digitIndex == index) {
                textViews[index]?.visibility = View.VISIBLE
                layouts[index]?.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                Logger.debug("Index :  $digitIndex")
                digitIndex++
                break
            }
        }
        // all six digits entered: submit the PIN
        if (digitIndex > 5) {
            submitPassword()
        }

    }
}
