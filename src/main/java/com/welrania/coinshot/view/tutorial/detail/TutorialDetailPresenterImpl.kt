/*
 * Requests one tutorial video for a path in the stored language on an IO thread and delivers it to
 * the view on the main thread. Construction registers the presenter with the view via onItem, and
 * onResult swaps in the current view before calling its onStart2, which in turn starts loadVideo.
 */
package com.welrania.coinshot.view.tutorial.detail

import android.content.Context
import com.welrania.coinshot.data.Video
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TutorialDetailPresenterImpl(
    private val context: Context,
    private var view: TutorialDetailView,
    private val service: RetrofitService
) : TutorialDetailPresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(v: TutorialDetailView) {
        this.view = v
        v.onStart2()
    }

    override fun detach() {
        disposable?.dispose()
    }

    private fun onVideoLoadError(e: Throwable) {
        Logger.debug("get video data error : $e")
    }

    override fun loadVideo(path: String) {
        // Each emitted item overwrites this, and showVideo runs only on completion with the last
        // one; on error the failure is logged and nothing is shown.
        var video: Video? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = service.getVideoData(path, languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get video data : $it")
                video = it
            }, {
                onVideoLoadError(it)
            }, {
                this.view.showVideo(video!!)
            })
    }
}
