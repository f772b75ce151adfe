/*
 * Fetches the user's plan on the IO scheduler, delivers the results on the main thread and passes
 * them to the view. A loading dialog is shown before the request and dismissed on both the error
 * path and the completion path. The constructor registers itself with the view through onItem;
 * onResult later rebinds the view and triggers its onStart2.
 */
package com.welrania.coinshot.view.mobile.check

import android.content.Context
import com.welrania.coinshot.data.MvnoUserPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileCheckPresenterImpl(
    private val context: Context,
    private var view: MobileCheckView,
    private val service: RetrofitService
) : MobileCheckPresenter {

    /**
     * Holds only the most recent subscription; dispose cancels that one.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileCheckView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun getMvnoUserPlan() {
        var mvno: MvnoUserPlan? = null

        LoadingDialog.showDialog(context)

        disposable = service.getMvnoUserPlan()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ plan ->
                    Logger.log("get mvno : $plan")
                    // Kept until completion. Rx ends with either onError or onComplete, so
                    // showPlan runs only after success and showError only after failure.
                    mvno = plan
                }, { e ->
                    Logger.log("get mvno error : $e")
                    ErrorHandler.handleVerifyError(context, e, service)
                    LoadingDialog.dismissDialog()
                    view.showError()
                }, {
                    LoadingDialog.dismissDialog()
                    view.showPlan(mvno!!)
                })
    }
}
