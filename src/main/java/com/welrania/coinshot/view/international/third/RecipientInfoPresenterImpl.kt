/*
 * Loads the detail of one international history entry by sequence number and hands it to a
 * RecipientInfoView. The constructor registers itself with the view through onItem, and onResult
 * swaps in a view and calls its onStart2. getRecipientInfo runs the request on the io scheduler
 * and delivers results on the main thread.
 */
package com.welrania.coinshot.view.international.third

import android.content.Context
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecipientInfoPresenterImpl(private val context: Context, private var view: RecipientInfoView, private val service: RetrofitService) : RecipientInfoPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: RecipientInfoView) {
        this.view = view
        this.view.onStart2()
    }

    override fun getRecipientInfo(seq: Int) {
        var ret: InternationalHistory? = null
        disposable = service.getInternationalHistoryDetail(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                ret = it
                Logger.debug("get recipient info : $it")
            }, {
                Logger.debug("get recipient info error : $it")
                ErrorHandler.showErrorMessage(context, it)
            }, {
                // Reached only when the stream completes without error, and it shows the last item
                // received; an error goes to ErrorHandler instead, with no view update.
                view.showRecipientInfo(ret!!)
            })
    }
}
