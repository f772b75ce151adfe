/*
 * Fetches the plan entries for the plan screen and hands them to the view. Each load disposes the
 * previous subscription and runs the request on the io scheduler. It keeps the item in a local
 * holder and, on completion, passes it to showPlans on the main thread. Errors are logged and
 * shown through ErrorHandler. onResult rebinds the view and calls its onStart2, which starts one
 * of the loads.
 */
package com.welrania.coinshot.view.mobile.join.plan

import android.content.Context
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlanPresenterImpl(private val  context: Context, private var activity: PlanView, private val service: RetrofitService) : PlanPresenter{

    override fun onResult(view: PlanView) {
        activity = view
        view.onStart2()
    }

    override fun loadChangePlans() {
        // The holder carries the item from onNext to onComplete; it is local, so each call gets
        // its own.
        val responseHolder = object : Any() {
            var planList : Any?=null
        }
        // Cancels any running load first, so only the latest request can reach showPlans.
        disposable?.dispose()
        // subscribeOn applies to the request wherever it sits in the chain; observeOn moves the
        // callbacks to the main thread so showPlans can touch views.
        disposable = service.getMvnoPlanChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe (
                {
                    Logger.log("plan change list : ${it.plans}")
                    responseHolder.planList = it.plans
                },
                {
                    Logger.log("plan change list error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    // Needs an item to have arrived before completion, otherwise the !! throws;
                    // the cast checks only that the value is an ArrayList, because element types
                    // are erased.
                    @Suppress("UNCHECKED_CAST")
                    val list = responseHolder.planList!! as ArrayList<CodeName>
                    activity.showPlans(list)
                }
            )
    }

    private var disposable : Disposable? = null
    override fun loadSignupPlans() {
        val responseHolder = object : Any(){
            var planList : Any?=null
        }
        disposable?.dispose()
        // A language code must be stored in preferences, since the !! throws if getLanguageCode
        // returns null.
        disposable = service.getMvnoCodeNameList("/mvno/signup/plan", PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.log("plan list : ${it.list}")
                    responseHolder.planList = it.list
                },
                {
                    Logger.log("plan error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    @Suppress("UNCHECKED_CAST")
                    val list = responseHolder.planList!! as ArrayList<CodeName>
                    activity.showPlans(list)
                }
            )
    }

    /**
     * Both loads share this one field, so this ends whichever load is current, signup or change.
     */
    override fun dispose() {
        disposable?.dispose()
    }

    /**
     * Registers with the view during construction, so the view has its presenter before the
     * constructor returns.
     */
    init {
        activity.onItem(this)
    }
}
