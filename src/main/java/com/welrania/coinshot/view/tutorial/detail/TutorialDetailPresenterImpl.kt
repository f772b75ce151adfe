package com.welrania.coinshot.view.tutorial.detail

import android.content.Context
import com.welrania.coinshot.data.Video
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.Logger

class TutorialDetailPresenterImpl(
    private val context: Context,
    private var view: TutorialDetailView,
    private val service: RetrofitService
) : TutorialDetailPresenter {
    private var disposable: k.a.m.b? = null

    init {
        view.setPresenter(this)
    }

    override fun attach(v: TutorialDetailView) {
        this.view = v
        v.initView()
    }

    override fun detach() {
        disposable?.c()
    }

    private fun onVideoLoadError(e: Throwable) {
        Logger.log("get video data error : $e")
    }

    override fun loadVideo(path: String) {
        // Holds the latest value from the first callback for the third callback to read.
        var video: Video? = null
        // A null language code throws here, before any request is made.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = service.getVideoData(path, languageCode)
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .v({
                Logger.log("get video data : $it")
                // If more than one value arrives, the last one wins.
                video = it
            }, {
                onVideoLoadError(it)
            }, {
                // The !! requires the first callback to have run before this one.
                this.view.showVideo(video!!)
            })
    }
}
