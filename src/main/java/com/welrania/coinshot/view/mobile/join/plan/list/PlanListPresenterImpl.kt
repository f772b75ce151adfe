/*
 * Loads the signup plan list for the stored language code and hands it to the view. It registers
 * with the view on construction, restarts the view through onStart2 in onResult, and keeps the
 * single pending request in disposable, so a new load or detachView cancels it.
 */
package com.welrania.coinshot.view.mobile.join.plan.list

import android.content.Context
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlanListPresenterImpl(
    private val context: Context,
    private var view: PlanListView,
    private val service: RetrofitService
) :
    PlanListPresenter {

    private var disposable: Disposable? = null

    init {
        this.view.onItem(this)
    }

    override fun onResult(view: PlanListView) {
        this.view = view
        this.view.onStart2()
    }

    override fun detachView() {
        disposable?.dispose()
    }

    override fun loadPlans() {
        // Starts empty, so a request that completes without emitting still shows an empty list; on
        // error showPlans is never called.
        var res: ArrayList<MvnoPlan> = ArrayList()
        var lang = PreferenceKey.LANGUAGE_CODE.getString(context)
        // Cancels the previous load, since onStart2 calls this again on every resume.
        disposable?.dispose()
        disposable =
            service.getMvnoPlan(null, lang!!, "SIGNUP")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result ->

                        res = result
                        Logger.log("get plan list : $result")

                    },
                    { throwable ->
                        Logger.log("get plan list error : $throwable")
                        ErrorHandler.showErrorMessage(context, throwable)
                    },
                    {
                        view.showPlans(res)
                    }
                )
    }
}
