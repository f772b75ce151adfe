/*
 * Collects a six-digit purchase password one digit at a time, shows each entry on six dot views
 * and six underline layouts read from the view, and posts the purchase as soon as the sixth digit
 * is entered. The slot counter digitCount and the typed string input move together: pressDigit
 * adds one to each, submitInput takes the last one off both, and clearInput resets both to zero.
 * The purchase request runs on the IO scheduler and reports on the main thread. On completion it
 * opens the completion screen and closes the product detail screen, the purchase screen and this
 * screen. Errors go to handleError, which picks a toast, a dialog or the failure screen from the
 * server's violation code.
 */
package com.welrania.coinshot.view.store.password

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.StorePurchase
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog
import com.welrania.coinshot.view.store.detail.StoreProductDetailActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseCompleteActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseFailActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

/**
 * view is a var because onResult swaps in the view handed back by the activity.
 */
class PurchasePasswordPresenter(
    private val context: Activity,
    private var view: StorePasswordView,
    private val service: RetrofitService
) : StorePasswordPresenter {

    /**
     * Holds only the latest purchase request, which dispose cancels.
     */
    private var disposable: Disposable? = null
    /**
     * Number of filled slots, from 0 to 6, and also the index of the next slot to fill.
     */
    private var digitCount = 0
    private var input = ""

    private val strings = MessageLoader

    init {
        // Registers this presenter with the view so that the view's keypad events reach it.
        view.onItem(this)
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun pressDigit(num: String) {
        // With all six slots filled, further presses are ignored until submitInput or clearInput
        // lowers the count.
        if (digitCount > 5) return
        val pwds = getDigitViews()
        val ulines = getDigitLayouts()

        if (input.length < 6) {
            input += num
            // Logs asterisks only, so the digits themselves never reach the log.
            Logger.debug("Number $digitCount : ${"*".repeat(input.length)}")
        }

        // Only the iteration whose index equals digitCount acts. For example, digitCount 2 shows
        // the third dot, colours the third underline, and raises the count to 3.
        for (i in 0 until 6) {
            if (digitCount != i) {
                continue
            }

            pwds[i]?.visibility = View.VISIBLE
            ulines[i]?.background = ContextCompat.getDrawable(context, R.color.colorPrimary)
            digitCount += 1
            break
        }

        // The sixth digit starts the request at once, with no separate confirm step.
        if (digitCount > 5) {
            // 구매 api 호출
            submitPurchase()
        }
    }

    /**
     * Works as a backspace. It drops the last character of input and clears the slot that was
     * filled last.
     */
    override fun submitInput() {
        val pwds = getDigitViews()
        val ulines = getDigitLayouts()

        // Empty input is left as it is.
        if (input.isNotEmpty())
            input = input.substring(0, input.length-1)

        if (digitCount > 0) {
            // Decrementing first makes digitCount point at the slot just filled. For example, a
            // count of 3 hides pwds[2] and greys ulines[2].
            digitCount -= 1
            pwds[digitCount]?.visibility = View.INVISIBLE
            ulines[digitCount]?.background = ContextCompat.getDrawable(context, R.color.greyDF)
        }

        Logger.debug("Number $digitCount : ${"*".repeat(input.length)}")
    }

    override fun clearInput() {
        digitCount = 0
        input = ""

        val pwds = getDigitViews()
        val ulines = getDigitLayouts()

        for (i in 0 until 6) {
            pwds[i]?.visibility = View.INVISIBLE
            ulines[i]?.background = ContextCompat.getDrawable(context, R.color.greyDF)
        }
    }

    /**
     * Array index equals slot index. Entries may be null, and the ?. calls skip them.
     */
    private fun getDigitViews(): Array<TextView?> {
        return arrayOf(view.pwd1,
            view.pwd2,
            view.pwd3,
            view.pwd4,
            view.pwd5,
            view.pwd6)
    }

    private fun getDigitLayouts(): Array<RelativeLayout?> {
        return arrayOf(view.pwdUnder1,
            view.pwdUnder2,
            view.pwdUnder3,
            view.pwdUnder4,
            view.pwdUnder5,
            view.pwdUnder6)
    }

    override fun onResult(view: StorePasswordView) {
        this.view = view
        // Replaces the held view with the one passed in and starts it through onStart2.
        this.view.onStart2()
    }

    private fun submitPurchase() {
        val phone = view.phone
        val id = view.id
        val count = view.count
        val message = view.message
        // The password is the six digits collected in input.
        val enteredPwd = input

        val purchase = StorePurchase(
            phone,
            message,
            count,
            enteredPwd
        )

        // Set in the onNext handler and read in the completion handler. If no item arrives, null
        // goes into the intent.
        var response: StoreProduct? = null

        LoadingDialog.showDialog(context)
        disposable = service.postStorePurchase(id, purchase)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ resp ->
                Logger.debug("post purchase : $resp")
                response = resp
                LoadingDialog.dismissDialog()
            }, { e ->
                Logger.debug("post purchase error : $e")
                handleError(e)
                LoadingDialog.dismissDialog()
            }, {

                // Runs after onNext. It starts the completion screen and then finishes the earlier
                // store screens and this activity.
                val intent = Intent(context, StorePurchaseCompleteActivity::class.java)
                intent.putExtra("response", response)
                context.startActivity(intent)
                finishPurchaseScreens()
                context.finish()
            })
    }

    private fun finishPurchaseScreens() {
        // getInstance returns null when that screen is not alive, so ?. skips it.
        StoreProductDetailActivity.getInstance()?.finish()
        StorePurchaseActivity.getInstance()?.finish()
    }

    /**
     * Only HttpException bodies are parsed; other errors are just logged.
     */
    fun handleError(t: Throwable) {

        when (t) {
            is HttpException -> {

                val errorBody = t.response()?.errorBody()?.string()

                Logger.debug("errorBody : $errorBody")
                try {
                    // A missing body becomes the text "null". JSONObject rejects it, so the catch
                    // below shows a toast.
                    val json = JSONObject(errorBody.toString())

                    // Without violations, error_description is shown if present; otherwise nothing
                    // is shown.
                    if (json.isNull("violations")) {
                        Logger.debug("violation null")
                        if (json.isNull("error_description") == false) {
                            strings.showErrorMessage(context, json.getString("error_description"))
                        }
                    } else {
                        // Only the first violation is used.
                        val violation = json.getJSONArray("violations").get(0)
                        val message = JSONObject(violation?.toString()).getString("message")
                        val code = JSONObject(violation?.toString()).getString("code")

                        Logger.debug("violation : $violation, code: $code")
                        // The violation code picks the reaction. A failed attempt shows its
                        // message as a toast, an unverified auto debit opens
                        // AutoDebitPasswordDialog, and any other code opens the failure screen
                        // with the message.
                        when (code) {
                            "login.message.attemptFailed" -> {
                                Toast.makeText(
                                    context,
                                    message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            "msg.autoDebit.unverified" -> {
                                val dialog = AutoDebitPasswordDialog(
                                    context,
                                    service,
                                    "",
                                    "forgot"
                                )
                                dialog.show()
                            }
                            else -> {
                                // The failure screen receives the violation message under the
                                // "code" extra. The purchase screens are then closed, as on
                                // success.
                                val intent = Intent(context, StorePurchaseFailActivity::class.java)
                                intent.putExtra("code", message)
                                context.startActivity(intent)
                                finishPurchaseScreens()
                                context.finish()
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Any parse failure is shown as the exception text.
                    Toast.makeText(
                        context,
                        e.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else ->
            {
                Logger.debug("e : $t")
            }
        }
    }

}
