/*
 * Fetches the device list through RetrofitService on the io scheduler and delivers results on the
 * main thread. The list is shown on the view only once the stream completes. At most one request
 * is held in disposable: each new load disposes the previous one, and dispose() ends it.
 * Construction registers this presenter with the view through onItem, and onResult swaps in the
 * current view and starts it.
 */
package com.welrania.coinshot.view.mobile.join.device

import android.content.Context

import com.welrania.coinshot.data.MvnoDeviceList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class JoinDevicePresenterImpl(private val context : Context,
                              private var view : JoinDeviceView,
                              private val service: RetrofitService)
    : JoinDevicePresenter {
    private var disposable : Disposable? = null

    init {
        view.onItem(this)
    }

    override fun loadDeviceList() {
        var deviceList : MvnoDeviceList? = null
        // Cancels an earlier request so that two overlapping loads cannot both call
        // showDeviceList.
        disposable?.dispose()
        disposable = service.getMvnoDeviceList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                Logger.log("get device list : $result")
                deviceList = result
            }, { error ->
                Logger.log("get device list error : $error")
                ErrorHandler.showErrorMessage(context, error)
            }, {
                // Runs only on completion, which never follows an error. If no item arrived,
                // deviceList stays null and nothing is shown.
                deviceList?.let { view.showDeviceList(it) }
            })
    }

    override fun onResult(view: JoinDeviceView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

}
