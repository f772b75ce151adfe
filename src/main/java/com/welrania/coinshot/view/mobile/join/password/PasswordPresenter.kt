/*
 * Drives a six-digit password entry screen in the mobile join payment flow and submits a payment
 * request once the sixth digit is entered. Digits accumulate in number while digitIndex tracks how
 * many of the six TextViews are highlighted. The view's isCharge and isPlanChange flags pick
 * postCharge, postPlanChange or putPay, and each builds its body through buildPay. On success it
 * navigates to the completion screen and finishes the earlier join activities and this one.
 * Failures go through handleChargeError, which may show a message, open a failure screen, or offer
 * to delete an existing virtual account and resend a charge or plan change.
 */
package com.welrania.coinshot.view.mobile.join.password

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPay
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.TitleTwoButtonRoundDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstApprovalActivity
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity
import com.welrania.coinshot.view.mobile.join.confirm.page2.MobileJoinApplicationConfirm2Activity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayFailActivity
import com.welrania.coinshot.view.mobile.join.pay.select.MobileJoinPaySelectActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryDescriptionActivity
import com.welrania.coinshot.view.mobile.join.pickup.method.MobileJoinPickupMethodActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Registers itself with the view through onItem during init; the lateinit view is assigned in
 * init, so it is set before any other method runs.
 */
class PasswordPresenter(context: Activity,
                          view: MobileJoinPasswordView,
                          service: RetrofitService):
    MobileJoinPasswordPresenter {
    private val activity = context
    /**
     * Replaced by onResult, so later calls read from whichever view was attached last.
     */
    private lateinit var view: MobileJoinPasswordView
    /**
     * Digits typed so far, at most six characters; sent as the password field of the payment body.
     */
    private var number = ""
    private val service = service
    /**
     * Holds only the latest request's subscription, and detachView disposes just that one.
     */
    private var disposable: Disposable? = null

    private val notifier = MessageLoader.DEFAULT
    /**
     * Number of highlighted boxes, from 0 to 6; reaching 6 triggers submission.
     */
    private var digitIndex = 0


    init{
        this.view = view
        view.onItem(this)
    }

    override fun onResult(view: MobileJoinPasswordView) {

        this.view = view
        // Swaps in the new view and calls onStart2 on it, without touching the digits already
        // entered.
        view.onStart2()

    }

    override fun detachView() {
        disposable?.dispose()
    }

    override fun cancelInput() {

        // Resets both counters and greys all six boxes; every payment error callback calls this so
        // the user re-enters the password.
        digitIndex = 0
        number = ""
        val pwViews = getPasswordViews()

        for(i in 0 until 6){
            pwViews[i]?.setTextColor(ContextCompat.getColor(activity, R.color.greyDF))
        }
    }

    override fun inputDigit(digit: String) {
        // Once six digits are in, further input is ignored until cancelInput or deleteDigit lowers
        // the index.
        if(digitIndex > 5) return
        val pwViews = getPasswordViews()

        if(number.length < 6){
            number += digit
            Logger.DEFAULT.debug("Number length : ${number.length}")
        }

        // Colours only the box at digitIndex and advances by one. Example: after three digits
        // digitIndex is 3, so the fourth digit colours box 3 and the index becomes 4.
        for (i in 0 until 6){
            if(digitIndex == i){
                pwViews[i]?.setTextColor(ContextCompat.getColor(activity, R.color.mobile))
                Logger.DEFAULT.debug("Index :  $digitIndex")
                digitIndex ++
                break
            }
        }
        // After the sixth digit the index is 6. A charge takes priority over a plan change, and if
        // the view reports neither, putPay is used.
        if(digitIndex > 5){
            if(view.isCharge()){
                postCharge()
            }else if(view.isPlanChange()){
                postPlanChange()
            }else{
                putPay()
            }

        }

    }

    override fun deleteDigit() {
        val pwViews = getPasswordViews()

        // Both steps are guarded, so deleting on empty input changes nothing. Example: with index
        // 4 it drops to 3 and box 3 is greyed again.
        if(number.isNotEmpty()) number = number.substring(0, number.length-1)
        if(digitIndex > 0){
            digitIndex -= 1
            pwViews[digitIndex]?.setTextColor(ContextCompat.getColor(activity, R.color.greyDF))
        }

        Logger.DEFAULT.debug("Number length : ${number.length}")
        Logger.DEFAULT.debug("Index : $digitIndex")
    }

    private fun getPasswordViews(): Array<TextView?> {
        // Array positions 0 to 5 match digit positions; entries may be null, so callers colour
        // them with safe calls.
        return arrayOf(view.getPwd1View(), view.getPwd2View(), view.getPwd3View(), view.getPwd4View(), view.getPwd5View(), view.getPwd6View())
    }




    private fun postCharge(){
        val method = this.view.getMethod()

        var response: MvnoSignupResponse? = null




        val repeatable = view.isRepeatable()
        var amount: Long? = null
        // An amount of 0 is sent as absent (null) rather than as zero.
        if(view.getAmount() != 0L) {
            amount = view.getAmount()
        }
        val complexAmount = view.getComplexAmount()
        val body = buildPay(method, number, repeatable,amount, complexAmount, null)


        Logger.DEFAULT.debug("method : $method, repeatable : $repeatable, amount : $amount")

        LoadingDialog.DEFAULT.showDialog(activity)
        // Work runs on the IO scheduler and results arrive on the main thread. onNext only stores
        // the response, and onComplete reads it; the !! there requires at least one item before
        // completion.
        disposable = service.postMvnoCharge(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.debug("post charge password : $it")
                    response = it
                },
                {
                     Logger.DEFAULT.debug("post charge password error : $it")

                    handleChargeError(activity, it, "charge")

                    LoadingDialog.DEFAULT.dismissDialog()

                    cancelInput()
                },
                {
                    LoadingDialog.DEFAULT.dismissDialog()

                    Logger.DEFAULT.debug("payment : ${response?.payment} , plan : ${response?.plan}")
                    // Navigation comes first, then the earlier join screens are finished, then
                    // this activity.
                    this.view.navigateToComplete(response!!)
                    finishJoinActivities()

                    activity.finish()


                }
            )
    }

    /**
     * Same flow as postCharge plus planSeq. It passes "change" to the error handler, so a resend
     * after deleting a virtual account calls this method again.
     */
    private fun postPlanChange(){
        val method = view.getMethod()
        var response: MvnoSignupResponse? = null
        val repeatable = view.isRepeatable()
        var amount: Long? = null
        if(view.getAmount() != 0L) {
            amount = view.getAmount()
        }
        val complexAmount = view.getComplexAmount()
        val planSeq = view.getPlanSeq()
        // This path is reached only when isCharge is false, so buildPay drops any amount. Example:
        // an amount of 5000 is sent as null.
        val body = buildPay(method, number, repeatable,amount, complexAmount, planSeq)


        Logger.DEFAULT.debug("method : $method, repeatable : $repeatable, amount : $amount, planSeq : $planSeq")


        LoadingDialog.DEFAULT.showDialog(activity)
        disposable = service.postMvnoPlanChange(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.debug("post charge password : $it")
                    response = it
                },
                {
                    Logger.DEFAULT.debug("post charge password error : $it")

                    handleChargeError(activity, it, "change")

                    LoadingDialog.DEFAULT.dismissDialog()

                    cancelInput()
                },
                {
                    LoadingDialog.DEFAULT.dismissDialog()

                    Logger.DEFAULT.debug("payment : ${response?.payment} , plan : ${response?.plan}")
                    this.view.navigateToComplete(response!!)
                    finishJoinActivities()
                    activity.finish()
                }
            )




    }


    /**
     * Sends no amount or plan sequence. Its error type is an empty string, so deleting a virtual
     * account afterwards does not resend this request.
     */
    private fun putPay(){
        val method = view.getMethod()
        val repeatable = view.isRepeatable()
        var response: MvnoSignupResponse? = null
        val complexAmount = view.getComplexAmount()

        val body = buildPay(method, number, repeatable,null, complexAmount, null)


        Logger.DEFAULT.debug("method : $method, repeatable : $repeatable")

        LoadingDialog.DEFAULT.showDialog(activity)
        disposable = service.putMvnoPay(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.debug("put domestic password : $it")
                    response = it
                },
                {
                    Logger.DEFAULT.debug("put doemestic password error : $it")

                    handleChargeError(activity, it, "")

                    LoadingDialog.DEFAULT.dismissDialog()

                    cancelInput()
                }, {
                    LoadingDialog.DEFAULT.dismissDialog()
                    view.navigateToComplete(response!!)
                    finishJoinActivities()
                    activity.finish()
                }
            )
    }

    private fun buildPay(method: String, password: String, repeatable: Boolean?, amount: Long?, complexAmount: Double?, planSeq: Long?): MvnoPay {
        // The complex amount is kept only when a wallet is selected, and the amount only for a
        // charge.
        val complexAmountBody: Double? = if(view.isWalletSelected()){
            complexAmount
        }else null

        val amountBody: Long? = if(view.isCharge()){
            amount
        }else null

        // Only AUTO_DEBIT carries a method_seq, taken from the view and sent as a string; other
        // methods send null.
        var body = if(method == "AUTO_DEBIT"){
            MvnoPay(method = method, method_seq = view.getMethodSeq().toString(),
                password = password, periodic = repeatable,
                amount = amountBody, complex_payment_amount = complexAmountBody, plan_seq = planSeq)
        }else{
            MvnoPay(method = method, method_seq = null, password = password,
                periodic = repeatable,
                amount = amountBody, complex_payment_amount = complexAmountBody, plan_seq = planSeq)
        }
        return body
    }


    /**
     * On success it shows the cancel message, then resends the original request for "charge" or
     * "change" using the current number. Any other type stops after the message. On failure it
     * shows a general error.
     */
    private fun deleteVirtualAccount(type: String){
        disposable = service.deleteMvnoVirtualAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.debug("cancel virtual : $it")
                    notifier.showMessage(activity, "mvno.pay.cancel.cancel")
                    if(type=="charge"){
                        postCharge()
                    }else if(type == "change"){
                        postPlanChange()
                    }

                },
                {
                    Logger.DEFAULT.debug("cancel virtual failed : $it")
                    ErrorHandler.showErrorMessage(activity, it)
                }
            )

    }

    /**
     *
     * handle error of a payment request
     *
     * */
    private fun handleChargeError(activity: Activity, e: Throwable, type: String){
        if(e is HttpException) {
            var errorMessage : String? = null
            // The error body is read once here; the response must be non-null, and a body that is
            // not JSON is reported as a general error.
            val errorBody = e.response()!!.errorBody()?.string()
            Logger.DEFAULT.debug("errorBody : $errorBody")
            val errorBodyObject = try {
                JSONObject(errorBody.toString())
            } catch (ex: JSONException) {
                ErrorHandler.showErrorMessage(activity, e)
                return
            }

            // Without violations, error_description is shown if present; if that is also missing,
            // nothing is shown to the user.
            if(errorBodyObject.isNull("violations")){
                Logger.DEFAULT.debug("violation null")
                if(!errorBodyObject.isNull("error_description")){
                    errorMessage = errorBodyObject.getString("error_description")
                    notifier.showMessage(activity, errorMessage)
                }
            }else{
                //받아온 violation은 array이므로 JSONArray 형태로 받아온 후 ["violations"]를 뺀 객체를 가져오기 위해 .get(0)을 한 것
                val violation = errorBodyObject.getJSONArray("violations").get(0)

                //.get(0) 한 객체를 다시 JSONObject형태로 변환 후 새로운 객체(String)를 가져오기 위해 ["message"]를 한 것 - "message":message
                val message = JSONObject(violation?.toString()).getString("message")
                // The violation code, not its message, selects which of the three branches below
                // handles the error.
                val code = JSONObject(violation?.toString()).getString("code")
                Logger.DEFAULT.debug("violation : $violation, message: $message")


                // A failed attempt shows only a toast, and the error callback then clears the
                // entry so the user can retry.
                if(code == "login.message.attemptFailed"){
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }else if(code == "mvno.payment.virtualAccount.already"){
                    // The password is captured before the dialog because the error callback runs
                    // cancelInput right after this returns and empties number. onOk restores it so
                    // the resend carries the same password.
                    val password = number
                    TitleTwoButtonRoundDialog(activity, "mvno.pay.virtualAccount.exist.title",
                        "mvno.pay.virtualAccount.exist.content" , object : TitleTwoButtonRoundDialog.RoundOkListener{
                            override fun onOk() {
                                if(type == "charge" || type == "change") number = password
                                deleteVirtualAccount(type)
                            }
                        }).show()
                }else{
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    // Any other violation shows a toast and opens the failure screen with the
                    // message as an extra. It then finishes this activity and the earlier join
                    // activities.
                    val intent = Intent(activity, MobileJoinPayFailActivity::class.java)
                    intent.putExtra("message", message)
                    activity.startActivity(intent)
                    activity.finish()
                    finishJoinActivities()
                }
            }

        }else{
            // Non-HTTP errors are logged and reported to the user.
            Logger.DEFAULT.debug("e : $e")
            // Non-HTTP failures show a fixed connection error message instead of details from the
            // exception.
            notifier.showMessage(activity, "message.connection.error")
        }
    }

    private fun finishJoinActivities(){
        // Each screen is finished only if its static instance accessor returns a non-null
        // activity; the others are skipped.
        MobileJoinFirstApprovalActivity.getInstance()?.finish()
        MobileJoinPickupMethodActivity.getInstance()?.finish()
        MobileJoinDeliveryDescriptionActivity.getInstance()?.finish()
        MobileJoinDeliveryActivity.getInstance()?.finish()
        MobileJoinApplicationConfirm1Activity.getInstance()?.finish()
        MobileJoinApplicationConfirm2Activity.getInstance()?.finish()
        MobileJoinPaySelectActivity.getInstance()?.finish()
        MobileJoinPayActivity.current()?.finish()
    }

}
