/*
 * Loads the user profile and the account-verification status through RetrofitService and turns the
 * results into UI actions. Each request subscribes on the io scheduler, delivers on the main
 * thread and keeps its emitted value in a Ref.ObjectRef. It acts on that value only in the
 * completion callback. The profile goes to the view and to UserProfileCache, while the
 * verification status chooses the next activity or React page. The view registers this presenter
 * through onItem during construction, and onResult later swaps in the view and runs its setup.
 */
package com.welrania.coinshot.view.profile.main

import android.app.Activity
import android.content.Intent

import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.WelcomeVerifyResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.UserProfileCache
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import java.util.LinkedHashMap

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Tracks every load's Disposable, so release() cancels all requests still in flight.
 */
class ProfilePresenterImpl(
    private val activity: Activity,
    private var view: ProfileView,
    private val service: RetrofitService
) : ProfilePresenter {

    /**
     * Collects every subscription; clear() in release disposes them all and leaves the container
     * usable for later loads.
     */
    private val disposables = CompositeDisposable()

    init {
        view.onItem(this)
    }

    /**
     * Holds only the most recent subscription from either load.
     */
    private var disposable: Disposable? = null

    override fun release() {
        disposable?.dispose()
        disposables.clear()
    }

    override fun loadProfile() {
        // onNext stores the value and onComplete reads it. A stream that completes without
        // emitting shows nothing, and an error skips onComplete entirely.
        val profile: Ref.ObjectRef<UserProfile> = Ref.ObjectRef()
        disposable = service
            .getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                profile.element = it
                Logger.log("get profile : $it")
            }, {
                Logger.log("get profile error : $it")
            }, {
                profile.element?.let {
                    // Runs on the main thread because of observeOn, so the view can update its
                    // widgets.
                    view.showProfile(it)
                    UserProfileCache.updateFromProfile(it)
                }
            })
        disposable?.let { disposables.add(it) }
    }

    /**
     * Chooses the next screen from the returned status once the request completes, not when the
     * value arrives.
     */
    override fun loadAccountVerification() {
        val verify: Ref.ObjectRef<AccountVerification> = Ref.ObjectRef()
        // Replaces the disposable field, but every request is also tracked so release() reaches it.
        disposable = service
            .getAccountVerification("account_verification")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                verify.element = it
                Logger.log("get account verification : $it")
            }, {
                Logger.log("get account verification error : $it")
            }, {
                // "DEPOSITED" opens the bank-code screen and "ACCOUNT_ISSUANCE" opens the
                // virtual-deposit screen. "AWAITING_APPROVAL" and every other status open the
                // ManageAccount React page with an empty parameter map.
                when (verify.element!!.status) {
                    "DEPOSITED" -> {
                        Intent(activity, VerifyBankCodeActivity::class.java).apply {
                            // The verification seq and isProfile=true are passed as extras.
                            putExtra("seq", verify.element!!.seq)
                            putExtra("isProfile", true)
                            activity.startActivity(this)
                        }
                    }
                    "ACCOUNT_ISSUANCE" -> {
                        // Repacks the verification fields into a WelcomeVerifyResponse, widening
                        // seq and the nullable amount to Long; a null amount stays null.
                        val account = WelcomeVerifyResponse(
                            seq = verify.element!!.seq.toLong(),
                            bank_name = verify.element!!.bank_name,
                            account_number = verify.element!!.account_number,
                            holder_name = verify.element!!.holder_name,
                            amount = verify.element!!.amount?.toLong(),
                            expire_dt = verify.element!!.expire_dt
                        )
                        Intent(activity, DepositVerifyVirtualActivity::class.java).apply {
                            putExtra("data", account)
                            putExtra("isProfile", true)
                            activity.startActivity(this)
                        }
                    }
                    "AWAITING_APPROVAL" -> {
                        ReactPageState.launch(activity, ReactPage.ManageAccount, LinkedHashMap())
                    }
                    else -> {
                        ReactPageState.launch(activity, ReactPage.ManageAccount, LinkedHashMap())
                    }
                }
            })
        disposable?.let { disposables.add(it) }
    }

    /**
     * Replaces the stored view and triggers its full setup; the activity calls this from onResume.
     */
    override fun onResult(view: ProfileView) {
        this.view = view
        view.onStart2()
    }
}
