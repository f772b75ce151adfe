/*
 * Presenter for the pickup screen that only wires up the view. Its init block registers it with
 * the view through onItem, and onResult swaps in the given view and calls that view's onStart2.
 */
package com.welrania.coinshot.view.mobile.join.pickup.method

import android.app.Activity
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class PickupMethodPresenterImpl(context: Activity, private var activity: PickupMethodView, private val service: RetrofitService) : PickupMethodPresenter {

    private var disposable : Disposable? = null

    override fun onResult(view: PickupMethodView) {
        activity = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
    init {
        activity.onItem(this)
    }
}
