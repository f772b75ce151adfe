/*
 * Fetches the account record for the info screen through RetrofitService with RxJava, showing a
 * loading dialog while the request runs. The item from onNext is held until completion, when the
 * dialog closes and the view's showMvno receives it on the main thread. Errors go to ErrorHandler
 * instead.
 */
package com.welrania.coinshot.view.mobile.info

import android.content.Context
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileMyInfoPresenterImpl(
    private val context: Context,
    private var view: MobileMyInfoView,
    private val service: RetrofitService
) : MobileMyInfoPresenter {


    /**
     * Holds the latest fetch; each getMvno call replaces it, so dispose reaches only the most
     * recent one.
     */
    private var disposable: Disposable? = null

    /**
     * Hands itself to the view during construction, so the activity's presenter field is set
     * before onCreate continues.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileMyInfoView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        // The dialog is dismissed here only while the request is still live, because the
        // completion and error handlers already dismiss it when the request finishes.
        if (disposable?.isDisposed == false) LoadingDialog.dismissDialog()
        disposable?.dispose()
    }

    override fun getMvno() {
        // Set by onNext and read in onComplete, which expects an item to have been emitted first.
        var mvno: MvnoGetResponse? = null
        LoadingDialog.showDialog(context)
        disposable = service.getMvno()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno : $it")
                mvno = it
            }, {
                Logger.log("get mvno error : $it")
                ErrorHandler.handleVerifyError(context, it, service)
                LoadingDialog.dismissDialog()
            }, {
                LoadingDialog.dismissDialog()
                view.showMvno(mvno!!)
            })
    }
}
