/*
 * Sends the chosen recheck type to the server and, when the server answers, navigates by the
 * returned recheck's status. The presenter hands itself to its view on construction. Each onResult
 * replaces the view and runs its setup. The request runs on the io scheduler, and its result is
 * delivered on the main thread, so logging and navigation happen on the UI thread. Errors are only
 * logged and the screen stays as it is.
 */
package com.welrania.coinshot.view.profile.recheck.step2

import android.content.Context
import com.welrania.coinshot.data.Type
import com.welrania.coinshot.data.UserRecheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.RecheckNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UserRecheckStep2PresenterImpl(
    private val context: Context,
    private var view: UserRecheckStep2View,
    private val service: RetrofitService
) : UserRecheckStep2Presenter {
    /**
     * It is saved subscription.
     */
    private var subscription: Disposable? = null

    /**
     * Registers this presenter with the view at construction, so the view holds a presenter before
     * any lifecycle callback reads it.
     */
    init {
        view.onItem(this)
    }

    private fun onTypeSaved(presenter: UserRecheckStep2PresenterImpl, recheck: UserRecheck) {
        Logger.log("put type : $recheck")
        RecheckNavigator.navigateByStatus(presenter.context, recheck)
    }

    private fun onTypeError(e: Throwable) {
        Logger.log("put type error : $e")
    }

    override fun onResult(view: UserRecheckStep2View) {
        this.view = view
        this.view.onStart2()
    }

    override fun submitType(type: String) {
        val recheckType = Type(type)

        subscription = this.service.putUserRecheckStep2(recheckType)
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .subscribeOn(
                        Schedulers.io()
                )
                .subscribe({
                    this.onTypeSaved(this, it)
                },
                        {
                            this.onTypeError(it)
                        }
                )
    }

    /**
     * Disposing cancels delivery of the stored request's result, so onTypeSaved does not navigate
     * afterwards.
     */
    override fun dispose() {
        subscription?.dispose()
    }
}
