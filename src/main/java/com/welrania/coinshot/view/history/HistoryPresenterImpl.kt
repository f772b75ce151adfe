/*
 * Registers itself with its view when constructed. On each onResult it takes the given view as its
 * current one and calls that view's onStart2, which builds the screen. dispose releases the held
 * subscription if there is one.
 */
package com.welrania.coinshot.view.history

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class HistoryPresenterImpl(
    private val context: Context,
    private var view: HistoryView,
    private val service: RetrofitService
) : HistoryPresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: HistoryView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

}
