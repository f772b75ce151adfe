/*
 * Drives the auto-debit charge screen by fetching data through the RetrofitService and pushing the
 * results into a WalletChargeAutoView. Every request subscribes on the io scheduler and observes
 * on the Android main thread, so its success, error and completion lambdas can touch the view
 * directly. loadWalletInfo fetches the auto-debit account list, keeps the usable accounts, then
 * fetches wallet info to show them. loadAutoDebitAccounts fetches wallet info only to compute the
 * allowed charge range. Each request overwrites the single disposable field, so destroy disposes
 * only the subscription started last.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.wallet.charge.password.WalletPasswordActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AutoDebitPresenter (private val context: Context,
                          private var view: WalletChargeAutoView,
                          private val service: RetrofitService): WalletChargeAutoPresenter {
    private var translator = MessageLoader.DEFAULT
    private var disposable: Disposable? = null
    /**
     * Null until the account list request completes; getAutoDebitAccounts returns this raw,
     * unfiltered list.
     */
    private var accounts: List<AutoDebitAccount>? = null
    /**
     * Cleared and refilled on each filter pass, so repeated loads don't pile up duplicate entries.
     */
    private val availableAccounts = ArrayList<AutoDebitAccount>()


    /**
     * The presenter hands itself to the view on construction; onResult later rebinds a possibly
     * new view and asks it to start.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(view: WalletChargeAutoView) {
        this.view = view
        this.view.onStart2()
    }

    override fun loadAutoDebitAccounts() {
        // Shared with the lambdas: onNext stores the latest value and the completion lambda reads
        // it.
        var walletInfo : WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.info("get wallet info : $it")
                    walletInfo = it
                },
                {
                    Logger.DEFAULT.info("get wallet info fail : $it")

                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    val min = walletInfo!!.min
                    // Upper bound is the wallet's max less its current balance, e.g. max 1000000
                    // and balance 300000 give a range from min to 700000.
                    val max = walletInfo!!.max - walletInfo!!.balance

                    view.setAmountRange(min, max)
                })
    }

    /**
     * Opens the password screen with the chosen account seq and amount as extras under the keys
     * seq and amount.
     */
    override fun requestCharge(seq: Long, amount: Long) {
        val intent = Intent(context, WalletPasswordActivity::class.java)
        intent.putExtra("seq", seq)
        intent.putExtra("amount", amount)
        context.startActivity(intent)
    }

    override fun destroy() {
        disposable?.dispose()
    }

    override fun loadWalletInfo() {
        // Dismissed either in the error lambda or at the end of filterAvailableAccounts.
        LoadingDialog.showDialog(context)
        disposable = service.getAutoDebitInfoArrayList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    accounts = it
                    Logger.DEFAULT.info("get autodebit list : "+ accounts)
                },
                {
                    LoadingDialog.dismissDialog()
                    Logger.DEFAULT.info("get autodebit error : $it")

                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    filterAvailableAccounts()
                })
    }

    override fun getAutoDebitAccounts(): List<AutoDebitAccount>? {
        return accounts
    }

    private fun filterAvailableAccounts() {
        availableAccounts.clear()

        // Only accounts whose status_code is AVAILABLE or WILL_EXPIRE are kept; every other status
        // is dropped.
        for(account in accounts!!) {
            if(account.status_code == "AVAILABLE" || account.status_code=="WILL_EXPIRE")
                availableAccounts.add(account)
        }

        // With no usable account, wallet info is not fetched and no withdraw seq is set; otherwise
        // the first usable account becomes the default seq.
        if (availableAccounts.isNotEmpty()) {
            loadWalletInfo(availableAccounts)
            view.setWithdrawSeq(availableAccounts[0].seq)
        }
        // Runs without waiting for the nested wallet info request started above.
        LoadingDialog.dismissDialog()
    }

    private fun loadWalletInfo(list: ArrayList<AutoDebitAccount>) {
        var walletInfo : WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe (
                {
                    Logger.DEFAULT.info("get wallet info : $it")
                    walletInfo = it
                },
                {
                    Logger.DEFAULT.info("get wallet info fail : $it")

                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    // Shows the filtered list with the wallet's auto-withdraw account number and
                    // flag once the wallet info stream completes.
                    view.showAutoDebitAccounts(list, walletInfo!!.auto_withdraw_account_num)
                    view.setAutoChargeVisible(walletInfo!!.auto_withdraw)
                })
    }


}
