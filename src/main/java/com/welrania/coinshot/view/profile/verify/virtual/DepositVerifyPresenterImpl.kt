/*
 * Presenter for the deposit verification screen. On creation it hands itself to the view through
 * onItem. Each onResult stores the given view and calls its onStart2 to bind the screen. dispose
 * releases any held subscription.
 */
package com.welrania.coinshot.view.profile.verify.virtual

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.disposables.Disposable

class DepositVerifyPresenterImpl(private val context: Context, private var view: DepositVerifyView, private val service: RetrofitService)
    : DepositVerifyPresenter {

    private val messages = MessageLoader.DEFAULT
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: DepositVerifyView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
