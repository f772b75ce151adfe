/*
 * Drives the USIM entry screen by sending the entered code to the issuance endpoint and loading
 * the profile to show the member's name. The constructor hands itself to the view through onItem.
 * onResult later swaps in the current view and calls its onStart2, which asks for the profile.
 * Both requests run on io threads and deliver on the main thread, and each keeps its Disposable so
 * cancelRequest can stop them.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim

import android.app.Activity
import com.welrania.coinshot.data.MvnoIssuanceBody
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class GetUsimPresenterImpl(private val activity: Activity, private var view: GetUsimView, private val service: RetrofitService) : GetUsimPresenter {
    private var disposable: Disposable? = null
    private var profileDisposable: Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * Rebinds to the given view instance so later callbacks such as showUserName reach it, then
     * lets the view run its setup.
     */
    override fun onResult(view: GetUsimView) {
        this.view = view

        view.onStart2()
    }

    override fun submitUsimCode(usim: String) {
        LoadingDialog.showDialog(activity)

        // The code is sent with a null first field. The loading dialog closes on a response or an
        // error, but navigation happens only on completion, so a failed request leaves the user on
        // this screen.
        disposable = service.putMvnoIssuance(MvnoIssuanceBody(null, usim))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: MvnoSignupResponse ->
                    Logger.log("put issuance: ${response}")

                    LoadingDialog.dismissDialog()
                }, {
                    Logger.log("put issuance error : $it")
                    ErrorHandler.showErrorMessage(activity, it)

                    LoadingDialog.dismissDialog()
                }, {
                    navigateToComplete()
                })
    }

    override fun cancelRequest() {
        disposable?.dispose()
        profileDisposable?.dispose()
    }

    override fun loadUserProfile() {
        // Holds the emitted profile so the completion callback can read it; an error only logs and
        // leaves the name unset.
        var userInfo = Ref.ObjectRef<UserProfile?>()

        // Disposing any earlier profile request first keeps repeated onResume calls from stacking
        // subscriptions.
        profileDisposable?.dispose()
        profileDisposable = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    userInfo.element = it
                }, {
                    Logger.log("get user info error : $it")
                }, {
                    val userName = userInfo.element!!.name!!

                    view.showUserName(userName)
                })
    }

    private fun navigateToComplete() {
        ActivityNavigator.startPage(activity, MobileJoinIssuanceCompleteActivity::class.java)
        // Finishing closes the entry screen once the completion page has been started.
        activity.finish()
    }
}
