package com.welrania.coinshot.view.transaction.select

import android.content.Context
import com.welrania.coinshot.util.Logger

import com.welrania.coinshot.data.api.RetrofitService

/**
 * Constructing this presenter wires it into the view. Each attach swaps in the given view and runs
 * its initView again.
 */
class TransactionCheckPresenterImpl(
    private val context: Context,
    private var view: TransactionSelectView,
    private val service: RetrofitService
) : TransactionSelectPresenter {
    private var disposable: k.a.m.b? = null

    init {
        view.setPresenter(this)
    }

    override fun attach(v: TransactionSelectView) {
        this.view = v
        v.initView()
    }

    override fun detach() {
        disposable?.c()
    }

    private fun onTransactionCheckError(e: Throwable) {
        Logger.log("get transaction check error : $e")
    }

    override fun getTransactionCheck() {
        // Each call overwrites disposable, so detach reaches only the subscription from the latest
        // call.
        disposable = service.getTransactionCheck()
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .u({
                Logger.log("get transaction check : $it")
                // Uses whichever view attach set most recently, read when the result arrives.
                view.showTransactionCheck(it)
            }, {
                // Errors are only logged, and the view is left unchanged.
                onTransactionCheckError(it)
            })
    }
}
