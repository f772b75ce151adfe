/*
 * Fetches the signup record off the main thread and, once the stream completes, hands its pickup
 * type to the view on the main thread. Errors are logged and shown through ErrorHandler instead.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting

import android.content.Context

import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileJoinSecondAwaitingPresenterImpl(
    private val context: Context,
    private var view: MobileJoinSecondAwaitingView,
    private val service: RetrofitService
) : MobileJoinSecondAwaitingPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }


    /**
     * Rebinds to the possibly recreated activity before telling it to start.
     */
    override fun onResult(view: MobileJoinSecondAwaitingView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun getMvnoSignup() {
        // Holds the last emitted response until the stream completes.
        var response: MvnoSignupResponse? = null
        // Cancels any earlier request first, so repeated resumes leave at most one subscription
        // alive.
        disposable?.dispose()
        disposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.log("get mvno : $it")
                    response = it
                },
                {
                    Logger.log("get mvno error :$it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    // Runs only after successful completion and relies on at least one emitted
                    // response carrying a pickup type.
                    view.showWaitingStatus(response!!.pickup!!.type!!)
                })
    }

}
