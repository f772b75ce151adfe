/*
 * Fetches the signup record on an IO thread and hands it to the view on the main thread.
 * Constructing the presenter registers it with the view through onItem. onResult then swaps in the
 * current view and calls its onStart2, which in the activity triggers loadSignup.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import android.content.Context
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConfirmPresenterImpl(private val context: Context, private var view: ConfirmView, private val service: RetrofitService): ConfirmPresenter {
    private var onResult: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: ConfirmView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        onResult?.dispose()
    }

    override fun loadSignup() {
        var signupInfo: MvnoSignupResponse? = null

        // Cancels any earlier request, so repeated resumes never leave two subscriptions
        // delivering to the view.
        onResult?.dispose()
        onResult = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.DEFAULT.log("get mvno : $it")
                signupInfo = it
            }, {
                // After an error the completion callback does not run, so the view keeps whatever
                // it showed before.
                onSignupError(it)
            }, {
                // Only the last emitted record is shown, and only once the stream completes.
                notifyView(signupInfo)
            })
    }

    private fun onSignupError(it: Throwable) {
        Logger.DEFAULT.log("get mvno error : $it")
        ErrorHandler.showErrorMessage(context, it)
    }

    private fun notifyView(signupInfo: MvnoSignupResponse?) {
        view.showSignupInfo(signupInfo!!)
    }
}
