/*
 * Sends a promotion code to the server and opens the signup step named in the reply. Construction
 * registers the presenter with its screen, and onResult swaps in the current screen and starts it.
 * dispose cancels the stored subscription.
 */
package com.welrania.coinshot.view.mobile.join.promotion

import android.content.Context
import com.welrania.coinshot.data.MvnoPromotion
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PromotionPresenterImpl(
        private val context: Context,
        private var view: PromotionScreen,
        private val service: RetrofitService) : PromotionPresenter {

    /**
     * Holds only the subscription from the latest registerPromotion call.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: PromotionScreen) {
        this.view = view
        this.view.onStart2()
    }

    override fun registerPromotion(code: String) {
        var promotionResponse: MvnoSignupResponse? = null
        val mvnoPromotion = MvnoPromotion(code)

        // The call subscribes on the IO scheduler and delivers results on the main thread. The
        // reply is kept from onNext and used only once the stream completes, to pick the next
        // step.
        disposable = service.putMvnoPromotion(mvnoPromotion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: MvnoSignupResponse ->
                    Logger.log("put promotion : $response")
                    promotionResponse = response
                },{ error: Throwable ->
                    ErrorHandler.showErrorMessage(this.context, error)
                    Logger.log("put promotion error : $error")
                },{
                    MvnoFlowHelper.openStepActivity(this.context, promotionResponse!!.step!!)
                })
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
