/*
 * Guide presenter that registers itself with the view on construction, then on each onResult
 * rebinds the current view and triggers its onStart2 setup.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class FaceRegisterPresenterImpl(private val context: Context, private var view: FaceRegisterView, private val service: RetrofitService) : FaceRegisterPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * Replacing the stored view keeps the presenter pointed at the instance now resumed.
     */
    override fun onResult(view: FaceRegisterView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
