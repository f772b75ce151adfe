/*
 * Fetches the sign-up record for the done screen and passes its pickup type to the view. The
 * constructor registers itself with the view through onItem. onResult swaps in the current view
 * and calls its onStart2, which in turn calls getMvnoSignup. The request's subscription is kept so
 * that dispose can cancel it.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.done

import android.content.Context
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileSecondDonePresenterImpl(private val context: Context,
                                    private var view: MobileSecondDoneView,
                                    private val service: RetrofitService) : MobileSecondDonePresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileSecondDoneView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun getMvnoSignup() {
        // Holds the single item until onComplete, because the view is only updated once the stream
        // ends.
        var response: MvnoSignupResponse? = null
        this.disposable = service.getMvnoSignup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ r ->
                    Logger.debug("get mvno : $r")
                    response = r
                }, { ex ->
                    Logger.debug("get mvno error :$ex")
                    ErrorHandler.showErrorMessage(context, ex)
                }) {
                    // If no item arrived, or pickup or its type is null, the !! throws here.
                    view.showPickupType(response!!.pickup!!.type!!)
                    Logger.debug("type : ${response!!.pickup!!.type!!}")
                }
    }
}
