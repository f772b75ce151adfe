/*
 * Hands itself to the view through onItem when constructed, onResult swaps in the given view and
 * calls its onStart2, and dispose ends the held Rx subscription if there is one.
 */
package com.welrania.coinshot.view.register.third.upload.camera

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
