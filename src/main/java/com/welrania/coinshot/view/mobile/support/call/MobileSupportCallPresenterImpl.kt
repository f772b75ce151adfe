/*
 * Connects the support-call view and its presenter. The constructor registers itself with the view
 * through onItem. Each onResult stores the given view and calls its onStart2, so the view reruns
 * setup on every delivery.
 */
package com.welrania.coinshot.view.mobile.support.call

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileSupportCallPresenterImpl(context: Context, view: MobileSupportCallView, service: RetrofitService) : MobileSupportCallPresenter {

    private val context: Context = context
    private var view: MobileSupportCallView
    private val service: RetrofitService = service
    private var disposable: Disposable? = null

    init {
        this.view = view
        this.view.onItem(this)
    }

    override fun onResult(item: MobileSupportCallView) {
        this.view = item
        this.view.onStart2()
    }

    /**
     * Does nothing while no subscription is stored in disposable.
     */
    override fun dispose() {
        disposable?.dispose()
    }
}
