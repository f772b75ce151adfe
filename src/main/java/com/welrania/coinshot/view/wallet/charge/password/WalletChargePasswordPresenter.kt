/*
 * Runs a six-slot numeric password pad for wallet charging. Each digit lights the next slot, and
 * filling the sixth slot sends the digits either as a cash charge or as an OPENPLATFORM wallet
 * charge, depending on view.isCash. The pad state is position and input, which enterDigit, confirm
 * and deleteDigit keep in step with the slot views. Results arrive on the main thread: success
 * opens the next screen and finishes earlier charge screens through their static instances, and
 * every failure goes through showChargeError and then clears the pad.
 */
package com.welrania.coinshot.view.wallet.charge.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCashPostBody
import com.welrania.coinshot.data.WalletCharge
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.wallet.charge.auto.WalletChargeAutoActivity
import com.welrania.coinshot.view.wallet.charge.cash.amount.WalletChargeCashAmountActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.atm.WalletCashAtmCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity
import com.welrania.coinshot.view.wallet.charge.complete.WalletChargeCompleteActivity
import com.welrania.coinshot.view.wallet.charge.fail.WalletChargeFailActivity
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

class WalletChargePasswordPresenter (
    private val activity: Activity,
    view: WalletPasswordView,
    private val service: RetrofitService
) : WalletPasswordPresenter {

    private val messages = MessageLoader

    /**
     * Index of the next slot to fill, from 0 to 6. At 6 all slots are full and a request has been
     * started.
     */
    private var position: Int = 0
    /**
     * Digits typed so far, at most six, sent as the password in both request bodies.
     */
    private var input: String = ""
    /**
     * Holds only the latest request, so release disposes just that one.
     */
    private var disposable : Disposable? = null
    /**
     * The presenter registers itself with the view once, at construction, through onItem.
     */
    private var view = view.apply {
        this.onItem(this@WalletChargePasswordPresenter)
    }

    /**
     * Swaps in the view handed back on resume and has it run onStart2. The digit helpers read
     * slots from this field, so they follow the new view.
     */
    override fun onResult(view: WalletPasswordView) {
        this.view = view.apply {
            this.onStart2()
        }
    }

    override fun release() {
        disposable?.dispose()
    }

    /**
     * The body takes seq and amount from the view and the typed digits as the password. onNext
     * only logs, and navigation waits for onComplete, which opens the complete screen with the
     * amount, closes this pad and finishes the method and auto charge screens if they still exist.
     */
    fun requestCharge(){
        val seq = view.seq
        val amount = view.amount
        val charge = WalletCharge(seq, "OPENPLATFORM", amount, input, null)
        LoadingDialog.instance.showDialog(activity)
        // subscribeOn applies to the whole upstream wherever it sits in the chain, so the call
        // runs on the io scheduler while all three callbacks run on the main thread.
        disposable = service.postWalletCharge("charge", charge)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("post charge wallet : $it")
            },{
                LoadingDialog.instance.dismissDialog()
                Logger.debug("charge wallet fail : $it")
                showChargeError(activity,it)
                // Without this reset, position stays at 6 and enterDigit ignores every further
                // key.
                deleteDigit()
            },{
                LoadingDialog.instance.dismissDialog()
                val intent = Intent(activity, WalletChargeCompleteActivity::class.java)
                intent.putExtra("amount", amount)
                activity.startActivity(intent)
                view.close()
                WalletChargeMethodActivity.getInstance()?.finish()
                WalletChargeAutoActivity.getInstance()?.finish()
            })
    }

    /**
     * Success is handled in onNext. Only the types "CVS" and "ATM" navigate; for any other type
     * the dialog closes and the pad stays open. On error the pad is cleared, as for a wallet
     * charge, so the next digit starts a new entry instead of sending the same input again.
     */
    fun requestCashCharge(){
        val amount = view.amount
        val type = view.type
        val body = WalletCashPostBody(amount, input, type)
        LoadingDialog.instance.showDialog(activity)
        disposable = service.postWalletCash(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("charge wallet : $it")
                LoadingDialog.instance.dismissDialog()
                when (type) {
                    "CVS" -> {
                        val intent = Intent(activity, WalletCashCvsCodeActivity::class.java)
                        intent.putExtra("code", it.barcode)
                        intent.putExtra("expire", it.expire_dt)
                        intent.putExtra("amount", it.amount)
                        activity.startActivity(intent)
                        view.close()
                        WalletChargeCashAmountActivity.instance?.finish()
                    }
                    "ATM" -> {
                        val intent = Intent(activity, WalletCashAtmCodeActivity::class.java)
                        intent.putExtra("code", it.barcode)
                        intent.putExtra("expire", it.expire_dt)
                        intent.putExtra("amount", it.amount)
                        activity.startActivity(intent)
                        view.close()
                        WalletChargeCashAmountActivity.instance?.finish()
                    }
                }
            },{
                LoadingDialog.instance.dismissDialog()
                Logger.debug("charge wallet error : $it")
                showChargeError(activity,it)
                deleteDigit()
            })
    }

    /**
     * Only HttpException bodies reach the user; other errors are only logged. A missing body
     * becomes the text "null", which fails to parse. Any parse failure, an empty violations array
     * included, is shown as the exception text in a toast.
     */
    fun showChargeError(context: Context, e: Throwable) {
        if (e is HttpException) {
            val error = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $error")
            try {
                val jsonObject = JSONObject(error.toString())

                // check if violations is missing or null
                if(jsonObject.isNull("violations")){
                    Logger.debug("violation null")
                    if(!jsonObject.isNull("error_description")){
                        messages.showToast(context, jsonObject.getString("error_description"))
                    }
                }else{
                    // Only the first violation counts. A code containing "openplatform.code" opens
                    // the fail screen with the message under the "code" extra and finishes the
                    // earlier charge screens; any other code becomes a long toast.
                    val violation = jsonObject.getJSONArray("violations")[0]
                    val message = JSONObject(violation.toString()).getString("message")
                    val code = JSONObject(violation.toString()).getString("code")
                    Logger.debug("violation : $violation, code: $code")
                    if(code.contains("openplatform.code")){
                        val intent = Intent(context, WalletChargeFailActivity::class.java)
                        intent.putExtra("code", message)
                        context.startActivity(intent)
                        view.close()
                        WalletChargeMethodActivity.getInstance()?.finish()
                        WalletChargeAutoActivity.getInstance()?.finish()
                    }else{
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }
                }
            } catch (ex: Exception) {
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }

    /**
     * Resets the whole pad: input becomes empty, position becomes 0, and all six slots are hidden
     * with grey underlines.
     */
    override fun deleteDigit() {
        position = 0
        input = ""
        val pwdDigits = getDigitViews()
        val pwdDigitBottoms = getDigitLayouts()
        for (i in 0 until 6) {
            pwdDigits[i]?.visibility = View.INVISIBLE
            pwdDigitBottoms[i]?.background = ContextCompat.getDrawable(activity, R.color.greyDF)
        }
    }

    /**
     * The loop lights only the slot at position and increments position once. For example, after
     * five digits position is 5, so the sixth call lights slot 5, sets position to 6 and triggers
     * the request below.
     */
    override fun enterDigit(num: String) {
        if(position > 5) return
        val pwdDigits = getDigitViews()
        val pwdDigitBottoms = getDigitLayouts()
        if(input.length < 6){
            input += num
            Logger.debug("Number $position : ${"*".repeat(input.length)}")
        }
        for(i in 0..5){
            if(position == i) {
                pwdDigits[i]?.visibility = View.VISIBLE
                pwdDigitBottoms[i]?.background = ContextCompat.getDrawable(activity, R.color.colorPrimary)
                position++
                break
            }
        }
        // Only the call that fills the sixth slot sends; while position is 6, further calls
        // return early above.
        if(position > 5) {
            if(view.isCash){
                // cash charge
                requestCashCharge()
            }else{
                // wallet charge
                requestCharge()
            }
        }
    }

    /**
     * Removes the last digit. It drops one character from input and, when a slot is lit, steps
     * position back and hides and greys that slot. On an empty pad nothing changes.
     */
    override fun confirm() {
        val pwdDigits = getDigitViews()
        val pwdDigitBottoms = getDigitLayouts()
        if(input.isNotEmpty()) input = input.substring(0, input.length-1)
        if(position > 0){
            position--
            pwdDigits[position]?.visibility = View.INVISIBLE
            pwdDigitBottoms[position]?.background = ContextCompat.getDrawable(activity, R.color.greyDF)
        }
        Logger.debug("Number $position : ${"*".repeat(input.length)}")
    }

    /**
     * Both helpers rebuild their arrays from the current view on each call. Index i is slot i, and
     * the safe calls skip null entries.
     */
    private fun getDigitLayouts(): Array<RelativeLayout?> {
        return arrayOf(view.pwdUnder1,view.pwdUnder2,view.pwdUnder3,view.pwdUnder4,view.pwdUnder5,view.pwdUnder6)
    }

    private fun getDigitViews(): Array<TextView?> {
        return arrayOf(view.pwd1,view.pwd2,view.pwd3,view.pwd4,view.pwd5,view.pwd6)
    }
}
