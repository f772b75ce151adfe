/*
 * Sends a plan choice for a contract to the server through RetrofitService and drives the screen
 * from the reply. resetPlan uses the plan-change call and closes the view once the request
 * completes, while selectPlan uses the plan call and opens the next signup step named in the
 * response. Both store their request in the same disposable, so starting either one cancels any
 * request still in flight. The presenter registers itself with the view when it is built, and
 * onResult swaps in a new view and restarts it through onStart2.
 */
package com.welrania.coinshot.view.mobile.join.plan.detail

import android.content.Context
import com.welrania.coinshot.data.MvnoPlanBody
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlanDetailPresenterImpl(
    private val context: Context,
    private var view: PlanDetailView,
    private val service: RetrofitService
) :
    PlanDetailPresenter {

    /**
     * Holds only the latest request; each resetPlan or selectPlan call disposes the previous one
     * before replacing it, so release disposes the only one still running.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * Replaces the held view, so later callbacks such as close reach the newest view rather than
     * the one passed to the constructor.
     */
    override fun onResult(view: PlanDetailView) {
        this.view = view
        this.view.onStart2()
    }

    override fun release() {
        disposable?.dispose()
    }

    override fun resetPlan(type: String, ctrtNo: Long) {

        var res: MvnoSignupResponse? = null

        disposable?.dispose()
        // subscribeOn applies upstream wherever it sits in the chain, so the request runs on the
        // io scheduler while all three callbacks arrive on the main thread; an error ends the
        // stream, so close runs only after a successful completion.
        disposable = service.putMvnoPlanChange(MvnoPlanBody(type, ctrtNo))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.log("put plan : $result")
                    res = result
                },
                { throwable ->
                    Logger.log("put plan error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                },
                {
                    view.close()
                }
            )

    }

    override fun selectPlan(type: String, ctrtNo: Long) {

        var res: MvnoSignupResponse? = null

        disposable?.dispose()
        disposable = service.putMvnoPlan(MvnoPlanBody(type, ctrtNo))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.log("put plan : $result")
                    res = result
                },
                { throwable ->
                    Logger.log("put plan error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                },
                {
                    // Runs after the result callback has stored the response in res, and reads the
                    // next step from that response.
                    MvnoFlowHelper.openStepActivity(context, res!!.step!!)
                }
            )

    }

}
