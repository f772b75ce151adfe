/*
 * Runs the refund screen's network calls through RetrofitService and hands results back on the
 * main thread. The view is registered in init and replaced in onResult, which also calls the
 * view's onStart2. getWalletInfo feeds showWalletInfo. requestRefund shows a loading dialog, then
 * shows either a completion dialog or an error parsed from the HTTP body. Both requests store
 * their subscription in one field, which cancel disposes.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import android.app.Activity
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletCharge
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class RefundPresenterImpl(
        private val activity: Activity,
        private var view: RefundView,
        private val service: RetrofitService
) : RefundPresenter {

    /**
     * Holds only the most recent subscription, so a second request replaces the first and cancel
     * can then reach only the newer one.
     */
    private var disposable : Disposable?

    init {
        MessageLoader.DEFAULT
        view.onItem(this)
        this.disposable = null
    }

    override fun onResult(view: RefundView) {
        this.view = view

        // The view's screen setup, including the wallet lookup, starts from here, so it repeats on
        // every onResult call.
        this.view.onStart2()
    }

    override fun requestRefund(amount: Long, seq: Long, autoDebitAccount: AutoDebitAccount) {
        var walletCharge : WalletInfo? = null
        LoadingDialog.showDialog(activity)

        // Only seq and amount are filled in; the other WalletCharge fields are sent as null.
        val userInfo = WalletCharge(seq, null, amount, null, null)
        this.disposable = this.service.postWalletRefund("refund", userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("post refund : $it")
                    walletCharge = it
                }, {
                    LoadingDialog.dismissDialog()
                    Logger.debug("post refund fail : $it")
                    showRefundError(activity, it)
                }, {
                    LoadingDialog.dismissDialog()
                    // Uses the balance from the server response, together with the amount and
                    // account the user submitted.
                    RefundCompleteDialog(activity, R.style.DialogTransparent, amount, autoDebitAccount, walletCharge!!.balance).show()
                }
                )
    }

    fun showRefundError(context: Activity, e: Throwable) {
        // Only HttpException errors have their body parsed; any other throwable is logged with no message to
        // the user.
        if(e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            try {
                // A missing body becomes the string "null", which does not parse as a JSONObject,
                // so it ends up in the catch below.
                val error = JSONObject(errorBody.toString())
                // If the body has no violations, its error field is shown as a toast, or nothing
                // is shown if that field is absent too. For example, {"error":"x"} shows a toast
                // reading x.
                if(error.isNull("violations")) {
                    Logger.debug("violation null")
                    if(!error.isNull("error")) {
                        Toast.makeText(context, error.getString("error"), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Only the first violation's message is shown, in the fail dialog.
                    val violationObj = error.getJSONArray("violations").get(0)
                    val violation = JSONObject(violationObj?.toString()).getString("message")
                    Logger.debug("violation : $violationObj, code: $violation")
                    RefundFailDialog(context, R.style.DialogTransparent, violation).show()
                }

            } catch(ex : Exception) {
                // Any JSON failure, such as a non-JSON body or a violation without a message, is
                // reported to the user as the exception text.
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }

    override fun cancel() {
        disposable?.dispose()
    }

    /**
     * 지갑 정보 조회
     */
    override fun getWalletInfo() {
        var walletInfo : WalletInfo? = null
        this.disposable = this.service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get wallet info : $it")
                    walletInfo = it
                }, {
                    Logger.debug("get wallet info fail : $it")
                    ErrorHandler.showErrorMessage(activity, it)
                }, {
                    // The view is updated only on completion, using the last item received.
                    view.showWalletInfo(walletInfo!!)
                }
                )
    }
}
