/*
 * Loads the tutorial list for the stored language code on an IO thread and passes it to the view
 * on the main thread. The constructor registers itself with the view through onItem, onResult
 * swaps in the current view and calls its onStart2, and detach disposes the held request.
 */
package com.welrania.coinshot.view.tutorial.main

import android.content.Context
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TutorialMainPresenterImpl(
    private val context: Context,
    private var view: TutorialMainView,
    private val service: RetrofitService
) : TutorialMainPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(v: TutorialMainView) {
        this.view = v
        v.onStart2()
    }

    override fun detach() {
        disposable?.dispose()
    }

    private fun onTutorialsLoadError(e: Throwable) {
        Logger.debug("get tutorial error : $e")
    }

    override fun loadTutorials() {
        // Each emitted list is copied into a new mutable list here, and showTutorials gets the
        // last one only when the stream completes; on error the failure is just logged.
        var tutorialVs: MutableList<SpinnerData>? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = service.getTutorialList(languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get tutorial : $it")
                tutorialVs = it.toMutableList()
            }, {
                onTutorialsLoadError(it)
            }, {
                this.view.showTutorials(tutorialVs!!)
            })

    }
}
