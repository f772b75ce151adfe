/*
 * Sends an invitation to a phone number and reports the outcome on the invite screen.
 * requestInvite rejects an empty number, normalizes it and posts it on an IO thread, with the
 * response handled on the main thread. A 400 shows the server's violation message. A success shows
 * a toast and opens the invite page with the task cleared. The view given at construction receives
 * this presenter through onItem and is replaced by whatever onResult later passes.
 */
package com.welrania.coinshot.view.invite.message

import android.content.Context

import com.welrania.coinshot.data.Phone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.invite.main.InviteActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * InviteMessage MVP Presenter 구현체.
 */
class InviteMessagePresenterImpl(
        private val context: Context,
        private var view: InviteMessageView,
        private val service: RetrofitService
): InviteMessagePresenter {

    /**
     * Holds the most recently started request; dispose cancels only this one.
     */
    private var subscription: Disposable? = null

    init { view.onItem(this) }

    /**
     * Stores the latest view before calling onStart2 on it.
     */
    override fun onResult(view: InviteMessageView) {
        this.view = view
        this.view.onStart2()
    }

    override fun requestInvite(num: String) {
        // The activity trims input first, so a blank field arrives here empty.
        if (num == "") {
            MessageLoader.showRequiredAllToast(context)
            return
        }
        // Hyphens are removed and one leading zero is dropped, so 010-1234-5678 becomes
        // 1012345678. A lone 0 becomes empty and is still sent.
        val rPhoneNum = num.replace("-", "").let { if (it != "" && it[0] == '0') it.substring(1) else it }
        Logger.debug("phone number : $rPhoneNum")

        val phone = Phone(rPhoneNum)

        val observable = service.postInvitePhone(phone)
        // The network call runs on the IO scheduler and both callbacks run on the main thread,
        // where the toasts and navigation happen.
        subscription = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPostPhoneResponse, this::onPostPhoneError)
    }

    override fun dispose() {
        subscription?.dispose()
    }

    private fun onPostPhoneResponse(response: Response<*>) {
        Logger.debug("post phone num : $response")
        // The violation toast is shown only when code() is 400; successful responses show the success
        // toast and navigate, and other responses are only logged.
        if(response.code() == 400){
            ErrorHandler.showViolationToast(context, response.errorBody()?.string()!!)
        } else if (response.isSuccessful) {
            onPostPhoneSuccess()
        }
    }

    private fun onPostPhoneSuccess() {
        MessageLoader.showToast(context, "invite.message.send.success")
        ActivityNavigator.startPageClearTask(context, InviteActivity::class.java)
    }

    /**
     * HTTP error statuses arrive as a Response, so only exceptions from the call reach this
     * handler. They are logged and the user is shown nothing.
     */
    private fun onPostPhoneError(throwable: Throwable) {
        Logger.debug("post phone num error : ${throwable}")
    }
}
