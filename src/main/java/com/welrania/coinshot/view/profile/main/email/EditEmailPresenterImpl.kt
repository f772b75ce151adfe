/*
 * Checks a new email and sends it to the server, then opens the profile page when the request
 * completes. The view is attached in init and replaced on each onResult, which also triggers the
 * view's onStart2.
 */
package com.welrania.coinshot.view.profile.main.email

import android.content.Context
import com.welrania.coinshot.data.EditInfo
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EditEmailPresenterImpl(
        private val context: Context,
        private var view: EditEmailView,
        private val service: RetrofitService
) : EditEmailPresenter {

    /**
     * Holds the latest request's subscription so dispose can cancel it.
     */
    private var disposable: Disposable? = null
    private val translator = MessageLoader.DEFAULT

    init {
        view.onItem(this)
    }

    override fun onResult(view: EditEmailView) {
        this.view = view
        view.onStart2()
    }

    override fun submitEmail(email: String) {
        // Whitespace-only input counts as empty: "   " trims to "" and shows the fill-everything
        // toast instead of sending a request.
        if (email.trim() != "") {
            val body = EditInfo(null, email)
            Logger.DEFAULT.log("email body : $body")
            // subscribeOn makes the request run on the io scheduler wherever it sits in the chain,
            // while callbacks arrive on the main thread. onError and onComplete are exclusive, so
            // a failed save never opens the profile page.
            disposable = service
                    .putEditInfo(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::logSavedProfile, this::onSaveError, this::openProfileScreen)
        } else {
            translator.showToast(context, "message.validation.fillEverything")
        }
    }

    private fun logSavedProfile(profile: UserProfile) {
        Logger.DEFAULT.log("put email : $profile")
    }

    private fun onSaveError(e: Throwable) {
        Logger.DEFAULT.log("put email error : $e")
        ErrorHandler.showErrorOrConnectionMessage(context, e)
    }

    private fun openProfileScreen() {
        ReactPageState.launch(context, ReactPage.Profile, LinkedHashMap())
    }

    override fun dispose() {
        disposable?.dispose()
        translator.dispose()
    }
}
