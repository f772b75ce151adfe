/*
 * Fetches the FAQ list on an IO thread and delivers it to the view on the main thread. It keeps
 * one Disposable so that at most one request is live and detachView can cancel it. The constructor
 * registers the presenter with the view through onItem, and onResult swaps in the current view and
 * calls onStart2, which comes back here to loadFaqs.
 */
package com.welrania.coinshot.view.support.faq

import android.content.Context
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SupportFaqPresenterImpl(
    private val context: Context,
    private var view: SupportFaqView,
    private val service: RetrofitService
) : SupportFaqPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: SupportFaqView) {
        this.view = view
        view.onStart2()
    }

    override fun detachView() {
        disposable?.dispose()
    }

    override fun loadFaqs() {
        var faqs: List<Faq>? = null
        // Disposes the previous request before starting a new one, so repeated resumes do not
        // stack up fetches.
        disposable?.dispose()
        disposable = service.getFaq()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                faqs = result
            }, { throwable ->
                Logger.debug("get faq error : $throwable")
            }, {
                // This runs only on completion, after onNext has stored the list; on error it is
                // not called, so the view keeps whatever list it last showed.
                view.showFaqs(faqs!!)
            })
    }
}
