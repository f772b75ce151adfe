/*
 * Drives the Paynet withdrawal screen. It asks the server which payment methods a transaction
 * allows and shows the matching layouts. It checks whether the wallet can transfer, loads wallet
 * info, and handles the chosen method: it submits a virtual-account deposit method, or for auto
 * debit it loads auto-debit info and then opens a React page. Each server call is an RxJava stream
 * run on the IO scheduler and observed on the main thread. onNext only stores the value in a local
 * variable, and onComplete acts on it. Every call overwrites the single disposable field.
 */
package com.welrania.coinshot.view.paynet.second.withdraw

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.WalletTransferable
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.international.second.method.WalletShortageDialog
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.paynet.complete.PaynetCompleteActivity
import com.welrania.coinshot.view.paynet.complete.PaynetFailActivity
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class PaynetWithdrawPresenter2(context: Activity, view: PaynetWithdrawView, service: RetrofitService) :
    PaynetWithdrawPresenter {

    private val activity = context
    private val service = service
    /**
     * Mutable because onResult swaps in a new view, and all later callbacks go to whichever view
     * is current.
     */
    private var view = view
    /**
     * Holds only the most recent subscription; each request replaces it, so release() can dispose
     * just that one.
     */
    private var disposable: Disposable? = null

    init {
        this.view.onItem(this)
    }

    /**
     * Replaces the view and starts it with onStart2; requests still in flight report to this new
     * view.
     */
    override fun onResult(view: PaynetWithdrawView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Sends a WALLET deposit method for the transaction and asks whether the wallet can transfer.
     * In Rx, onError and onComplete never both run, so on error only a message is shown and no
     * screen is opened.
     */
    override fun withdrawWallet(tid: String) {
        val depositMethod = DepositMethod("WALLET", null, null)
        var walletTransferable : WalletTransferable? = null
        disposable = service.putCheckInternationalWallet("deposit", depositMethod, tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("check wallet transaction : $it")
                walletTransferable = it
            }, {
                Logger.debug("check wallet transaction error : $it")
                ErrorHandler.showErrorMessage(activity,it)
            }, {
                // Reached only after a successful stream, and relies on onNext having stored the
                // result first. True opens the recipient check with tid, method WALLET and the
                // Paynet flag; false shows the shortage dialog.
                if(walletTransferable!!.wallet_transferable){
                    val intent = Intent(activity, CheckRecipientActivity::class.java)
                    intent.putExtra("tid", tid)
                    intent.putExtra("method", "WALLET")
                    intent.putExtra("isPaynet", true)
                    activity.startActivity(intent)
                }else {
                    WalletShortageDialog(activity).show()
                }
            })
    }

    /**
     * Starts from an empty list; on error it is only logged and onComplete does not run, so no
     * method layout is shown.
     */
    override fun loadPaymentMethods(tid: String) {
        var transactionMethods: List<String> = ArrayList()
        disposable = service.getTransactionMethod(tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                transactionMethods = it
                Logger.debug("Transaction Methods: $it")
            }, {
                Logger.debug("Get Transaction Methods error! : $it")
            }, {
                showMethodActions(transactionMethods)
            })
    }

    // Shows the layout of every method the transaction allows
    private fun showMethodActions(transactionMethods: List<String>){
        // Values other than the three listed are ignored, and a repeated value calls the same show
        // method again. For example, ["WALLET","AUTO_DEBIT"] shows the wallet and auto-debit
        // layouts.
        for(method in transactionMethods) {
            when (method) {
                "VIRTUAL_ACCOUNT" -> view.showBankLayout()
                "WALLET" -> view.showWalletLayout()
                "AUTO_DEBIT" -> view.showAutoDebitLayout()
            }
        }
    }

    /**
     * The loading dialog opens first, and each branch's callbacks dismiss it; other method values
     * start no request here.
     */
    override fun requestWithdrawal(tid:String, method:String) {
        LoadingDialog.showDialog(activity)
        if(method == "VIRTUAL_ACCOUNT") {
            putDepositMethod(tid, method)
        }else if(method == "AUTO_DEBIT"){
            loadAutoDebitInfo(tid)
        }
    }

    override fun release() {
        disposable?.dispose()
    }

    override fun getWalletInfo() {
        var walletInfo : WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get wallet info : " + it.toString())
                walletInfo = it
            }, {
                Logger.debug("get wallet info fail : " + it.toString())
                ErrorHandler.showErrorMessage(activity, it)
            }, {
                view.showWalletInfo(walletInfo!!)
            })
    }

    /**
     * Turns a failed payment request into UI. Errors that are not HTTP errors are only logged. An
     * HTTP error body is parsed as JSON. Without violations, an "error" field opens the fail
     * screen with that text. With violations, the first one's code picks a toast, the auto-debit
     * password dialog, or the fail screen.
     */
    private fun handlePaymentError(activity: Activity, it: Throwable, service: RetrofitService, tid: String) {
        if(it is HttpException) {
            val errorBody = it.response()?.errorBody()?.string()
            Logger.debug("errorBody : ${errorBody.toString()}")

            // A body that is not a JSON object ends handling here after logging; a missing body
            // becomes the text "null", which also fails to parse.
            val error = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $it"); return }
            if (error.isNull("violations")) {
                Logger.debug("violation null")
                if (!error.isNull("error")) {
                    val intent = Intent(activity, PaynetFailActivity::class.java)
                    intent.putExtra("error", error.getString("error"))
                    activity.startActivity(intent)
                }
            } else {
                // Only the first violation decides the outcome.
                val any = error.getJSONArray("violations").get(0)
                val violation = JSONObject(any.toString())
                val code = violation.getString("code")
                if (code == "login.message.attemptFailed") {
                    Toast.makeText(activity, violation.getString("message"), Toast.LENGTH_LONG)
                        .show()
                } else {
                    if(code == "msg.autoDebit.unverified"){
                        // An unverified auto-debit account gets the password dialog in "forgot"
                        // mode, bound to this transaction.
                        val dialog = AutoDebitPasswordDialog(activity, service, tid,"forgot")
                        dialog.show()

                    } else {
                        val intent = Intent(activity, PaynetFailActivity::class.java)
                        intent.putExtra("code", code)
                        activity.startActivity(intent)
                        Logger.debug("violation : $any, code: $code")
                        // Finishes whichever Paynet and auto-debit flow activities are still open,
                        // so the fail screen is left with none of them beneath it.
                        PaynetAmountActivity.getInstance()?.finish()
                        PaynetWithdrawActivity.getInstance()?.finish()
                        CheckRecipientActivity.getInstance()?.finish()
                        AutoDebitActivity.getInstance()?.finish()
                        AutoDebitPasswordActivity.getActivity()?.finish()

                    }
                }
            }
        }else {
            Logger.debug("e : $it")
        }
    }

    /**
     * The response is only logged. Success opens the React account-management page, and failure
     * goes to the shared auto-debit error handler with the "payment" context and tid. Both paths
     * dismiss the loading dialog.
     */
    private fun loadAutoDebitInfo(tid: String) {
        disposable = service.getAutoDebitInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get auto debit : ${it}")
            }, {
                LoadingDialog.dismissDialog()
                Logger.debug("get auto debit error : ${it}")
                ErrorHandler.handleAutoDebitError(activity,it,"payment", tid)
            }, {
                LoadingDialog.dismissDialog()
                ReactPageState.launch(activity, ReactPage.ManageAccount, mutableMapOf())
            })
    }

    /**
     * Sets the chosen method as the transaction's deposit method. Errors go to handlePaymentError.
     */
    private fun putDepositMethod(tid: String, method: String) {
        var depositResponse: DepositResponse? = null
        val depositMethod = DepositMethod(method, null, null)
        disposable = service.putTransactionMethod("deposit", tid, depositMethod)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.debug("put deposit method : " + it.toString())
                depositResponse = it
            }, {
                LoadingDialog.dismissDialog()
                handlePaymentError(activity, it, service, tid)
                Logger.debug("put deposit method err : $it")
            }, {
                LoadingDialog.dismissDialog()
                val intent = Intent(
                    activity.applicationContext,
                    PaynetCompleteActivity::class.java
                )
                // The seq from the response identifies the completed deposit on the next screen.
                // This activity and the amount screen are then finished.
                intent.putExtra("seq", depositResponse!!.seq)
                intent.putExtra("method", method)
                activity.startActivity(intent)
                activity.finish()
                PaynetAmountActivity.getInstance()?.finish()
            })
    }
}
