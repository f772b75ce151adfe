package com.welrania.coinshot.view.mobile.support.phone.list

import android.content.Context
import com.welrania.coinshot.data.MvnoAvailablePhone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobilePhoneListPresenterImpl(
    private val context: Context,
    private var view: MobilePhoneListView,
    private val service: RetrofitService
): MobilePhoneListPresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(data: MobilePhoneListView) {
        view = data
        data.onStart2()
    }

    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Each call disposes the earlier request before storing the new one, so only the latest
     * request can reach the view.
     */
    override fun searchPhones(keyword: String) {
        // The received list is kept and handed to the view once the request completes.
        var phones = ArrayList<MvnoAvailablePhone>()
        // Emissions and completion are observed on the main thread while the request runs on io.
        disposable?.dispose()
        disposable = service.getMvnoPhoneList(keyword)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.log("get device list : $it")
                    // Only the last emitted list is kept.
                    phones = it
                },
                { error ->
                    Logger.log("get device list error : $error")
                    // After an error onComplete never runs, so the view is not updated.
                    ErrorHandler.showErrorMessage(context, error)
                },
                {
                    view.showPhones(phones)
                }
            )
    }
}
