/*
 * Collects a six-digit PIN one digit at a time, lights one of six indicator circles per digit, and
 * posts a cash charge as soon as the sixth digit arrives. inputDigit and submitPin move pin and
 * digitCount forward and back together, and the view's six pin layouts mirror digitCount. The
 * charge reads amount and type from the view, shows a loading dialog, then opens a code screen for
 * CVS or ATM, or shows an error message and clears the PIN. The view must call onResult again
 * after it is recreated so later calls reach the live view.
 */
package com.welrania.coinshot.view.wallet.charge.cash.password

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCashPost
import com.welrania.coinshot.data.WalletCashPostBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.charge.cash.amount.WalletChargeCashAmountActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.atm.WalletCashAtmCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

class WalletChargeCashPasswordPresenter2(private val context: Context, private var view: WalletChargeCashPasswordView, private val service: RetrofitService):
    WalletChargeCashPasswordPresenter {

    /**
     * Number of lit circles, from 0 to 6. Reaching 6 sends the charge and blocks further digits
     * until reset or clearPin sets it back to 0.
     */
    private var digitCount = 0
    /**
     * Digits entered so far, kept in step with digitCount and capped at six characters.
     */
    private var pin = ""
    private var disposable: Disposable? = null

    /**
     * Registers this presenter with the view through onItem before any other call can arrive.
     */
    init {
        view.onItem(this)
    }

    /**
     * Rebinds to the given view, for example a recreated screen, so the callbacks below reach it;
     * onStart2 then lets that view set itself up.
     */
    override fun onResult(view: WalletChargeCashPasswordView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Index 0 to 5 matches pin1Layout to pin6Layout, so digitCount is also the index of the next
     * circle to light. Entries may be null.
     */
    private fun getLayouts() : Array<RelativeLayout?> {
        return arrayOf(view.pin1Layout, view.pin2Layout, view.pin3Layout, view.pin4Layout, view.pin5Layout, view.pin6Layout)
    }

    /**
     * Sends the view's amount and type with the current pin. The network call runs on the io
     * scheduler and both callbacks run on the main thread, each dismissing the loading dialog
     * shown here.
     */
    fun requestCharge(){
        val amount: Long = view.amount
        val type: String = view.type
        val amountPin = WalletCashPostBody(amount, pin, type)
        LoadingDialog.showDialog(context)
        disposable = service.postWalletCash(amountPin)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { cash -> onChargeSuccess(type, this, cash) },
                { e1 -> onChargeError(this, e1) }
            )
    }

    private fun onChargeSuccess(type: String, presenter : WalletChargeCashPasswordPresenter2, cash: WalletCashPost) {
        Logger.debug("charge wallet : $cash")

        LoadingDialog.dismissDialog()

        // Only "CVS" and "ATM" open a code screen. Any other type closes the dialog and clears the PIN.
        when(type) {
            "CVS" -> {
                // The code screen gets the barcode, expiry and amount from the reply. This screen
                // closes, and the amount screen finishes too if its instance is set, so neither
                // stays underneath.
                val intent = Intent(presenter.context, WalletCashCvsCodeActivity::class.java)
                intent.putExtra("code", cash.barcode)
                intent.putExtra("expire", cash.expire_dt)
                intent.putExtra("amount", cash.amount)
                presenter.context.startActivity(intent)
                presenter.view.closeView()
                WalletChargeCashAmountActivity.instance?.finish()
            }
            "ATM" -> {
                // Same hand-off as the CVS case, but to the ATM code screen.
                val intent = Intent(presenter.context, WalletCashAtmCodeActivity::class.java)
                intent.putExtra("code", cash.barcode)
                intent.putExtra("expire", cash.expire_dt)
                intent.putExtra("amount", cash.amount)
                presenter.context.startActivity(intent)
                presenter.view.closeView()
                WalletChargeCashAmountActivity.instance?.finish()
            }
            else -> presenter.reset()
        }
    }

    /**
     * The dialog is dismissed before handleError because handleError can return early.
     */
    private fun onChargeError(presenter: WalletChargeCashPasswordPresenter2, e: Throwable) {
        LoadingDialog.dismissDialog()
        Logger.debug("charge wallet error : $e")
        presenter.handleError(e)
    }

    fun handleError(e: Throwable) {
        // Only HttpException errors are read as a JSON body. Other errors are only logged. Both clear the PIN,
        // so the next digit starts a new entry instead of sending the charge again.
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            // A body that is not a JSON object makes the parse throw. That path clears the PIN and
            // returns without showing a message.
            val errorJson = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); reset(); return }
            // With no violations, error_description is shown if present. If neither key is set,
            // nothing is shown, but the PIN is still cleared below.
            if (errorJson.isNull("violations")) {
                Logger.debug("violation null")
                if (!errorJson.isNull("error_description")) {
                    val errorMessage = errorJson.getString("error_description")
                    view.showErrorMessage(errorMessage)
                }
            } else {
                // Only the first violation's message is shown: a violations array whose first
                // object has message X shows X.
                val violation = errorJson.getJSONArray("violations").get(0)
                val obj = JSONObject(violation?.toString())
                val code = obj.getString("message")
                Logger.debug("violation : $violation, code: $code")
                view.showErrorMessage(code)
            }
            reset()
        } else {
            Logger.debug("e : $e")
            reset()
        }
    }

    /**
     * Clears state only, so the circles keep their colours. The next inputDigit, at digitCount 0,
     * repaints them and hides the error message.
     */
    private fun reset() {
        pin = ""
        digitCount = 0
    }

    /**
     * Cancels a pending charge request if one is in flight.
     */
    override fun release() {
        disposable?.dispose()
    }

    /**
     * Unlike reset, this repaints all six circles at once, but it leaves any error message
     * visible.
     */
    override fun clearPin() {
        digitCount = 0
        pin = ""
        val layouts: Array<RelativeLayout?> = getLayouts()
        for (i in 0..5) {
            layouts[i]?.background = ContextCompat.getDrawable(context, R.drawable.circle_back_white_opacity40)
        }

    }

    override fun inputDigit(num: String) {
        // Once six digits are in, further input is ignored until the count is cleared.
        if (digitCount > 5) return
        val pinLayouts: Array<RelativeLayout?> = getLayouts()

        if (pin.length < 6) {
            pin += num
            Logger.debug("Number $digitCount : $pin")
        }



        // Lights only the circle at index digitCount. With digitCount 2, the loop reaches i 2,
        // lights pin3Layout and raises the count to 3. At count 0, the first pass also greys every
        // circle and hides the error from an earlier attempt.
        for (i in 0..5) {
            if (digitCount == 0) {
                resetIndicators()
            }

            if (digitCount == i) {
                pinLayouts[i]?.background = ContextCompat.getDrawable(context, R.drawable.circle_back_white)

                digitCount++
                break
            }
        }

        // The sixth digit, which raises the count from 5 to 6, triggers the charge at once.
        if (digitCount > 5) {
            requestCharge()
        }
    }

    private fun resetIndicators() {
        view.hideErrorMessage()

        val layouts: Array<RelativeLayout?> = getLayouts()
        for (i in 0..5) {
            layouts[i]?.background = ContextCompat.getDrawable(context, R.drawable.circle_back_white_opacity40)
        }
    }

    /**
     * Removes the last digit and greys its circle: with digitCount 3 it greys pin3Layout at index
     * 2. At count 0 only the pin string is touched.
     */
    override fun submitPin() {
        val pinLayouts: Array<RelativeLayout?> = getLayouts()

        if (pin.isNotEmpty()) {
            pin = pin.substring(0, pin.length-1)
        }

        if (digitCount > 0) {
            --digitCount
            pinLayouts[digitCount]?.background = ContextCompat.getDrawable(context, R.drawable.circle_back_white_opacity40)
        }
    }
}
