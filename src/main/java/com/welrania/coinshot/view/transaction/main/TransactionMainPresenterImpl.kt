/*
 * Fetches the wallet, the auto-debit accounts and the free inquiry count through RetrofitService
 * with RxJava. Each request runs on the io scheduler and delivers its result to the view on the
 * main thread. The constructor registers itself with the view. onResult swaps in the current view
 * and calls its onStart2, which starts the three requests. All three share the disposable field.
 */
package com.welrania.coinshot.view.transaction.main

import android.app.Activity
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransactionMainPresenterImpl(
    private val context: Activity,
    private var view: TransactionMainView,
    private val service: RetrofitService
): TransactionMainPresenter {

    /**
     * Holds only the most recent subscription, because each request overwrites it.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: TransactionMainView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Items are collected in onNext and filtered on completion, where only AVAILABLE and
     * WILL_EXPIRE accounts pass. For example, statuses AVAILABLE, EXPIRED and WILL_EXPIRE yield
     * two rows. If no items arrive, the list stays null and the view gets an empty list.
     */
    override fun loadAutoDebitAccounts() {
        var autoDebitList: List<AutoDebitAccount>? = null

        // Dismissed in both the error handler and the completion handler.
        LoadingDialog.showDialog(context)
        disposable = service.getAutoDebitInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    autoDebitList = it
                    Logger.debug("get autodebit list : $it")
                },
                {
                    LoadingDialog.dismissDialog()
                    Logger.debug("get autodebit error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                    // An empty list makes the screen hide the list and show its no-account
                    // message.
                    view.showAutoDebitAccounts(ArrayList<AutoDebitAccount>())
                },
                {
                    LoadingDialog.dismissDialog()
                    val availableList = ArrayList<AutoDebitAccount>()
                    autoDebitList?.forEach {
                        if (it.status_code == "AVAILABLE" || it.status_code == "WILL_EXPIRE") {
                            availableList.add(it)
                        }
                    }
                    view.showAutoDebitAccounts(availableList)
                }
            )
    }

    override fun getWalletInfo() {
        // Filled in onNext and shown only on completion. On error, the balance text keeps its
        // previous value.
        var walletInfo: WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get wallet info : $it")
                    walletInfo = it
                },
                {
                    Logger.debug("get wallet info fail : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                { view.showWalletInfo(walletInfo!!) }
            )
    }

    override fun getTransactionCheck() {
        disposable = service.getTransactionCheck()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { info ->
                    Logger.debug("get transaction check : $info")
                    // The view is updated directly from onNext, because this subscription has no
                    // completion handler.
                    view.showTransactionCheck(info)
                },
                {
                    Logger.debug("get transaction check error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }
            )
    }

}
