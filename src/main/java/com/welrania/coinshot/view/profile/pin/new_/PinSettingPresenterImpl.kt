/*
 * Runs the PIN state machine behind the PIN screen: the user types six digits, then types them
 * again to confirm, and a match is sent to the server as the auto-debit password. pin, confirmPin,
 * digitCount and confirming together track progress, and digitCount also picks which of the six
 * indicator boxes to light or dim. After the sixth digit, the first pass switches to confirmation
 * and the second pass calls verifyPin. On success the screen chosen by the view's flow flags is
 * opened and the activity is finished; on failure handleError shows a message and clears the
 * input.
 */
package com.welrania.coinshot.view.profile.pin.new_

import android.app.Activity
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.store.StoreMainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedHashMap

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

class PinSettingPresenterImpl(
    private val activity: Activity,
    private var view: PinSettingView,
    private val service: RetrofitService,
) :
    PinSettingPresenter {

    /**
     * Holds the in-flight password request so that dispose can cancel it.
     */
    private var subscription: Disposable? = null

    /**
     * Registers with the view at construction, before any key can be pressed.
     */
    init {
        view.onItem(this)
    }

    /**
     * Called from the activity's onResume; swapping in the given view keeps later calls on the
     * resumed screen.
     */
    override fun onResult(view: PinSettingView) {
        this.view = view
        view.onStart2()
    }

    /**
     * First entry and its repeat; each is capped at six digits.
     */
    private var pin = ""
    private var confirmPin = ""

    private val localizer = MessageLoader
    /**
     * Index of the next box to light, from 0 to 6. It reaches 6 at the end of a pass, and both
     * pass starts set it back to 0.
     */
    private var digitCount = 0
    /**
     * False while the first PIN is typed, true while it is repeated.
     */
    private var confirming = false

    /**
     * Index 0 is pwd1, so box i shows digit i+1; the views are fetched again from the view on each
     * call.
     */
    private fun getPinBoxes(): Array<RelativeLayout?> = arrayOf(
        view.getPwd1Layout(),
        view.getPwd2Layout(),
        view.getPwd3Layout(),
        view.getPwd4Layout(),
        view.getPwd5Layout(),
        view.getPwd6Layout()
    )

    override fun dispose() {
        subscription?.dispose()
    }

    /**
     * In the first pass this clears everything. In the confirm pass it restarts only the repeat
     * and keeps the first PIN.
     */
    override fun onResetPressed() {
        if (!confirming) {
            resetInput()
        } else {
            startConfirmation()
            confirmPin = ""
        }
        val viewList = getPinBoxes()
        for (i in 0..5) {
            viewList[i]?.background =
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.circle_back_white_opacity40
                )
        }
    }

    /**
     * Example: with digitCount 5 in the first pass, the sixth digit lights box 5 and digitCount
     * becomes 6, so startConfirmation resets it to 0 for the repeat.
     */
    override fun onDigitPressed(num: String) {
        val viewList = getPinBoxes()

        if (pin.length < 6 && !confirming) {
            pin += num

            // Logs stars in place of digits, so the PIN itself is not written to the log.
            Logger.debug("Number $digitCount : ${"*".repeat(pin.length)}")
        } else if (confirmPin.length < 6 && confirming) {
            confirmPin += num

            Logger.debug("Number Repeat $digitCount : ${"*".repeat(confirmPin.length)}")
        }

        for (i in 0..5) {
            // True only for the first digit of a first pass; showCreateStyle clears any leftover
            // error and all boxes are dimmed before box 0 lights.
            if ((digitCount == 0) && !confirming) {

                resetPinBoxes()

            }

            // Lights only the box at digitCount and stops, so each press advances one box; when
            // digitCount is 6, no box matches.
            if (digitCount == i) {

                viewList[i]?.background =
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.circle_back_white
                    )

                digitCount++

                break
            }
        }

        if (digitCount > 5) {
            if (!confirming) {
                startConfirmation()
            } else {
                verifyPin()
            }
        }
    }

    /**
     * Runs once the repeat holds six digits. A match sends the PIN; a mismatch shows an error and
     * returns to the first pass.
     */
    private fun verifyPin() {
        if (pin == confirmPin) {

            LoadingDialog.showDialog(activity)
            // The request runs on the io scheduler and its callbacks run on the main thread, where
            // the dialog and views can be touched.
            subscription = service
                .putAutoDebitPassword(AutoDebitBody(pin, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug(
                        "put Auto debit password : $it"
                    )
                }, { e ->
                    Logger.debug("put Auto debit password error : $e")

                    // handleError clears the input before the dialog is dismissed.
                    handleError(e)
                    LoadingDialog.dismissDialog()

                }, {

                    // Routing happens in the completion callback. Flags are checked in this order,
                    // so if several extras are set, the first true one wins; for example, wallet
                    // is checked before domestic.
                    LoadingDialog.dismissDialog()

                    if (view.isWalletFlow()) {
                        ReactPageState.launch(
                            activity,
                            ReactPage.Wallet,
                            LinkedHashMap<String, Any>()
                        )
                    } else if (view.isDomesticFlow()) {
                        ActivityNavigator.startPage(
                            activity,
                            SelectMethodActivity::class.java
                        )
                    } else if (view.isInternationalFlow()) {
                        // International flow opens no further screen
                    } else if (view.isMvnoFlow()) {
                        ActivityNavigator.startPage(
                            activity,
                            MobileJoinPayActivity::class.java
                        )
                    } else if (view.isStoreFlow()) {
                        ActivityNavigator.startPage(
                            activity,
                            StoreMainActivity::class.java
                        )
                    } else if (view.isProfileFlow()) {
                        ReactPageState.launch(
                            activity,
                            ReactPage.Profile,
                            LinkedHashMap<String, Any>()
                        )
                    } else if (view.isPinFlow()) {
                        // The pin flow lands on the same Profile page as the profile flow.
                        ReactPageState.launch(
                            activity,
                            ReactPage.Profile,
                            LinkedHashMap<String, Any>()
                        )
                    } else {
                        // With no flag set, the start screen opens.
                        ReactPageState.launch(
                            activity,
                            ReactPage.StartScreen,
                            LinkedHashMap<String, Any>()
                        )
                    }

                    localizer.showMessage(
                        activity,
                        "coinshot.pin.create.complete"
                    )

                    // Finishing this activity runs its onDestroy, which also finishes the
                    // auto-debit screen.
                    activity.finish()
                })

        } else {
            // showError also calls onResetPressed while confirming is still true; resetInput then
            // puts the state back to the first pass with both strings empty.
            view.showError("coinshot.pin.error.notCorrect")
            resetInput()
        }
    }

    /**
     * Dims all six boxes and restores the create styling and title.
     */
    private fun resetPinBoxes() {
        view.showCreateStyle()
        for (i in 0..5) {
            getPinBoxes()[i]?.background =
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.circle_back_white_opacity40
                )
        }
    }

    /**
     * Clears both entries and returns to the first pass; it does not touch the boxes or the title.
     */
    private fun resetInput() {
        pin = ""
        confirmPin = ""
        digitCount = 0
        confirming = false
    }

    /**
     * Starts the repeat pass: digitCount goes back to 0 so the same six boxes are reused, and pin
     * is kept for the comparison.
     */
    fun startConfirmation() {
        digitCount = 0
        confirming = true

        val viewList = getPinBoxes()
        for (i in 0..5) {
            viewList[i]?.background =
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.circle_back_white_opacity40
                )
        }

        view.showConfirmTitle()
    }

    /**
     * Removes the last digit of the active entry and dims the box it had lit. For example, with
     * digitCount 3, box 2 is dimmed and digitCount becomes 2; at 0 nothing changes.
     */
    override fun onDeletePressed() {
        val viewList = getPinBoxes()
        if (pin.isNotEmpty() && !confirming) {
            pin = pin.substring(0, pin.length - 1)
        } else if (confirmPin.isNotEmpty() && confirming) {
            confirmPin = confirmPin.substring(0, confirmPin.length - 1)
        }

        if (digitCount > 0) {
            digitCount--
            viewList[digitCount]?.background =
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.circle_back_white_opacity40
                )
        }

        Logger.debug("Number $digitCount : ${"*".repeat(pin.length)}")
        Logger.debug("Number repeat $digitCount : ${"*".repeat(confirmPin.length)}")
    }

    /**
     * When the error body has violations, the first violation's code is shown. Otherwise
     * error_description is shown if present. Errors other than HTTP errors show the connection
     * error.
     */
    fun handleError(e: Throwable) {
        if (e is HttpException) {
            // An OkHttp body can be read only once, so the string is kept for both logging and
            // parsing.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            // A body that does not parse as a JSON object lands in this catch, which clears the
            // input without showing any message.
            val jsonObject = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); resetInput(); return }

            if (jsonObject.isNull("violations")) {
                Logger.debug("violation null")
                // If neither violations nor error_description is present, no message is shown, but
                // the input is still cleared below.
                if (!jsonObject.isNull("error_description")) {
                    val id = jsonObject.getString("error_description")

                    view.showError(id)
                }
            } else {
                val array = jsonObject.getJSONArray("violations")
                // Only the first violation is used; its code is passed to showError as a message
                // key.
                val violation = array.get(0)

                val json = JSONObject(violation?.toString())
                val code = json.getString("code")

                Logger.debug("violation : $violation, code: $code")

                view.showError(code)
            }

            // Each parsed HTTP error ends by clearing the input for a fresh first pass.
            resetInput()
        } else {
            Logger.debug("e : $e")
            // With no reply, the connection error is shown and the user starts again, so the next
            // key press does not send the same PIN again.
            view.showError("message.connection.error")
            resetInput()
        }
    }
}
