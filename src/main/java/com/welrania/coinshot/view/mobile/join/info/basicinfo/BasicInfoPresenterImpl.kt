/*
 * Runs the two network calls of the basic-info step on the io scheduler and delivers their results
 * on the main thread to the bound view. Each call stores its item in a Ref holder in onNext and
 * acts on it only in onComplete. The fetched profile goes to showProfile, while the saved
 * response's step opens the next screen and closes this one. Saving shows the loading dialog, and
 * the error or completion callback dismisses it. One Disposable field holds the request started
 * last, and dispose cancels it.
 */
package com.welrania.coinshot.view.mobile.join.info.basicinfo

import android.content.Context
import com.welrania.coinshot.data.MvnoProfile
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class BasicInfoPresenterImpl(
        private val context: Context,
        private var view: BasicInfoView,
        private val service: RetrofitService
) : BasicInfoPresenter {

    /**
     * Holds the request started last; saveProfile cancels what it holds before replacing it, and
     * dispose cancels it when the screen is destroyed.
     */
    private var disposable: Disposable? = null

    /**
     * Hands itself to the view through onItem during construction, so the view's presenter field
     * is set before any other call.
     */
    init {
        view.onItem(this)
    }

    /**
     * Rebinds to the given view and asks it to set up its UI through onStart2; the activity calls
     * this from onResume.
     */
    override fun onResult(view: BasicInfoView) {
        this.view = view
        view.onStart2()
    }

    override fun fetchProfile() {
        // Filled by onMvnoLoaded in onNext and read by deliverProfile in onComplete, which expects
        // the element to be set by then.
        var info = Ref.ObjectRef<UserProfile>()
        disposable = service.getMvnoSignup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ this.onMvnoLoaded(info, it) }, { this.onMvnoError(this, it) }, { this.deliverProfile(this, info) })

    }

    override fun saveProfile(email: String?, phone: String?) {
        var profile = Ref.ObjectRef<MvnoSignupResponse>()

        // The dialog stays up until onProfileSaveError or onProfileSaveComplete dismisses it.
        LoadingDialog.showDialog(context)

        // Cancels any earlier request, including a fetch still running, so only this save delivers
        // callbacks.
        disposable?.dispose()
        disposable = service.putMvnoProfile(MvnoProfile(email, phone))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ this.onProfileSaved(profile, it) }, { this.onProfileSaveError(this, it) }, { this.onProfileSaveComplete(this, profile) })
    }

    private fun onMvnoLoaded(info: Ref.ObjectRef<UserProfile>, response: MvnoSignupResponse,
    ) {
        Logger.log("get mvno : $response")

        // Only the coinshot part of the response is kept for display.
        info.element = response.coinshot
    }

    private fun deliverProfile(presenter: BasicInfoPresenterImpl,
            info: Ref.ObjectRef<UserProfile>,
    ) {
        presenter.view.showProfile(info.element!!)
    }

    private fun onMvnoError(presenter: BasicInfoPresenterImpl,
            throwable: Throwable,
    ) {
        Logger.log("get mvno error : $throwable")
        ErrorHandler.showErrorMessage(presenter.context, throwable)
    }

    private fun onProfileSaved(profile: Ref.ObjectRef<MvnoSignupResponse>,
            response: MvnoSignupResponse,
    ) {
        Logger.log("put profile: $response")

        profile.element = response
    }

    private fun onProfileSaveError(presenter: BasicInfoPresenterImpl, throwable: Throwable,
    ) {
        Logger.log("put profile error : $throwable")
        ErrorHandler.showErrorMessage(presenter.context, throwable)
        LoadingDialog.dismissDialog()
    }

    private fun onProfileSaveComplete(presenter: BasicInfoPresenterImpl, profile: Ref.ObjectRef<MvnoSignupResponse>,
    ) {
        LoadingDialog.dismissDialog()

        // The server-reported step chooses which activity opens next, and this screen then
        // finishes through view.close.
        MvnoFlowHelper.openStepActivity(presenter.context, profile.element!!.step!!)
        presenter.view.close()
    }

    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}
