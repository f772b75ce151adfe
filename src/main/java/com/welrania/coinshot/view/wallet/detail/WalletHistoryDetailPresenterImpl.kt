/*
 * Loads one wallet history record and hands it back to its view. The constructor registers this
 * presenter with the view through onItem. onResult then swaps in the current view and calls its
 * onStart2, and that call is what starts the request. The call runs on the IO scheduler and
 * delivers its result on the main thread, so showDetail can update widgets.
 */
package com.welrania.coinshot.view.wallet.detail

import android.content.Context
import com.welrania.coinshot.data.WalletHistoryDetail
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletHistoryDetailPresenterImpl(private val context: Context, private var view: WalletHistoryDetailView, private val service: RetrofitService) :
    WalletHistoryDetailPresenter {

    /**
     * Holds only the latest request, so dispose cancels at most one call.
     */
    private var subscription: Disposable? = null

    init {
        this.view.onItem(this)
    }

    override fun onResult(view: WalletHistoryDetailView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        subscription?.dispose()
    }

    override fun getWalletHistoryDetail(seq: Long) {
        // A new call disposes and replaces the stored subscription.
        subscription?.dispose()
        subscription = service.getWalletHistoryDetail( seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe( {
                onDetailLoaded(it)
            }, {
                onDetailError(it)
            })
    }

    private fun onDetailLoaded(detail : WalletHistoryDetail) {
        Logger.log("get history detail : $detail")

        view.showDetail( detail)
    }

    /**
     * Errors are only logged, and the view gets no callback, so the value fields stay as they
     * were.
     */
    private fun onDetailError( e : Throwable) {
        Logger.log("get history detail error : $e")
    }

}
