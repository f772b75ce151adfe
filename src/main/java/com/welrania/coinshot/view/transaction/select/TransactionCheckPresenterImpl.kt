/*
 * Fetches the transaction check from the service on an IO thread and hands each result to the view
 * on the main thread. The constructor registers itself with the view through onItem, onResult
 * swaps in the current view and calls its onStart2, and detach disposes whichever request is still
 * held; errors are only logged.
 */
package com.welrania.coinshot.view.transaction.select

import android.content.Context
import com.welrania.coinshot.util.Logger

import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransactionCheckPresenterImpl(
    private val context: Context,
    private var view: TransactionSelectView,
    private val service: RetrofitService
) : TransactionSelectPresenter {
    /**
     * Held only so getTransactionCheck and detach can cancel the request in flight; null until the
     * first call.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(v: TransactionSelectView) {
        this.view = v
        v.onStart2()
    }

    override fun detach() {
        disposable?.dispose()
    }

    private fun onTransactionCheckError(e: Throwable) {
        Logger.debug("get transaction check error : $e")
    }

    override fun getTransactionCheck() {
        // Each call disposes the previous request before storing the new one, so detach reaches
        // the only one still running.
        disposable?.dispose()
        disposable = service.getTransactionCheck()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get transaction check : $it")
                view.showTransactionCheck(it)
            }, {
                onTransactionCheckError(it)
            })
    }
}
