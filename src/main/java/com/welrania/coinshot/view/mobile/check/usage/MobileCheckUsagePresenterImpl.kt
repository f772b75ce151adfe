/*
 * Requests the remaining plan on the IO scheduler and, on the main thread, sends the result to one
 * of two view methods. A null balance selects showFixedPlan; any other value selects
 * showUsagePlan. On failure only an error message is shown, and neither view method is called.
 */
package com.welrania.coinshot.view.mobile.check.usage

import android.content.Context
import com.welrania.coinshot.data.MvnoUserPlanRemain
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileCheckUsagePresenterImpl(
    private val context: Context,
    private var view: MobileCheckUsageView,
    private val service: RetrofitService
) : MobileCheckUsagePresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileCheckUsageView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun loadPlanRemain() {
        var plan: MvnoUserPlanRemain? = null

        // Cancels any request from an earlier resume, so only the newest result reaches the view.
        disposable?.dispose()
        disposable = service.getMvnoUserPlanRemain()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ remain ->
                    plan = remain
                    Logger.log("get mvno plan remain : $remain")
                }, { e ->
                    ErrorHandler.showErrorMessage(context, e)
                    Logger.log("get mvno plan remain error : $e")
                }, {
                    // Runs only after a successful stream, because Rx ends with either onError or
                    // onComplete; plan holds the last value emitted.
                    if (plan!!.balance == null) view.showFixedPlan(plan!!)
                    else view.showUsagePlan(plan!!)
                })
    }
}
