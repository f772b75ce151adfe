/*
 * Binds itself to the view on creation; on each onResult it stores the view and calls its
 * onStart2. detach disposes the Disposable when it is set, but nothing here assigns it, so it
 * stays null.
 */
package com.welrania.coinshot.view.mobile.join.pay.select

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileJoinPaySelectPresenterImpl(private val context: Context, private var view : MobileJoinPaySelectView, private val service: RetrofitService) : MobileJoinPaySelectPresenter{

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }
    override fun onResult(view: MobileJoinPaySelectView) {
        this.view = view
        view.onStart2()
    }

    override fun detach(){
        if (disposable != null) disposable?.dispose()
    }
}
