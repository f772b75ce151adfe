/*
 * Fetches a domestic transaction by key and passes it to MemoView.showMemo. Construction hands
 * this presenter to the view through onItem. onResult replaces the stored view and calls its
 * onStart2. The request started by loadDomesticInfo is kept in disposable until dispose is called.
 */
package com.welrania.coinshot.view.local.confirm

import android.content.Context
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MemoPresenterImpl(
    private val context: Context,
    private var view: MemoView,
    private val service: RetrofitService
): MemoPresenter {

    /**
     * This runs during construction, so the view already holds this presenter before the
     * constructor returns to the caller.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(view: MemoView) {
        this.view = view
        view.onStart2()
    }

    private var disposable: Disposable? = null

    /**
     * onNext keeps the latest item and showMemo is called only on completion. On error only the
     * message is shown, using the stored context, and showMemo is not called.
     */
    override fun loadDomesticInfo(key: String) {
        var memo: DomesticTransaction? = null
        disposable = service.getDomesticInfo(key)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get domestic info : $it")
                    memo = it
                },
                {
                    Logger.debug("get domestic info error : $it")
                    ErrorHandler.showErrorMessage(this.context, it)
                },
                {
                    view.showMemo(memo!!)
                }
            )
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
