/*
 * Loads the MVNO signup summary through RetrofitService and hands it to the bound ConfirmView.
 * Creating the presenter registers it on the view; onResult rebinds the view and starts its setup,
 * and dispose cancels the latest request.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page2

import android.content.Context
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

internal class ConfirmPresenterImpl(private val context: Context,
                                    private var view: ConfirmView,
                                    private val service: RetrofitService) : ConfirmPresenter {
    private var disposable : Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * The view calls this on each resume, so the presenter follows the current view and its setup
     * runs again.
     */
    override fun onResult(view: ConfirmView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun loadMvnoSignup() {
        // Holds the item from onNext until completion, because the view is updated only when the
        // stream completes.
        var mInfo: MvnoSignupResponse? = null
        // Each call disposes the earlier request before replacing disposable.
        disposable?.dispose()
        disposable = service.getMvnoSignup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    Logger.DEFAULT.log("get mvno : $it")
                    mInfo = it
                }, {
                    Logger.DEFAULT.log("get mvno error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }, {
                    // A completion with no item leaves mInfo null, and `!!` throws.
                    view.showMvnoInfo(mInfo!!)
                })
    }
}
