/*
 * Presenter for the wallet charge method screen: it attaches itself to the view on construction
 * and fetches data on the io scheduler, delivering results on the main thread. loadData fetches
 * auto-debit accounts only to decide whether to hide the auto-debit banner. loadCashInfo fills the
 * registration state and may show a cash code. requestAutoDebit refetches the accounts, keeps the
 * usable ones in accounts, and then opens the auto charge page or shows a dialog. Both loads are
 * held as disposables so that release can cancel them.
 */
package com.welrania.coinshot.view.wallet.charge.method

import android.content.Context
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.charge.auto.WalletChargeAutoActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each onResult call replaces the stored view, and callbacks read that field when they run, so
 * they report to the latest view.
 */
class WalletChargeMethodPresenter2(private val context: Context, private var view: WalletChargeMethodView, private val service: RetrofitService) : WalletChargeMethodPresenter
{
    // Cleared and refilled on each completed requestAutoDebit, keeping only accounts whose
    // status_code is AVAILABLE or WILL_EXPIRE, so entries never pile up across requests.
    private var accounts: ArrayList<AutoDebitAccount> = ArrayList<AutoDebitAccount>()
    // Only the latest auto-debit load is kept here, so release cancels only the most recent one.
    private var subscription: Disposable? = null
    // The cash info load is kept apart so that it does not replace the auto-debit load.
    private var cashSubscription: Disposable? = null

    init
    {
        // Hands this presenter to the view during construction, before any load starts.
        view.onItem(this)
    }

    override fun onResult(view: WalletChargeMethodView)
    {
        this.view = view
        view.onStart2()
    }

    override fun loadData()
    {
        // Starts as a non-null, empty list, so a stream that completes without emitting reaches
        // the completion branch with zero accounts and hides the banner.
        var list: ArrayList<AutoDebitAccount>? = ArrayList<AutoDebitAccount>()
        LoadingDialog.showDialog(context)
        subscription = service.getAutoDebitInfoArrayList().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    list = it
                    Logger.log("get autodebit list : " + it)
                }, {
                    // On error the completion branch never runs, so the dialog must be dismissed
                    // and the banner hidden here.
                    LoadingDialog.dismissDialog()
                    Logger.log("get autodebit error : " + it)
                    view.hideAutoDebitBanner()
                }, {
                    LoadingDialog.dismissDialog()
                    // For example, two emitted accounts leave the banner shown, while a null or
                    // zero-length list hides it.
                    if(null == list || list!!.isEmpty())
                    {
                        view.hideAutoDebitBanner()
                    }
                })
    }

    override fun loadCashInfo()
    {
        // The loading dialog is not used here, and an error is only logged, which leaves the view
        // unchanged.
        cashSubscription = service.getWalletCashInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    Logger.log("get cash info : " + it)
                    view.setAutoDebitRegistration(it.available!!, it.message)
                    // issued is nullable, and only an explicit true shows the cash code.
                    if(it.issued != null && it.issued!!)
                    {
                        view.showCashCode(it)
                    }
                }, {
                    Logger.log("get cash info error : " + it)
                })
    }

    override fun release()
    {
        // Either disposable is null if its load was never started, and each non-null one is
        // disposed.
        if(subscription != null)
        {
            subscription!!.dispose()
        }
        cashSubscription?.dispose()
    }

    override fun requestAutoDebit()
    {
        var list: ArrayList<AutoDebitAccount>? = ArrayList<AutoDebitAccount>()

        LoadingDialog.showDialog(context)
        // Reuses the subscription field, so after this call release disposes this request and not
        // an earlier loadData stream.
        subscription = service.getAutoDebitInfoArrayList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    list = it
                    Logger.log("get autodebit list : " + it)
                }, {
                    LoadingDialog.dismissDialog()
                    Logger.log("get autodebit error : " + it)
                    NoAutoDebitDialog(context).show()
                }, {
                    LoadingDialog.dismissDialog()

                    // Example: statuses AVAILABLE, EXPIRED and WILL_EXPIRE keep two accounts and
                    // open the auto charge page, while no matching status shows the no-account
                    // dialog.
                    accounts.clear()
                    list!!.forEach {
                        if(it.status_code == "AVAILABLE" || it.status_code == "WILL_EXPIRE")
                        {
                            accounts.add(it)
                        }
                    }
                    if(accounts.isNotEmpty())
                    {
                        ActivityNavigator.startPage(context, WalletChargeAutoActivity::class.java)
                    }else
                    {
                        NoAutoDebitDialog(context).show()
                    }
                })
    }
}
