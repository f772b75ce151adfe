/*
 * Fetches one domestic transaction on an IO thread and hands it to the view on the main thread.
 * Construction registers the presenter through the view's onItem. onResult stores the given view
 * and calls its onStart2, which is where loadTransaction gets called. At most one request is held
 * at a time.
 */
package com.welrania.coinshot.view.local.complete

import android.content.Context
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LocalCompletePresenterImpl(private val context : Context,
                                 private var view: LocalCompleteView,
                                 private val service : RetrofitService) : LocalCompletePresenter {

    /**
     * The current request, replaced on each load and disposed by cancel.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: LocalCompleteView) {
        this.view = view
        view.onStart2()
    }

    override fun loadTransaction(key: String) {
        var item: DomesticTransaction? = null
        // Dropping the earlier request keeps repeated resumes from delivering more than one
        // result.
        disposable?.dispose()
        disposable = service.getDomesticInfo(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get domestic info : $it")
                    item = it
                }, {
                    Logger.debug("get domestic info error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }, {
                    // Runs only on completion, after onNext has stored the emitted value; the
                    // error path never reaches here.
                    view.showTransaction(item!!)
                })
    }

    override fun cancel() {
        disposable?.dispose()
    }

}
