/*
 * Minimal presenter for the amount screen. On construction it registers itself with the view. Each
 * onResult rebinds the view and triggers its onStart2 setup, and dispose ends any held
 * subscription.
 */
package com.welrania.coinshot.view.mobile.charge.amount

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileChargeAmountPresenterImpl (
    private val context: Context,
    private var view: MobileChargeAmountView,
        private val service: RetrofitService
): MobileChargeAmountPresenter {
    private var disposable: Disposable?=null

    init {
        view.onItem(this)
    }
    override fun onResult(view: MobileChargeAmountView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
