/*
 * Fetches the invite and the user profile and passes them to InviteView. Construction hands the
 * presenter to the view through onItem. onResult swaps in the current view and calls its onStart2,
 * which in InviteActivity starts both loads. Each load runs on the IO scheduler and keeps the
 * value, then shows it on the main thread once the stream completes. On error it only logs.
 */
package com.welrania.coinshot.view.invite.main

import android.content.Context
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InvitePresenterImpl(private val context: Context,
                          private var view: InviteView,
                          private val service: RetrofitService): InvitePresenter {

    /**
     * Both loads assign here, so it holds only whichever subscription started last.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * Completion handlers read the view property when they run, so results go to the view given
     * here most recently.
     */
    override fun onResult(view: InviteView) {
        this.view = view
        view.onStart2()
    }

    override fun loadInvite() {

        var info : Invite? = null

        this.disposable = service.getInvite()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    info = it
                    Logger.debug("get invite : $it")
                },
                {
                    Logger.debug("get invite error : $it")
                },
                {
                    view.showInvite(info!!)

                }
            )
    }

    override fun loadUserProfile() {

        var userInfo : UserProfile?= null

        this.disposable = service.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Unlike loadInvite, nothing is logged on success; the profile is only kept
                    // for the completion handler.
                    userInfo = it
                },
                {
                    Logger.debug("get user info error : $it")
                },
                {
                    view.showUserProfile(userInfo!!)
                }
            )
    }
}
