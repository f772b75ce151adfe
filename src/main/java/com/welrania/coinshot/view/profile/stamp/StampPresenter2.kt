/*
 * Presenter that fetches stamp data from the service on the IO scheduler and hands it to the view
 * on the main thread. It passes itself to the view on creation, and onResult swaps in the current
 * view before calling its onStart2.
 */
package com.welrania.coinshot.view.profile.stamp

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StampPresenter2(
    private val context: Context,
    private var view: StampView,
    private val service: RetrofitService
) : StampPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: StampView) {
        this.view = view
        view.onStart2()
    }

    override fun loadStamp() {
        // Errors are only logged, and the view receives nothing in that case.
        disposable = service.getStamp()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get stamp data : " + it)
                view.showStamp(it)
            },{
                Logger.log("get stamp data error : " + it)
            })
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
