/*
 * Sends the change-password request for the activity and reports the outcome. resetPassword shows
 * a loading dialog, subscribes to service.resetPassword on the io scheduler and handles the result
 * on the main thread. A 200 response shows a confirmation toast and finishes the activity, and any
 * other code shows the error body as a violation toast. The view registers this presenter in init
 * and is replaced on each onResult. detach must run when the screen is destroyed.
 */
package com.welrania.coinshot.view.profile.password

import android.app.Activity
import com.welrania.coinshot.data.ResetPassword
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class ChangePasswordPresenterImpl
constructor(private val activity: Activity,
            private var view: ChangePasswordView,
            private val service: RetrofitService)
    : ChangePasswordPresenter {

    private var subscription: Disposable? = null
    private val strings = MessageLoader


    init {
        view.onItem(this)
    }

    override fun onResult(view: ChangePasswordView) {
        this@ChangePasswordPresenterImpl.view = view
        view.onStart2()
    }

    override fun resetPassword(pwd : String, pwdNew : String) {

        val account = ResetPassword(pwd, pwdNew, null)

        LoadingDialog.showDialog(activity)
        subscription = service.resetPassword(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> onResetResponse(response) })
                { error -> onResetFailure(error)}
    }

    private fun onResetResponse(response: Response<*>) {
        Logger.log("reset password : " + response)
        LoadingDialog.dismissDialog()
        // Only exactly 200 counts as success; any other code, including other 2xx codes, goes to
        // the violation branch.
        if(response.code()==200) {
            strings.showToast(activity, "password.reset.confirm.message")
            activity.finish()
        }else{
            ErrorHandler.showViolationToast(activity, response.errorBody()?.string()!!)
        }

    }

    private fun onResetFailure(error: Throwable) {
        Logger.log("reset password error : " + error)
        ErrorHandler.showErrorMessage(activity, error)
        LoadingDialog.dismissDialog()
    }

    override fun detach() {
        // When subscription is null, isDisposed == false is false, so nothing is dismissed before
        // the first request.
        if (subscription?.isDisposed == false) LoadingDialog.dismissDialog()
        subscription?.dispose()
        strings.dispose()
    }
}
