/*
 * Sends the password reset request for an email address and manages the loading dialog and the
 * screen exit around it. requestPasswordReset shows the dialog, runs the RetrofitService call on
 * the io scheduler and delivers results on the main thread. An error closes the dialog and shows
 * the error; completion closes it, finishes the activity and shows the sent-mail message.
 */
package com.welrania.coinshot.view.login.findpwd.email

import android.app.Activity
import com.welrania.coinshot.data.Email
import com.welrania.coinshot.data.EmailResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FindPwdEmailPresenterImpl(private val context: Activity,
                                private var view: FindPwdEmailView,
                                private val retrofitService: RetrofitService) : FindPwdEmailPresenter {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // before disposable and labels are set.
        view.onItem(this)
    }

    private var disposable: Disposable? = null

    private val labels = MessageLoader.DEFAULT

    override fun onResult(view: FindPwdEmailView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()

        labels.dispose()
    }

    override fun requestPasswordReset(email: String) {
        val loginInfo = Email(email)

        LoadingDialog.showDialog(context)

        // Each call replaces the stored subscription, so dispose cancels only the latest request.
        disposable = retrofitService.postEmailResetPassword(loginInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> onResetSuccess(response) }, { onResetError(it) }, { onResetComplete() })
    }

    private fun onResetSuccess(response: EmailResponse) {
        // The response is only logged, and the dialog stays open until completion.
        Logger.debug("post email reset password: $response")
    }

    private fun onResetError(e: Throwable) {
        LoadingDialog.dismissDialog()

        Logger.debug("post email reset password error : $e")
        ErrorHandler.showErrorMessage(context, e)
    }

    private fun onResetComplete() {
        LoadingDialog.dismissDialog()

        context.finish()
        labels.showMessage(context, "pwdResetRequestPage.sendingMailComplete")
    }
}
