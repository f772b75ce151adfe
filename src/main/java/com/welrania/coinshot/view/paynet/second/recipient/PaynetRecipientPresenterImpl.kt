/*
 * Runs the recipient screen's network calls with RxJava. Each call subscribes on the io scheduler,
 * delivers on the main thread and is added to one composite so cancelRequests can stop it. The
 * emitted value is kept in a local variable and is acted on only in onComplete. Loaded info goes
 * to view.showPaynetInfo, and a posted recipient opens PaynetAmountActivity. Errors are logged and
 * shown through ErrorHandler, and in that case nothing is handed on.
 */
package com.welrania.coinshot.view.paynet.second.recipient

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.PaynetInfo
import com.welrania.coinshot.data.PaynetRecipient
import com.welrania.coinshot.data.PaynetRecipientPost
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PaynetRecipientPresenterImpl(
    private val context: Context,
    private var view: PaynetRecipientView,
    private val service: RetrofitService
): PaynetRecipientPresenter {

    /**
     * Each get or post is added here, so cancelRequests stops every pending request.
     */
    private val disposables = CompositeDisposable()

    init {
        // Registers this presenter with the view as soon as it is constructed.
        view.onItem(this)
    }

    private fun navigateToAmount(info: PaynetRecipient) {
        val intent = Intent(context, PaynetAmountActivity::class.java)
        // Passes the seq returned by the server for the posted recipient, not the seq that was
        // sent.
        intent.putExtra("seq", info.seq)
        context.startActivity(intent)
    }

    private fun onInfoLoaded(info: PaynetInfo) {
        // Only logs; the view is updated in the completion callback instead.
        Logger.debug("get paynet info : $info")
    }
    private fun onInfoError(error: Throwable) {
        Logger.debug("get paynet info error : $error")
        ErrorHandler.showErrorOrConnectionMessage(context, error)
    }
    private fun notifyViewWithInfo(info: PaynetInfo) {
        view.showPaynetInfo(info)
    }
    private fun onRecipientPosted(recipient: PaynetRecipient) {
        Logger.debug("post paynet recipient : $recipient")
    }
    private fun onRecipientPostError(error: Throwable) {
        Logger.debug("post paynet recipient error : $error")
        ErrorHandler.showErrorOrConnectionMessage(context, error)
    }

    /**
     * Replaces the held view, then starts the screen's setup, which in turn requests the info.
     */
    override fun onResult(view: PaynetRecipientView) {
        this.view = view
        this.view.onStart2()
    }

    override fun postRecipient(seq: Long, name: String, phone: String, country: String) {
        val payload = PaynetRecipientPost(seq, name, phone, country)
        // Holds the emitted recipient until completion. On error onComplete never runs, so no
        // navigation happens.
        var recipient: PaynetRecipient? = null
        disposables.add(service.postPaynetRecipient(payload)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    onRecipientPosted(it)
                    recipient = it
                },
                { onRecipientPostError(it) },
                { navigateToAmount(recipient!!) }
            ))
    }

    override fun cancelRequests() {
        // clear disposes every added subscription but keeps the composite usable for later
        // requests.
        disposables.clear()
    }

    override fun getPaynetInfo(seq: Long) {
        var info: PaynetInfo? = null
        disposables.add(service.getPaynetInfo(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    onInfoLoaded(it)
                    info = it
                },
                { onInfoError(it) },
                { notifyViewWithInfo(info!!) }))
    }


}
