/*
 * Presenter that registers itself with the view while it is being constructed. On each onResult it
 * stores the newest view and tells that view to start. dispose cancels the held subscription if
 * one is set.
 */
package com.welrania.coinshot.view.profile.verify.select

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class DepositVerifyPresenterImpl(private val context: Context,private var view:DepositVerifyView,private val service:RetrofitService) :DepositVerifyPresenter{
    private var disposable: Disposable?=null
    init{
        view.onItem(this)
    }
    override fun onResult(view: DepositVerifyView) {
        this.view=view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }



}
