/*
 * Presenter for the bank charge screen. It registers itself with the view on creation, and each
 * onResult stores the given view and calls its onStart2. destroy disposes the subscription held in
 * disposable, if there is one.
 */
package com.welrania.coinshot.view.wallet.charge.bank

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class BankChargePresenterImpl (private val context: Context,
                               private var view: BankChargeView,
                               private val service: RetrofitService): BankChargePresenter     {

    private var disposable: Disposable? = null


    init {
        view.onItem(this)
    }

    override fun onResult(view: BankChargeView) {
        this.view = view
        this.view.onStart2()
    }

    override fun destroy() {
        disposable?.dispose()
    }


}
