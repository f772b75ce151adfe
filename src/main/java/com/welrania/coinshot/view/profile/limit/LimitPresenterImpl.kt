/*
 * Fetches the user limit on an IO thread and delivers it to the view on the main thread when the
 * stream completes. It registers itself with the view when constructed and keeps the latest
 * subscription so that dispose can cancel it.
 */
package com.welrania.coinshot.view.profile.limit

import android.content.Context
import com.welrania.coinshot.data.Limit
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LimitPresenterImpl(private val context: Context, private var view: LimitView,
                         private val service: RetrofitService) : LimitPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun loadLimit() {
        var limit: Limit? = null
        // Each call replaces the stored disposable. The last value emitted before completion is
        // the one passed to showLimit.
        disposable = service.getUserLimit("limit")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    limit = it
                    Logger.debug("get limit : $it")
                }, {
                    Logger.debug("get limit error : $it")
                }, {
                    view.showLimit(limit!!)
                })
    }

    override fun onResult(view: LimitView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
