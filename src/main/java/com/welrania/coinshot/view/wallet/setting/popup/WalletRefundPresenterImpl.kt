/*
 * Minimal presenter for the refund-account popup. It registers itself with the view when it is
 * created, and on onResult it swaps in the given view and tells it to start.
 */
package com.welrania.coinshot.view.wallet.setting.popup

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class WalletRefundPresenterImpl (private val context: Context, private var view: WalletRefundView, private val service: RetrofitService)
    : WalletRefundPresenter {

    private var subscription: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: WalletRefundView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        subscription?.dispose()
    }


}
