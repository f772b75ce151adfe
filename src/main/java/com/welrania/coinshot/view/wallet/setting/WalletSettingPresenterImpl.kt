/*
 * Drives the wallet settings screen: it switches automatic charging on or off, loads the
 * auto-debit accounts and wallet details, and fetches refund status, reporting results through the
 * view and short messages. Each request runs its network call on the io scheduler and handles
 * results on the main thread. loadWalletInfo chains into getWalletInfo, which may chain into
 * setAutoAccount, so the accounts list and selectedSeq filled in by the first step feed the later
 * ones. The view is attached in init and replaced on every onResult, and dispose cancels every
 * request the class has started.
 */
package com.welrania.coinshot.view.wallet.setting

import android.content.Context
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletAutoWithdraw
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletSettingPresenterImpl (private val context: Context, private var view: WalletSettingView, private val service: RetrofitService)
    : WalletSettingPresenter {

    /**
     * Each request below stores its handle here and replaces the previous one. Every stored handle
     * is also kept in disposables, which dispose() clears.
     */
    private val disposables = CompositeDisposable()
    private var subscription: Disposable? = null
        set(value) { field = value; value?.let { disposables.add(it) } }
    /**
     * Holds the accounts kept by the last completed loadWalletInfo. getAutoDebitAccounts returns
     * this same list, so a later load changes what callers already hold.
     */
    private val accounts = ArrayList<AutoDebitAccount>()
    /**
     * Seq of the first kept account, set just before getWalletInfo runs. setAutoAccount uses it
     * only when the wallet has no withdraw account number.
     */
    private var selectedSeq: Long? = 0

    private val messenger = MessageLoader

    init {
        // Hands this presenter to the view as soon as it is built, so the view can reach it from
        // its own callbacks.
        view.onItem(this)
    }

    /**
     * Replaces the stored view so later callbacks reach the one passed here, then tells that view
     * to start.
     */
    override fun onResult(view: WalletSettingView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposables.clear()
    }

    override fun setAutoWithdraw(active: Boolean) {

        // The first argument names the setting to change. The body carries only the active flag,
        // with null for the account seq.
        subscription = service.putWalletAutoCharge("auto_charge_active", WalletAutoWithdraw(active, null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(    { info ->
                Logger.log("set Auto Charge : " + info)

                // Turning the setting on also opens a dialog about auto charge, while turning it
                // off shows only a short message.
                if(active) {
                    messenger.showMessage(context, "message.autoLoad.true")
                    SimpleTitleDialog(context, "wallet.autoCharge.title", "wallet.autoCharge.content").show()
                }
                else
                    messenger.showMessage(context, "message.autoLoad.false")

            },
                { throwable ->
                    Logger.log("set Auto Charge ")
                    ErrorHandler.showErrorMessage(context, throwable)
                })
    }

    override fun loadWalletInfo() {

        // Filled by onNext and read on completion. It starts as an empty list, so a stream that
        // completes without emitting leaves nothing to keep.
        var autoDebitList: ArrayList<AutoDebitAccount>? = ArrayList()

        // The error handler dismisses this dialog, and so does the end of the completion handler.
        // getWalletInfo also dismisses it when its own call ends.
        LoadingDialog.showDialog(context)

        subscription = service.getAutoDebitInfoArrayList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                    { autoDebit ->
                        autoDebitList = autoDebit
                        Logger.log("get autodebit list : " + autoDebit)
                    },
                    { throwable ->
                        LoadingDialog.dismissDialog()
                        Logger.log("get autodebit error : " + throwable)
                        ErrorHandler.showErrorOrConnectionMessage(context, throwable)
                    },
                    {
                        // Clearing first stops repeated loads from piling up duplicates. For
                        // example, statuses AVAILABLE, EXPIRED and WILL_EXPIRE keep the first and
                        // third accounts.
                        accounts.clear()
                        //keep only AVAILABLE and WILL_EXPIRE accounts
                        for(item in autoDebitList!!) {
                            if (item.status_code != "AVAILABLE" && item.status_code != "WILL_EXPIRE")
                                continue
                            accounts.add(item)
                        }

                        // When no account is kept, wallet info is not fetched and selectedSeq
                        // keeps its earlier value.
                        if (accounts.isNotEmpty()) {
                            selectedSeq = accounts[0].seq
                            getWalletInfo()
                        }

                        LoadingDialog.dismissDialog()
                    })

    }

    private fun getWalletInfo() {

        // Set by onNext and read in the completion handler, which both run on the main thread in
        // that order.
        var walletInfo: WalletInfo? = null

        subscription = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { info ->
                    Logger.log("get wallet info : " + info)
                    walletInfo = info

                    LoadingDialog.dismissDialog()
                },
                { throwable ->
                    LoadingDialog.dismissDialog()
                    Logger.log("get wallet info fail : " + throwable)
                    ErrorHandler.showErrorMessage(context, throwable)
                },
                {
                    // On completion the info is shown, and if no withdraw account number is set,
                    // the first kept account is registered as the auto-charge account.
                    view.showWalletInfo(walletInfo!!)

                    if(walletInfo!!.auto_withdraw_account_num == null) {
                        // This is the seq of the first kept account, which loadWalletInfo stores
                        // just before calling getWalletInfo.
                        setAutoAccount(selectedSeq!!)
                    }
                })
    }

    /**
     * Sends only the account seq, with a null active flag. Success is only logged and the view
     * does not change.
     */
    fun setAutoAccount(seq: Long) {
        subscription = service.putWalletAutoCharge("auto_charge_account", WalletAutoWithdraw(null, seq))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(    { info ->
                Logger.log("set auto account : " + info)
            },
                { throwable ->
                    Logger.log("set auto account error : " + throwable)
                    ErrorHandler.showErrorMessage(context, throwable)
                })
    }

    override fun loadRefundInfo() {
        subscription = service.getWalletRefundable("refundable")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(    { info ->
                Logger.log("get wallet refundable : " + info)
                // The reply's success field is passed to the view unchanged.
                view.showRefundCount(info.success)
            },
                { throwable ->
                    Logger.log("get wallet refundable fail : " + throwable)
                    ErrorHandler.showErrorMessage(context, throwable)
                })
    }

    /**
     * Returns the live list, not a copy. It stays empty until a load completes, and the next load
     * clears it.
     */
    override fun getAutoDebitAccounts() : ArrayList<AutoDebitAccount>  {
        return accounts
    }
}
