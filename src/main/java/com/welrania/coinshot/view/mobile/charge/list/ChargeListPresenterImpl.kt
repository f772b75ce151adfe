/*
 * Loads plans from the service for either a plan change or a signup and passes them to the view on
 * the main thread. It registers itself with the view when constructed, rebinds to the current view
 * on each onResult, and keeps at most one pending request, which cancel drops.
 */
package com.welrania.coinshot.view.mobile.charge.list

import android.content.Context
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public class ChargeListPresenterImpl(
    private val context: Context,
    private var view: ChargeListView,
    private val service: RetrofitService
) : ChargeListPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: ChargeListView) {
        this.view = view
        this.view.onStart2()
    }

    override fun requestPlans(isPlanChange: Boolean) {
        var list: ArrayList<MvnoPlan> = ArrayList()
        val type = if(isPlanChange){
            "PLAN_CHANGE"
        }else{
            "SIGNUP"
        }
        // Drops any earlier request so that only the latest one reaches the view.
        disposable?.dispose()
        disposable = service.getMvnoPlan(null, PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Keeps the latest emission; the view receives it only on completion, so an error
                // shows nothing.
                list = it
                Logger.log("get plan list : $it") }, {
                Logger.log("get plan list error : $it")
                ErrorHandler.handle(context, it)
            }, {
                view.showPlans(list)
            })
    }

    override fun cancel() {
        disposable?.dispose()
    }
}
