/*
 * Binds itself to the view when constructed, then on each onResult stores the given view and calls
 * its onStart2; dispose disposes the held Disposable if one is set.
 */
package com.welrania.coinshot.view.register.second.upload.camera

import android.content.Context

import com.welrania.coinshot.data.api.RetrofitService

import io.reactivex.disposables.Disposable

class CameraPresenterImpl(
    private val context: Context,
    private var view: CameraView,
    private val service: RetrofitService
    ) : CameraPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: CameraView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

}
