/*
 * Presents the auto-debit popup. It registers with its view at construction, and each onResult
 * stores the given view and triggers that view's onStart2 setup. dispose disposes the held
 * Disposable when one is set.
 */
package com.welrania.coinshot.view.local.amount.autodebit

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class AutoPayPresenterImpl(
        private val context: Context,
        private var view: AutoPayView,
        private val service : RetrofitService) :
        AutoPayPresenter {
    private var disposable : Disposable? = null

    init {
        this.view.onItem(this)
    }

    override fun onResult(context: AutoPayView) {
        this.view = context
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
