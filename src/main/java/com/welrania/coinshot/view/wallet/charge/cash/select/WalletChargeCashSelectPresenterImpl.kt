/*
 * Fetches which cash charge methods are enabled and tells the view to hide the others. Each call
 * to loadCashInfo replaces any earlier request, and results go to whichever view onResult set
 * last.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select

import android.content.Context

import com.welrania.coinshot.data.WalletCashInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletChargeCashSelectPresenterImpl(private val context: Context, private var view: WalletChargeCashSelectView, private val service: RetrofitService ) : WalletChargeCashSelectPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: WalletChargeCashSelectView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    /**
     * Disposes any earlier request first, so repeated resumes leave at most one subscription open.
     */
    override fun loadCashInfo() {
        disposable?.dispose()
        disposable = service.getWalletCashInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { cashInfo -> onCashInfoLoaded(this, cashInfo) },
                { e -> onCashInfoError(e) }
            )
    }

    /**
     * A flag that is null or false hides its option; only true keeps it. For example, cvs true and
     * atm null hides only the ATM option.
     */
    private fun onCashInfoLoaded(presenter: WalletChargeCashSelectPresenterImpl, cashInfo: WalletCashInfo) {
        Logger.debug("get cash info : $cashInfo")
        if (cashInfo.cvs == null || !cashInfo.cvs) {
            presenter.view.hideCvsOption()
        }
        if (cashInfo.atm == null || !cashInfo.atm) {
            presenter.view.hideAtmOption()
        }
    }

    /**
     * A failure is only logged, so both options stay visible.
     */
    private fun onCashInfoError(e: Throwable) {
        Logger.debug("get cash info error : $e")
    }
}
