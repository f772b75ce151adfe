/*
 * Drives the mobile-join payment screen by sending payment and auto-debit requests through the
 * Retrofit service and passing the results back to the view. Each request is an RxJava chain that
 * runs on the io scheduler and delivers on the Android main thread. Its onNext handler stores the
 * single response in a local variable, and its onComplete handler hands that response to the view,
 * so the view sees a result only after the stream completes. Charge and change submissions cache
 * their arguments in fields. When the server reports an existing virtual account, showError can
 * then offer a dialog whose confirmation calls cancelVirtual, which deletes that account and
 * repeats the same submission. A successful charge, change or password submission closes the
 * earlier join-flow activities and then finishes this one.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.ComplexAmount
import com.welrania.coinshot.data.MvnoPay
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.TitleTwoButtonRoundDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstApprovalActivity
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity
import com.welrania.coinshot.view.mobile.join.confirm.page2.MobileJoinApplicationConfirm2Activity
import com.welrania.coinshot.view.mobile.join.pay.select.MobileJoinPaySelectActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryDescriptionActivity
import com.welrania.coinshot.view.mobile.join.pickup.method.MobileJoinPickupMethodActivity
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Constructing the presenter registers it with the first view through onItem; onResult can later
 * swap in another view, and all later callbacks go to the new one.
 */
class MvnoPayPresenterImpl(private val activity: Activity, private var view: WithdrawView, private val service: RetrofitService)
    : WithdrawPresenter {

    /**
     * Holds only the latest subscription. Each new request overwrites it without disposing the
     * earlier one, so loadWalletInfo can cancel only the most recent request.
     */
    private var disposable: Disposable? = null
    private val messages = MessageLoader.DEFAULT
    /**
     * autoDebit, method and changeDay keep the arguments of the last postCharge or postChange
     * call, so cancelVirtual can resend it; changeDay is set only by postChange.
     */
    private var autoDebit = false
    private var method = ""
    private var changeDay : Long? = 0
    /**
     * Set from view.getWithdrawLimit() when that returns non-zero; otherwise it keeps its earlier
     * value, which starts as null.
     */
    private var accountId: Long? = null

    /**
     * Filled by refreshView with only AVAILABLE or WILL_EXPIRE accounts.
     */
    private val autoDebitAccounts = ArrayList<AutoDebitAccount>()

    init {
        view.onItem(this)
    }

    /**
     * Replaces the view and calls onStart2 on the new one.
     */
    override fun onResult(view: WithdrawView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Returns the live list instance rather than a copy, or null when refreshView found no usable
     * account, so callers test for null instead of for an empty list.
     */
    override fun getAutoDebitAccounts(): ArrayList<AutoDebitAccount>? {
        return if (autoDebitAccounts.isNotEmpty()) {
            autoDebitAccounts
        } else {
            null
        }
    }

    /**
     * Only the two boolean flags of the response are read, and each picks one of two view calls on
     * its own; a failure is only logged, with no change to the view.
     */
    override fun requestAutoDebitAccounts() {
        disposable = service.getMvnoPayment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({ response ->
                    if (response.auto_debit) {
                        view.showConnectionError()
                    } else {
                        view.showAutoDebitEmpty()
                    }
                    if (response.virtual_account) {
                        view.showLoading()
                    } else {
                        view.hideLoading()
                    }

                }, { e ->
                    Logger.DEFAULT.debug("get mvno payment error : $e")
                })
    }

    /**
     * Sends exactly one request: isCharge takes precedence over isChange, and when both are false
     * the pay is sent through putPassword.
     */
    override fun setAutoDebitState(isCharge: Boolean, isChange: Boolean, autoDebit: Boolean, method: String, changeDay : Long?) {

        if (isCharge) {
            postCharge(autoDebit, method)

        } else if (isChange) {
            postChange(autoDebit, method, changeDay)

        } else {
            putPassword(autoDebit, method)
        }
    }

    private fun postChange(autoDebit: Boolean, method: String, changeDay: Long?) {

        // Assigned in onNext and read in onComplete; if the stream completes without an item, the
        // !! below throws.
        var response: MvnoSignupResponse? = null

        this.autoDebit = autoDebit
        this.method = method
        this.changeDay = changeDay
        // A zero from the view leaves accountId unchanged, so an id stored by an earlier call can
        // be sent again.
        if ( view.getWithdrawLimit() != 0L) {
            this.accountId = view.getWithdrawLimit()
        }

        // The fourth argument is the inverse of autoDebit, changeDay goes in the last slot, and
        // the remaining slots stay null.
        val pay = MvnoPay(method, null, null, !autoDebit, accountId, null, changeDay)

        // Shown before subscribing and dismissed in both the error and the completion handler.
        LoadingDialog.showDialog(activity)
        disposable = service.postMvnoPlanChange (pay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("post change : $it")
                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("post change error : $e")
                    // The type "change" lets the virtual-account dialog resend postChange with the
                    // cached fields.
                    showError(activity, e, "change")
                    LoadingDialog.dismissDialog()

                }, {
                    LoadingDialog.dismissDialog()

                    Logger.DEFAULT.debug("payment : ${response?.payment} , plan : ${response?.plan}")
                    view.showSignupError(response!!)

                    // The other join screens are closed before this activity, so the user does not
                    // return to them.
                    finishJoinActivities()
                    activity.finish()
                })
    }

    /**
     * Same flow as postChange but sends postMvnoCharge and leaves the changeDay field untouched.
     */
    private fun postCharge(autoDebit: Boolean, method: String) {

        var response: MvnoSignupResponse? = null

        this.autoDebit = autoDebit
        this.method = method
        if ( view.getWithdrawLimit() != 0L) {
            this.accountId = view.getWithdrawLimit()
        }

        // The last slot is null here, where postChange passes changeDay.
        val pay = MvnoPay(method, null, null, !autoDebit, accountId, null, null)
        LoadingDialog.showDialog(activity)
        disposable = service.postMvnoCharge (pay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("post charge : $it")
                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("post charge error : $e")
                    showError(activity, e, "charge")
                    LoadingDialog.dismissDialog()

                }, {
                    LoadingDialog.dismissDialog()

                    Logger.DEFAULT.debug("payment : ${response?.payment} , plan : ${response?.plan}")
                    view.showSignupError(response!!)

                    finishJoinActivities()
                    activity.finish()
                })

    }

    /**
     * Called only from the dialog in showError. Once the virtual account is deleted, it resends
     * the request named by type using the cached fields. For "complex" or "signupComplex" it only
     * shows the toast, so those requests are not sent again.
     */
    private fun cancelVirtual(type : String) {

        disposable = service.deleteMvnoVirtualAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({ response ->
                    Logger.DEFAULT.debug("cancel virtual : $response")

                    messages.showToast(activity, "mvno.pay.virtual.cancel")

                    if (type == "change") {
                        postChange(autoDebit, method, changeDay)

                    } else if (type == "charge") {
                        postCharge(autoDebit, method)
                    }

                }, { e ->
                    Logger.DEFAULT.debug("cancel virtual failed : $e")
                    // No loading dialog is open on this path, so there is none to dismiss.
                    ErrorHandler.showErrorMessage(activity, e)
                })
        }

    /**
     * Unlike the charge and change paths, this one caches no arguments and sends no accountId.
     * Errors go to ErrorHandler rather than showError, so no virtual-account dialog can appear.
     */
    private fun putPassword(autoDebit: Boolean, method: String) {

        var response: MvnoSignupResponse? = null

        val pay = MvnoPay(method, null, null, !autoDebit, null, null, null)
        LoadingDialog.showDialog(activity)
        disposable = service.putMvnoPay(pay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("put password : $it")

                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("put password error : $e")
                    ErrorHandler.showErrorMessage(activity, e)
                    LoadingDialog.dismissDialog()

                }, {
                    LoadingDialog.dismissDialog()

                    view.showSignupError(response!!)

                    finishJoinActivities()
                    activity.finish()
                })

    }

    /**
     * Each getInstance or current call may return null when that screen is not alive, and the ?.
     * call then skips it.
     */
    private fun finishJoinActivities() {

        MobileJoinFirstApprovalActivity.getInstance()?.finish()
        MobileJoinPickupMethodActivity.getInstance()?.finish()
        MobileJoinDeliveryDescriptionActivity.getInstance()?.finish()
        MobileJoinDeliveryActivity.getInstance()?.finish()
        MobileJoinApplicationConfirm1Activity.getInstance()?.finish()
        MobileJoinApplicationConfirm2Activity.getInstance()?.finish()
        MobileJoinPaySelectActivity.getInstance()?.finish()
        MobileJoinPayActivity.current()?.finish()
    }

    /**
     * Makes no request. It only calls dispose() on the most recently stored request, if there is one.
     */
    override fun loadWalletInfo() {
        disposable?.dispose()
    }

    /**
     * Loads the auto-debit accounts and keeps the usable ones. It shows the first of them and
     * enables auto charge only when at least one exists. On error it disables auto charge and
     * reports through showErrorToast.
     */
    override fun refreshView() {
        var list : List<AutoDebitAccount>? = null

        LoadingDialog.showDialog(activity)
        disposable = service.getAutoDebitInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    list = it
                    Logger.DEFAULT.debug("get autodebit list : $it")

                }, { e ->
                    LoadingDialog.dismissDialog()
                    Logger.DEFAULT.debug("get autodebit error : $e")

                    view.setAutoChargeEnabled(false)
                    showErrorToast(e)

                }, {
                    // Cleared only on completion, so a failed refresh leaves the previous list in
                    // place.
                    autoDebitAccounts.clear()

                    list!!.forEach {
                        // Example: for statuses EXPIRED, WILL_EXPIRE and AVAILABLE, the last two
                        // are kept, and the WILL_EXPIRE account becomes index 0 and is the one
                        // shown.
                        if (it.status_code == "AVAILABLE" || it.status_code == "WILL_EXPIRE") {
                            autoDebitAccounts.add(it)
                        }
                    }

                    if (autoDebitAccounts.isNotEmpty()) {
                        view.showAutoDebitAccount(autoDebitAccounts[0])
                        view.setAutoChargeEnabled(true)
                    } else {
                        view.setAutoChargeEnabled(false)
                    }
                    LoadingDialog.dismissDialog()
                })
    }

    /**
     * Opens no loading dialog; the wallet info reaches the view only on completion.
     */
    override fun getWalletInfo() {
        var walletInfo: WalletInfo? = null

        disposable = service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    walletInfo = it

                    Logger.DEFAULT.debug("get wallet info : $it")

                }, { e ->
                    Logger.DEFAULT.debug("get wallet info fail : $e")
                    ErrorHandler.showErrorMessage(activity, e)

                }, {
                    view.showWalletInfo(walletInfo!!)
                })
    }

    /**
     * Fetches the current signup and passes it to showSignupResult once the stream completes.
     */
    override fun submitWithdraw() {

        var result: MvnoSignupResponse? = null

        disposable = service.getMvnoSignup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    result = it

                    Logger.DEFAULT.debug("get mvno signup: $it")

                }, { e ->
                    Logger.DEFAULT.debug("get mvno error : $e")
                    ErrorHandler.showErrorMessage(activity, e)

                }, {
                    view.showSignupResult(result!!)
                })
    }

    /**
     * maxAmount is sent as plan_seq and minAmount as complex_payment_amount, with amount left
     * null. Errors use the type "complex", so confirming the virtual-account dialog only deletes
     * the account without resending this request.
     */
    override fun setMinimumAmount(minAmount: Double?, maxAmount: Long) {

        var response: MvnoSignupResponse? = null

        disposable = service.putMvnoChargeComplex(ComplexAmount(amount = null, complex_payment_amount = minAmount, plan_seq = maxAmount))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("put change complex : $it")

                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("put change complex error : $e")
                    showError(activity, e, "complex")

                }, {
                    view.showAutoChargeResult(response!!)
                })
    }


    /**
     * Here maxAmount is sent as amount, with plan_seq null, to the same putMvnoChargeComplex
     * endpoint that setMinimumAmount uses.
     */
    override fun setMaximumAmount(minAmount: Double?, maxAmount: Long) {

        var response: MvnoSignupResponse? = null

        disposable = service.putMvnoChargeComplex(ComplexAmount(amount = maxAmount, complex_payment_amount = minAmount, plan_seq = null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("put charge complex : $it")

                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("put charge complex error : $e")
                    showError(activity, e, "complex")

                }, {
                    view.showAutoChargeResult(response!!)
                })
    }

    /**
     * Sends only complex_payment_amount, to putMvnoComplex rather than the charge endpoint, and
     * shows the result through the same showAutoChargeResult view call.
     */
    override fun setBalance(minAmount: Double) {

        var response: MvnoSignupResponse? = null

        disposable = service.putMvnoComplex(ComplexAmount(amount = null, complex_payment_amount = minAmount, plan_seq = null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.DEFAULT.debug("put signup complex payment : ${it.payment}")

                    response = it

                }, { e ->
                    Logger.DEFAULT.debug("put signup complex error : $e")
                    showError(activity, e, "signupComplex")

                }, {
                    view.showAutoChargeResult(response!!)
                })
    }

    /**
     * Only HttpException errors are parsed, and any other Throwable is only logged. Any parse failure, such
     * as a non-JSON body or a violation without code or message, ends in the catch and shows the
     * exception text.
     */
    fun showError(context: Context, e: Throwable, type : String) {
        if (e is HttpException) {
            // string() consumes the body, so it is read once into a local that is both logged and
            // parsed.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.DEFAULT.debug("errorBody : $errorBody")

            try {
                // A null body becomes the text "null", which is not a JSON object, so parsing it
                // ends in the catch.
                val jsonObject = JSONObject(errorBody.toString())
                // With no violations, a toast appears only when error_description is present;
                // otherwise nothing is shown.
                if (jsonObject.isNull("violations")) {
                    Logger.DEFAULT.debug("violation null")

                    if (!jsonObject.isNull("error_description")) {
                        messages.showToast(context, jsonObject.getString("error_description"))
                    }

                } else {
                    // Only the first violation is used; any others are ignored.
                    val message = jsonObject.getJSONArray("violations").get(0)
                    val code = JSONObject(message?.toString()).getString("code")
                    val errorMessage = JSONObject(message?.toString()).getString("message")

                    Logger.DEFAULT.debug("violation : $message")

                    // An existing virtual account must be cancelled before retrying
                    if (code == "mvno.payment.virtualAccount.already") {

                        // Confirming runs cancelVirtual with the type of the failed request; for
                        // example, "charge" deletes the virtual account and then calls postCharge
                        // again.
                        TitleTwoButtonRoundDialog(context, "mvno.pay.virtualAccount.exist.title", "mvno.pay.virtualAccount.exist.content", object: TitleTwoButtonRoundDialog.RoundOkListener{
                            override fun onOk() {
                                cancelVirtual(type)
                            }
                        }).show()
                    } else {
                        // Any other violation code shows that violation's message as a long toast.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }

            } catch (exception: Exception) {
                Toast.makeText(context, exception.toString(), Toast.LENGTH_LONG).show()
            }

        } else {
            Logger.DEFAULT.debug("e : $e")
        }
    }

    /**
     * Unlike showError, a body that is not JSON is only logged, with no toast. It reads "error"
     * instead of "error_description".
     */
    private fun showErrorToast(e : Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.DEFAULT.debug("errorBody : $errorBody")

            // A body that does not parse as JSON makes the method return early, after logging the
            // original throwable.
            val jsonObject = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.DEFAULT.debug("e : $e"); return }
            if (jsonObject.isNull("violations")) {
                Logger.DEFAULT.debug("violation null")

                if (!jsonObject.isNull("error")) {
                    Toast.makeText(activity, jsonObject.getString("error"), Toast.LENGTH_SHORT).show()
                }

            } else {
                // Only the first violation is read, and its field_name decides whether a toast is
                // shown.
                val message = jsonObject.getJSONArray("violations").get(0)
                val name = JSONObject(message?.toString()).getString("field_name")
                val errorMessage = JSONObject(message?.toString()).getString("message")

                Logger.DEFAULT.debug("violation : $message, name : $name")

                // Violations on these fields are not shown as a toast
                if (name != "ars" && name != "password" && name != "autodebit") {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }

        } else {
            Logger.DEFAULT.debug("e : $e")
        }
    }
}
