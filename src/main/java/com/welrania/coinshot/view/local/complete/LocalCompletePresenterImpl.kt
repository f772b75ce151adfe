package com.welrania.coinshot.view.local.complete

import android.content.Context
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import k.a.m.b

class LocalCompletePresenterImpl(private val context : Context,
                                 private var view: LocalCompleteView,
                                 private val service : RetrofitService) : LocalCompletePresenter {

    /**
     * Overwritten on each load; cancel reaches only the latest one.
     */
    private var disposable: b? = null

    init {
        view.presenter = this
    }

    override fun onResult(view: LocalCompleteView) {
        this.view = view
        view.onStart2()
    }

    override fun loadTransaction(key: String) {
        // The first lambda stores the result here and the third reads it.
        var item: DomesticTransaction? = null
        disposable = service.getDomesticInfo(key)
                .n(k.a.l.b.a.a())
                .y(k.a.r.a.a())
                .v({
                    Logger.log("get domestic info : $it")
                    item = it
                }, {
                    Logger.log("get domestic info error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }, {
                    // Throws if the first lambda stored nothing before this runs.
                    view.showTransaction(item!!)
                })
    }

    override fun cancel() {
        disposable?.c()
    }

}
