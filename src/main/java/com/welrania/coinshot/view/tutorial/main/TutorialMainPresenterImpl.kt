package com.welrania.coinshot.view.tutorial.main

import android.content.Context
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

class TutorialMainPresenterImpl(
    private val context: Context,
    private var view: TutorialMainView,
    private val service: RetrofitService
) : TutorialMainPresenter {

    private var disposable: k.a.m.b? = null

    init {
        view.setPresenter(this)
    }

    override fun attach(v: TutorialMainView) {
        this.view = v
        v.initView()
    }

    override fun detach() {
        disposable?.c()
    }

    private fun onTutorialsLoadError(e: Throwable) {
        Logger.log("get tutorial error : $e")
    }

    override fun loadTutorials() {
        var tutorialVs: MutableList<SpinnerData>? = null
        // A null language code throws here, before any request is made.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // The result is stored in disposable, replacing any earlier load's handle that detach
        // would reach.
        disposable = service.getTutorialList(languageCode)
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .v({
                Logger.log("get tutorial : $it")
                tutorialVs = it
            }, {
                onTutorialsLoadError(it)
            }, {
                // The !! requires the first callback to have stored a list before this runs.
                this.view.showTutorials(tutorialVs!!)
            })

    }
}
