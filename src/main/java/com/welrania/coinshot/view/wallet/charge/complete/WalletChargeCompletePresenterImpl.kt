/*
 * Fetches wallet info with RxJava on an IO thread and delivers the balance to the view on the main
 * thread, showing an error message when the request fails.
 */
package com.welrania.coinshot.view.wallet.charge.complete

import android.content.Context
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.ErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletChargeCompletePresenterImpl(private val context: Context, private var view: WalletChargeCompleteView, private val service: RetrofitService) : WalletChargeCompletePresenter {
    private var disposable: Disposable? = null

    /**
     * Registers with the view during construction, so the view already holds this presenter before
     * the constructor returns.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(view: WalletChargeCompleteView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose();
    }

    override fun getWalletInfo() {
        var info: WalletInfo? = null

        // Each call replaces the stored subscription, so dispose cancels only the most recent
        // request.
        disposable = service
            .getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                   Logger.d("get wallet info : $it")
                   info = it
            }, {
                Logger.d("get wallet info fail : $it");
                ErrorHandler.showErrorMessage(context, it);
            }, {
                // The balance is shown only when the stream completes, using the last item
                // recorded by onNext, which itself only stores it.
                view.showBalance(info!!.balance)
            })
    }
}
