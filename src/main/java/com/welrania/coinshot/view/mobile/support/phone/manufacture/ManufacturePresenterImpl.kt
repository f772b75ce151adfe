/*
 * Fetches the manufacturer list for the saved language and hands it to the view once the request
 * completes. The activity creates it, init passes it back to the view through onItem, onResult
 * swaps in the current view and starts it, and detach cancels any request still running.
 */
package com.welrania.coinshot.view.mobile.support.phone.manufacture

import android.content.Context

import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ManufacturePresenterImpl(private val context: Context, private var view: ManufactureView, private val service: RetrofitService): ManufacturePresenter {

    /**
     * Holds the current request so a reload or detach can cancel it.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun loadManufacturers() {
        // Filled by the success callback and read on completion; RxJava calls onComplete only for
        // a stream that ended without error, so the error path never reaches the display.
        var response: ArrayList<CodeName>? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getString(context)!!
        disposable?.dispose()
        // The request runs on the io scheduler and callbacks come back on the main thread, where
        // the view is updated.
        disposable = service.getMvnoManufacture("/mvno/device", languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ manufature ->
                Logger.log("get manufature list : $manufature")
                response = manufature.manufacturer
            }, { error ->
                Logger.log("get manufature list error : $error")
                ErrorHandler.showErrorMessage(context, error)
            }, {
                //완료 시 목록 표시
                view.showManufacturers(response!!)
            })
    }

    override fun onResult(view: ManufactureView) {
        this.view = view
        view.onStart2()
    }

    override fun detach() {
        if(disposable != null) disposable!!.dispose()
    }

}
