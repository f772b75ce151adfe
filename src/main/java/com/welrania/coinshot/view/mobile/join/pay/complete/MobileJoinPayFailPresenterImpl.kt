/*
 * Fetches the MVNO signup record and, when the request completes, opens the activity for the step
 * that record reports. On failure it shows an error message instead. On creation it hands itself
 * to the view through onItem; onResult stores the view and calls its onStart2. The one Disposable
 * is released by detach.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import android.content.Context
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileJoinPayFailPresenterImpl(private val context: Context, private var view : MobileJoinPayFailView, private val service: RetrofitService) : MobileJoinPayFailPresenter{

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }
    override fun onResult(view: MobileJoinPayFailView) {
        this.view = view
        view.onStart2()
    }

    override fun detach(){
        if (disposable != null) disposable?.dispose()
    }

    override fun getMvnoSignup() {
        // The value from onNext is kept in this local so the completion callback can read its
        // step. Navigation therefore waits for onComplete, not for onNext.
        var signupResponse : MvnoSignupResponse? = null
        disposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r ->
                    Logger.log("get mvno : $r")

                    signupResponse = r
                },
                { e -> onSignupError(e)},
                { MvnoFlowHelper.openStepActivity(context, signupResponse?.step!!) },
            )
    }

    private fun onSignupError(e1: Throwable) {
        Logger.log("get mvno error :$e1")

        ErrorHandler.showErrorMessage(context, e1)
    }
}
