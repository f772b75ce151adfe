/*
 * Fetches the domestic free value through RetrofitService and hands it to the view as a string.
 * Creating the presenter registers it with the view through onItem. onResult swaps in the given
 * view and calls its onStart2, which is what calls loadDomesticFree. Only the latest request is
 * kept in disposable, and dispose cancels it.
 */
package com.welrania.coinshot.view.local.method

import android.app.Activity
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SelectMethodPresenterImpl(private val context: Activity, private var view: SelectMethodView, private val service: RetrofitService) : SelectMethodPresenter{
    init {
        view.onItem(this)
    }

    private var disposable: Disposable? = null

    override fun onResult(callback: SelectMethodView) {
        view = callback
        view.onStart2()
    }

    override fun loadDomesticFree() {
       // Work runs on the io scheduler and results arrive on the main thread, so the view can
       // update its widgets. Errors go to ErrorHandler, not to the view.
       disposable = service
            .getDomesticFree("free")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get domestic free : $it")
                view.showDomesticFree(it.toString())
            }) { e ->
                Logger.debug("get domestic free error : $e")
                ErrorHandler.showErrorMessage(context, e)
            }
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
