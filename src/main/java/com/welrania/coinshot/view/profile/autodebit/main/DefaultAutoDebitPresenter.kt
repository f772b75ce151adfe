/*
 * Fetches the auto-debit account list over the network for the activity's view, showing a loading
 * dialog meanwhile. The constructor registers itself with the view, onResult rebinds the view and
 * restarts it, and dispose cancels a request still in flight.
 */
package com.welrania.coinshot.view.profile.autodebit.main

import android.app.Activity
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DefaultAutoDebitPresenter(
    private val activity: Activity,
    private var view: AutoDebitView,
    private val service: RetrofitService
) : AutoDebitPresenter {

    var disposable: Disposable? = null
        private set

    init {
        // Gives the view its presenter before any lifecycle call needs it.
        view.onItem(this)
    }

    override fun onResult(view: AutoDebitView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun loadAccounts(typeData: String, tid: String) {
        var accounts: List<AutoDebitAccount>? = null
        LoadingDialog.showDialog(activity)
        // Runs on the io scheduler with results on the main thread; the list is kept from onNext
        // and shown only on completion, which also dismisses the dialog, while errors dismiss it
        // and go to ErrorHandler with type and tid.
        disposable = service.getAutoDebitInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                accounts = it
                Logger.DEFAULT.log("get autodebit list : " + it)
            },
                {
                    LoadingDialog.dismissDialog()
                    Logger.DEFAULT.log("get autodebit error : " + it)
                    ErrorHandler.handleAutoDebitError(activity, it, typeData, tid)
                },
                {
                    LoadingDialog.dismissDialog()
                    view.showAccounts(accounts!!)
                })
    }
}
