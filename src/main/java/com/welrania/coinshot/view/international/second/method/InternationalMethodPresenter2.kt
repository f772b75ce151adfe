/*
 * Drives the payment-method step of an international transfer. It loads the transaction and the
 * methods the server allows for it, tells the view which layouts to show, and on submit either
 * records a virtual account method, checks the auto debit setup, or checks the wallet balance
 * before moving on. Each server call runs on the IO scheduler and delivers results on the main
 * thread. The onNext callback only keeps the emitted value in a local variable, and the onComplete
 * callback acts on it. All subscriptions share one CompositeDisposable, which release() clears
 * when the owning screen calls it.
 */
package com.welrania.coinshot.view.international.second.method

import android.app.Activity
import android.content.Intent
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletTransferable
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.international.second.amount.InternationalAmountActivity
import com.welrania.coinshot.view.international.second.amount.uzbek.InternationalAmountUzActivity
import com.welrania.coinshot.view.international.third.InternationalThirdActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * view is a var because onResult swaps in a new view instance. Every callback uses whichever view
 * is current when it fires.
 */
class InternationalMethodPresenter2(
    private val activity: Activity,
    private var view: InternationalMethodView,
    private val service: RetrofitService
) : InternationalMethodPresenter {

    /**
     * Holds every subscription assigned through the disposable setter. clear() in release()
     * disposes them but leaves the container usable for later requests.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every request is stored in this handle and also collected, so release() reaches all requests.
     */
    private var disposable: Disposable? = null
        set(value) {
            field = value
            // Assigning null adds nothing. A replaced handle stays in the composite, so
            // overwriting disposable never cancels a request that is still running.
            value?.let { disposables.add(it) }
        }

    init {
        // Hands this presenter to the view at once, so the view can call back into it before any
        // request has been made.
        this.view.onItem(this)
    }

    override fun onResult(view: InternationalMethodView) {
        // Replaces the view used by all later callbacks, including those of requests already in
        // flight, then calls onStart2 on the new view.
        this.view = view
        this.view.onStart2()
    }

    override fun getTransactionInfo(tid: String) {
        // onNext fills transaction and only onComplete reads it, passing it to the view. The error
        // path shows a message instead and never reaches onComplete.
        var transaction: Transaction? = null
        disposable = service.getTransactionInfo(tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> transaction = response; Logger.debug("get transaction info : $response") },
                { Logger.debug("get transaction info error  : $it"); ErrorHandler.showErrorMessage(activity, it) },
                { view.showTransactionInfo(transaction!!) }
            )
    }

    override fun loadSummary(tid: String) {
        // Starts empty and is replaced by the server's list. The choice of layouts waits until
        // onComplete.
        var methods = listOf<String>()
        disposable = service.getTransactionMethod(tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> methods = response; Logger.debug("Transaction Methods: $response") },
                { Logger.debug("Get Transaction Methods error! : $it"); ErrorHandler.showErrorMessage(activity, it) },
                {
                    // Only the wallet can be used for this transaction
                    if (methods.size == 1 && methods[0] == "WALLET") {
                        // Example: ["WALLET"] takes this branch, so no method layout is shown and
                        // the next button is enabled directly. ["WALLET", "AUTO_DEBIT"] does not
                        // take it, because the size check fails.
                        view.showLoading()
                        view.enableNextButton()
                    } else {
                        // Example: ["VIRTUAL_ACCOUNT", "AUTO_DEBIT"] shows both layouts. An empty
                        // list shows the content with no method layout. Names other than these
                        // two, WALLET included, are skipped.
                        view.showContent()
                        methods.forEach { method ->
                            if (method == "VIRTUAL_ACCOUNT") {
                                view.showBankLayout()
                            } else if (method == "AUTO_DEBIT") {
                                view.showAutoDebitLayout()
                            }
                        }
                    }
                }
            )
    }

    override fun submitPayment(tid: String, method: String) {
        // The loading dialog is shown before branching, and each request path below dismisses it
        // on error and on completion. Method values other than VIRTUAL_ACCOUNT and AUTO_DEBIT
        // start no request.
        LoadingDialog.showDialog(activity)
        if (method == "VIRTUAL_ACCOUNT") {
            putVirtualAccountMethod(tid, method)
        } else if (method == "AUTO_DEBIT") {
            loadAutoDebitInfo(tid)
        }
    }

    override fun confirmPayment(tid: String) {
        // Asks the server whether the deposit for tid can be paid from the wallet. It sends WALLET
        // and leaves the other two DepositMethod fields null.
        val paramsObj = DepositMethod("WALLET", null, null)
        var walletTransferable: WalletTransferable? = null
        disposable = service.putCheckInternationalWallet("deposit", paramsObj, tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { item ->
                    Logger.debug("check wallet transaction : $item")
                    walletTransferable = item
                },
                { error ->
                    Logger.debug("check wallet transaction error : $error")
                    ErrorHandler.showErrorMessage(activity, error)
                },
                {
                    // If the wallet is transferable, the user goes to recipient confirmation with
                    // method WALLET. Otherwise the shortage dialog offers wallet charging instead.
                    if (walletTransferable!!.wallet_transferable) {
                        val intent = Intent(activity, CheckRecipientActivity::class.java)
                        intent.putExtra("tid", tid)
                        intent.putExtra("method", "WALLET")
                        activity.startActivity(intent)
                    } else {
                        WalletShortageDialog(activity).show()
                    }
                }
            )
    }

    override fun release() {
        // clear() is used rather than dispose() so the composite stays reusable, and requests made
        // after release() are still tracked.
        disposables.clear()
    }

    private fun loadAutoDebitInfo(tid: String) {
        // The auto debit info itself is only logged. Reaching onComplete sends the user to the
        // ManageAccount React page. Errors go to handleAutoDebitError with the "payment" context
        // and tid.
        disposable = service.getAutoDebitInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    Logger.debug("get auto debit : $response")
                },
                { error ->
                    LoadingDialog.dismissDialog()
                    Logger.debug("get auto debit error : $error")
                    ErrorHandler.handleAutoDebitError(activity, error, "payment", tid)
                },
                {
                    LoadingDialog.dismissDialog()
                    ReactPageState.launch(activity, ReactPage.ManageAccount, mutableMapOf())
                }
            )
    }

    private fun putVirtualAccountMethod(tid: String, method: String) {
        // Records the chosen method for the deposit of tid. The returned DepositResponse supplies
        // the seq passed to the next screen.
        val paramsObj = DepositMethod(method, null, null)
        var response: DepositResponse? = null
        disposable = service.putTransactionMethod("deposit", tid, paramsObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.debug("put deposit method : $it")
                    response = it
                },
                { error ->
                    LoadingDialog.dismissDialog()
                    // The dialog is dismissed first, then the error is handed to
                    // handleInternationalError together with the service and tid.
                    ErrorHandler.handleInternationalError(
                        activity,
                        error,
                        service,
                        tid
                    )
                    Logger.debug("put deposit method err : $error")
                },
                {
                    LoadingDialog.dismissDialog()
                    val intent =
                        Intent(activity.applicationContext, InternationalThirdActivity::class.java)
                    // response is set by onNext; onComplete only runs after a successful emission
                    // path, and the seq tells InternationalThirdActivity which deposit record to
                    // use.
                    intent.putExtra("seq", response!!.seq)
                    intent.putExtra("method", method)
                    activity.startActivity(intent)
                    // Finishes this screen and any still-open amount screen, either the regular
                    // one or the Uz one read from their static holders, so neither remains in the
                    // back stack behind InternationalThirdActivity.
                    activity.finish()
                    val amountActivity = InternationalAmountActivity.getActivity()
                    if (amountActivity != null) {
                        amountActivity.finish()
                    }
                    val amountUzActivity = InternationalAmountUzActivity.internationalAmountActivity
                    if (amountUzActivity != null) {
                        amountUzActivity.finish()
                    }
                }
            )
    }
}
