/*
 * Loads one international history record by seq and shows it on the complete screen. The
 * constructor registers this presenter with the view through onItem, and onResult swaps in the
 * current view and calls its onStart2. getRecipientInfo runs the request on the IO scheduler and
 * delivers on the main thread. release disposes whichever request is pending.
 */
package com.welrania.coinshot.view.paynet.complete

import android.content.Context
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PaynetRecipientInfoPresenterImpl(
    private val context: Context,
    view: PaynetCompleteView,
    private val service: RetrofitService
) : PaynetCompletePresenter {

    private var view : PaynetCompleteView = view
    /**
     * Holds only the latest getRecipientInfo subscription, which release disposes.
     */
    private var disposable: Disposable? = null
    init {
        view.onItem(this)
    }

    override fun onResult(
        view: PaynetCompleteView
    ) {
        this.view = view
        view.onStart2()
    }

    override fun release() {

        disposable?.dispose()
    }

    override fun getRecipientInfo(
        seq: Int
    ) {

        // The emitted item is kept here and shown only in onComplete, so the error path never
        // reaches showRecipientInfo.
        var history : InternationalHistory ? = null
        disposable = service.getInternationalHistoryDetail(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                history = it
                Logger.debug("get recipient info : $it")
            }, {
                Logger.debug("get recipient info error : $it")
                ErrorHandler.showErrorMessage(context, it)
            }, {
                showRecipientInfo(
                    history!!
                )
            })
    }

    private fun showRecipientInfo (history : InternationalHistory) {
        view.showHistory(
            history
        )
    }
}
