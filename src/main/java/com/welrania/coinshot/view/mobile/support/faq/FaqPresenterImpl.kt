/*
 * Fetches the FAQ list for the current language and passes it to the attached FaqView. The
 * constructor registers the presenter with the view through onItem. Each onResult call replaces
 * the view and calls its onStart2, which in the activity starts loadList. The received result is
 * kept in a local until the stream completes and then goes to showList. Errors are logged and
 * shown through ErrorHandler. A single Disposable field holds the current request.
 */
package com.welrania.coinshot.view.mobile.support.faq

import android.content.Context
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class FaqPresenterImpl(
        private val context: Context,
        private var view: FaqView,
        private val service: RetrofitService) :
        FaqPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: FaqView) {
        this.view = view
        view.onStart2()
    }

    override fun loadList() {
        // The received list is handed to the view once the stream completes
        var list: CodeNameList? = null
        // Cancels any earlier request, so repeated resumes don't leave several loads running at
        // once.
        disposable?.dispose()
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // they end up touching views.
        disposable = service.getMvnoCodeNameList(
                "/mvno/support/faq",
                PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    list = storeList(result)
                }, { throwable ->
                    handleError(throwable)
                }, {
                    notifyListReady(list)
                })
    }

    private fun storeList(result: CodeNameList): CodeNameList {
        Logger.log("get faq list : $result")
        return result
    }

    private fun notifyListReady(list: CodeNameList?) {
        view.showList(list!!)
    }

    private fun handleError(throwable: Throwable) {
        Logger.log("get faq list error : $throwable")
        ErrorHandler.showErrorMessage(context, throwable)
    }

    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}
