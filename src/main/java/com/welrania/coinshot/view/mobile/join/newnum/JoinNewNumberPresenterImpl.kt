/*
 * Sends the user's new-number choice to the server and, if a promotion code was given, chains a
 * second request for it before opening the next signup step. Both requests run on the IO scheduler
 * and deliver on the main thread. They share one loading dialog that stays open across the chain
 * and closes on error or final completion. The view is replaced and restarted through onResult.
 */
package com.welrania.coinshot.view.mobile.join.newnum

import android.content.Context
import com.welrania.coinshot.data.MvnoNewNumber
import com.welrania.coinshot.data.MvnoPromotion
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * ( 번호선택방식 선택 )
 */
class JoinNewNumberPresenterImpl (
    private val context: Context,
    private var view: JoinNewNumberView,
    private val service: RetrofitService
) : JoinNewNumberPresenter {

    /**
     * Holds only the latest request; submitPromotion overwrites the one set by submitNewNumber,
     * and dispose() cancels only that one.
     */
    private var disposable: Disposable? = null

    override fun onResult(view: JoinNewNumberView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    /**
     * Hands this presenter to the view during construction, so the view's presenter is set before
     * the constructor returns.
     */
    init {
        view.onItem(this)
    }

    override fun submitNewNumber(isRandom: Boolean, primary: String, secondary: String, promo: String) {
        // 결과 보관용 변수 (모든 단계 공유)
        val result = Ref.ObjectRef<MvnoSignupResponse>()

        // 1. 번호 생성할 때 선택에 따라 난수 할지 아닐지 결정
        val mvnoNewNumber: MvnoNewNumber = if (isRandom) {
            // Random sends nulls for both parts, so primary and secondary are ignored;
            // isRandom=false with "1234" and "5678" sends those strings.
            MvnoNewNumber(true, null, null)
        } else {
            MvnoNewNumber(false, primary, secondary)
        }
        LoadingDialog.showDialog(context)
        disposable = service.putMvnoNewNumber(mvnoNewNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.log("put new number: $it")
                    // Kept for the completion callback, which runs only after the response item
                    // has been delivered.
                    result.element = it
                },
                { e: Throwable ->
                    Logger.log("put new number error : $e")
                    ErrorHandler.showErrorMessage(context, e)
                    LoadingDialog.dismissDialog()
                },
                {
                    // 프로모션 코드가 있으면 서버로 보낸다
                    if (promo == "") {
                        LoadingDialog.dismissDialog()
                        // Throws if the request completed without an item or the response has no
                        // step; otherwise that step picks the next screen.
                        val destStep = result.element!!.step!!
                        MvnoFlowHelper.openStepActivity(context, destStep)
                    } else {
                        // The dialog stays open here; submitPromotion closes it when it ends or
                        // fails.
                        submitPromotion(promo)
                    }
                }
            )
    }

    /**
     * Sends the code, then opens the step named by the promotion response rather than the number
     * response.
     */
    fun submitPromotion(code: String) {
        // 결과 보관용 변수 (모든 단계 공유)
        val result = Ref.ObjectRef<MvnoSignupResponse>()
        disposable = service.putMvnoPromotion(MvnoPromotion(code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.log("put promotion : $it")
                    result.element = it
                },
                { e: Throwable ->
                    ErrorHandler.showErrorMessage(context, e)
                    Logger.log("put promotion error : $e")
                    LoadingDialog.dismissDialog()
                },
                {
                    LoadingDialog.dismissDialog()
                    // Same precondition as above: the response must have arrived and carry a
                    // non-null step.
                    val destStep = result.element!!.step!!
                    MvnoFlowHelper.openStepActivity(context, destStep)
                }
            )
    }
}
