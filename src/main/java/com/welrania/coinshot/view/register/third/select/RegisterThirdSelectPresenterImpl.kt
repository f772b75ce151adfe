/*
 * Decides whether a logged-in user belongs on the verification choice screen and redirects
 * otherwise. It registers itself with the view on construction and restarts the view in onResult.
 * In checkRegistrationStatus it reads the stored token, queries the user status and routes by
 * signup status.
 */
package com.welrania.coinshot.view.register.third.select

import android.app.Activity
import com.welrania.coinshot.data.UserStatus
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap

class RegisterThirdSelectPresenterImpl(private val activity: Activity, private var view: RegisterThirdSelectView, private val service: RetrofitService): RegisterThirdSelectPresenter {

    init {
        view.onItem(this)
    }

    override fun onResult(view: RegisterThirdSelectView) {
        this.view = view

        // Hands control back so the view rebinds its screen, and the view then calls
        // checkRegistrationStatus.
        this.view.onStart2()
    }

    override fun checkRegistrationStatus() {
        var userStatus: UserStatus? = null

        // A non-empty stored access token is treated as logged in. Otherwise Login opens and this
        // screen finishes.
        if (PreferenceKey.ACCESS_TOKEN.getString(activity.applicationContext, "token") != "") {
            RegisterCheck.checkRegistration(
                service.checkUserStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        userStatus = it
                    }, {
                        Logger.debug("check user status error : $it")
                        ErrorHandler.showErrorMessage(activity, it)
                    }, {
                        Logger.debug("check user status : $userStatus")
                        // Routing happens once, on completion, using the last emitted status
                        // rather than each emission.
                        routeByStatus(userStatus!!)
                    })
            )
        } else {
            Logger.debug("check register no login")
            ReactPageState.launch(activity.applicationContext, ReactPage.Login, LinkedHashMap<String, Any>())
            activity.finish()
        }
    }

    private fun routeByStatus(userStatus: UserStatus) {
        // Only these two statuses redirect, and any other value keeps the user here. Each redirect
        // clears the task and finishes this activity.
        when (userStatus.signup_status) {
            "awaiting_identification_email" -> {
                ActivityNavigator.startPageClearTask(activity.applicationContext, EmailVerifyActivity::class.java)
                activity.finish()
            }
            "awaiting_approval" -> {
                ActivityNavigator.startPageClearTask(activity.applicationContext, RegisterCompleteActivity::class.java)
                activity.finish()
            }
        }
    }
}
