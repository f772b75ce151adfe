/*
 * Fetches a Transaction by its tid for a TransactionView, running the call on the io scheduler and
 * delivering on the main thread. It registers with the view from its constructor, and onResult
 * replaces the view and calls onStart2.
 */
package com.welrania.coinshot.view.international.third.confirm

import android.content.Context
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransactionPresenterImpl(private val context: Context, private var view: TransactionView, private val service: RetrofitService) : TransactionPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: TransactionView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Cancels only the subscription from the latest getTransactionInfo call, since each call
     * overwrites disposable.
     */
    override fun dispose() {
        disposable?.dispose()
    }

    override fun getTransactionInfo(tid: String) {
        var ret: Transaction? = null
        disposable = service.getTransactionInfo(tid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                ret = it
                Logger.debug("get transaction info : $it")
            }, {
                // Errors are only logged, and the view gets nothing.
                Logger.debug("get transaction info error : $it")
            }, {
                view.showTransaction(ret!!)
            })
    }
}
