/*
 * Sends a password-reset request and reports the outcome. Constructing it hands itself to the view
 * via onItem; onResult swaps in the current view and calls its onStart2. A 200 response opens
 * ResetConfirmDialog, which then logs in. Any other response shows a violation toast, and a
 * transport error shows a toast.
 */
package com.welrania.coinshot.view.login.findpwd

import android.app.Activity
import android.widget.Toast

import com.welrania.coinshot.data.ResetPassword
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ResetPwdPresenterImpl(
    private val activity: Activity,
    private var view: ResetPwdView,
    private val service: RetrofitService
) : ResetPwdPresenter {

    /**
     * Holds only the latest reset subscription; dispose cancels it.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: ResetPwdView) {
        this.view = view
        view.onStart2()
    }

    override fun resetPassword(pwd: String, id: String) {
        // The request carries the password and the stored FCM token, not the id. The id goes only
        // to the confirm dialog for the follow-up login.
        val resetPassword = ResetPassword(
            null,
            pwd,
            PreferenceKey.FCM_TOKEN.getString(activity, "fcm")!!
        )
        LoadingDialog.showDialog(activity)
        disposable = service.resetPassword(resetPassword)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("reset password : $it")
                // Only exactly 200 counts as success, so another 2xx such as 204 goes to the
                // violation branch.
                if (it.code() == 200) {
                    LoadingDialog.dismissDialog()
                    ResetConfirmDialog(
                        activity, service, id, pwd
                    ).show()
                } else {
                    LoadingDialog.dismissDialog()
                    // !! throws if the response has no error body.
                    ErrorHandler.showViolationToast(activity, it.errorBody()?.string()!!)
                }
            }, {
                // A transport error is logged, and the user sees a short message.
                LoadingDialog.dismissDialog()
                Logger.debug("reset password error : $it")
                Toast.makeText(activity, it.localizedMessage ?: it.toString(), Toast.LENGTH_SHORT).show()
            })
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
