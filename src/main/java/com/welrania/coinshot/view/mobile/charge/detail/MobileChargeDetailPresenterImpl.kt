/*
 * Registers itself with the view during construction, then on each onResult stores the given view
 * and calls its onStart2 so the view binds itself. dispose is called from the activity's
 * onDestroy.
 */
package com.welrania.coinshot.view.mobile.charge.detail

import android.content.Context

import com.welrania.coinshot.data.api.RetrofitService

import io.reactivex.disposables.Disposable

class MobileChargeDetailPresenterImpl(private val context: Context,
                                      private var view: MobileChargeDetailView,
                                      private val service: RetrofitService) : MobileChargeDetailPresenter {

    private var disposable: Disposable? = null

    /**
     * The view already has its presenter when the constructor returns.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(viewInstance: MobileChargeDetailView) {
        this.view = viewInstance;
        this.view.onStart2();
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
