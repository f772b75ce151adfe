/*
 * Runs the move-verify signup requests with RxJava, doing network work on the io scheduler and
 * delivering results on the main thread. getMvno loads the phone providers and passes them to the
 * view. submitMoveVerify sends the user's details and then either opens the next signup step or
 * chains into putPromotion. A single disposable field holds the latest request so dispose can
 * cancel it.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import android.content.Context
import com.welrania.coinshot.data.MvnoMoveVerify
import com.welrania.coinshot.data.MvnoPromotion
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Suppress("NAME_SHADOWING")
class MoveVerifyPresenterImpl(
    private val context : Context,
    private var view : MoveVerifyView,
    private val service : RetrofitService
) : MoveVerifyPresenter {
    /**
     * Each request overwrites this field, so dispose cancels whichever request was started last.
     */
    private var disposable : Disposable? = null

    init {

        // The presenter registers itself with the view as soon as it is constructed.
        view.onItem(this)
    }

    override fun onResult(
        view : MoveVerifyView
    ) {
        // Replaces the view that later callbacks, such as showPhoneProviders and goNext, are sent
        // to.
        this.view = view
        view.onStart2()
    }

    // 회원가입 정보 조회
    override fun getMvno() : Unit  = kotlin.run {
        // The value from onNext is only stored here. The phone_provider list is used in the
        // completion callback, which runs after the value has arrived.
        var mvnoSignupResponse : MvnoSignupResponse? = null

        disposable= service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> kotlin.run {
                Logger.log("get mvno : $r")
                mvnoSignupResponse = r
            } }, { e -> kotlin.run {
                Logger.log("get mvno error : $e")
                ErrorHandler.showErrorMessage(context, e)
            }}, { kotlin.run {
                view.showPhoneProviders(mvnoSignupResponse!!.phone_provider!!)
            } } )
    }

    // 회원가입 정보 등록 - 프로모션 코드
    fun putPromotion(
        code : String
    ) : Unit = kotlin.run {
        // In the shown code, this runs from submitMoveVerify's completion while the loading dialog
        // is still open. That is why both the error callback and the completion callback dismiss
        // the dialog.
        var mvnoSignupResponse : MvnoSignupResponse? = null

        disposable= service.putMvnoPromotion(MvnoPromotion(code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> kotlin.run {
                Logger.log("put promotion : $r")
                mvnoSignupResponse = r
            } }, { e -> kotlin.run {
                ErrorHandler.showErrorMessage(context, e)
                Logger.log("put promotion error : $e")

                LoadingDialog.dismissDialog()
            }}, {
                LoadingDialog.dismissDialog()
                // The next signup screen is chosen from the step in the promotion response, not
                // from the move-verify response.
                MvnoFlowHelper.openStepActivity(context, mvnoSignupResponse!!.step!!)
                view.goNext()
            })
    }
    // 회원가입 정보 등록
    override fun submitMoveVerify(
        provider : String,
        phone : String,
        usim : String,
        birth : String,
        promotion_code : String?
    ) : Unit = kotlin.run {
        // The request body combines the user's input with the FCM token read through
        // PreferenceKey.
        val body = MvnoMoveVerify(
            provider, phone, usim, birth, PreferenceKey.FCM_TOKEN.getString(context, "fcm")
        )
        var mvnoSignupResponse : MvnoSignupResponse? = null

        Logger.log("body : $body")

        // The dialog stays up until the request ends. On error it is dismissed here; on success it
        // is dismissed either in this completion or in putPromotion.
        LoadingDialog.showDialog(context)

        disposable= service.putMvnoMoveVerify(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> kotlin.run {
                Logger.log("put move verify : $r")

                mvnoSignupResponse = r
            } }, { e -> kotlin.run {
                Logger.log("put move verify error : $e")

                ErrorHandler.showErrorMessage(context, e)
                LoadingDialog.dismissDialog()
            }}, {
                // An empty promotion code moves straight to the step from the move-verify
                // response. For example, "" opens that step, while "ABC" calls
                // putPromotion("ABC"), which opens the step returned after the promotion is
                // registered.
                if(promotion_code == "") kotlin.run {
                    LoadingDialog.dismissDialog()

                    MvnoFlowHelper.openStepActivity(context, mvnoSignupResponse!!.step!!)
                    view.goNext()
                } else putPromotion(promotion_code!!)
            })
    }

    /**
     * Cancels the stored request if there is one; with no request stored, nothing happens.
     */
    override fun dispose() : Unit = disposable?.dispose().let { return }
}
