/*
 * Connects the device-detail screen to the backend. The constructor registers the presenter with
 * the view, and onResult later swaps in a view and calls onStart2 on it. loadDevice fetches a
 * device's details in the stored language, joinPlan submits the chosen device and plan and opens
 * the next flow step from the reply, and showPlans loads a localized placeholder string before
 * passing the plans to the view. Each stream runs on the IO scheduler and reports on the main
 * thread, and each subscription is kept in the single disposable field that detachView disposes.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import android.content.Context
import com.welrania.coinshot.data.MvnoDeviceRequest
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceDetailPresenterImpl(private val context: Context, private var view: DeviceDetailView, private val service: RetrofitService): MobileDeviceDetailPresenter {

    private var disposable: Disposable? = null

    /**
     * The view receives this presenter at construction, before any load or join call can reach it.
     */
    init {
        view.onItem(this)
    }

    /**
     * Replaces the stored view, so results from later or still-running requests go to the new
     * view.
     */
    override fun onResult(view: DeviceDetailView) {
        this.view = view
        view.onStart2()
    }
    override fun detachView() {
        disposable?.let {
            it.dispose()
        }
    }

    override fun loadDevice(deviceId: Long) {
        // The !! makes loadDevice throw before any request is made when no language code is
        // stored.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // subscribeOn takes effect upstream wherever it sits in the chain, so the network call
        // runs on IO while observeOn delivers results to the main thread, where the view can be
        // touched.
        disposable = service.getMvnoDeviceDetail(deviceId, languageCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.debug("get detail : $it")
                            view.showDeviceDetail(it)
                        }, {
                            Logger.debug("get detail error : $it")
                            ErrorHandler.showErrorMessage(context, it)
                        }
                )
    }

    override fun joinPlan(deviceId: Long, planId: Long) {
        disposable = service.putMvnoDevice(MvnoDeviceRequest(deviceId, planId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.debug("put device : $it")
                            val step = it.step
                            // The reply must carry a step; the !! throws a null-pointer exception
                            // when it is null, and the helper opens the screen for that step.
                            MvnoFlowHelper.openStepActivity(context, step!!)
                        }, {
                            Logger.debug("put device error : $it")
                            ErrorHandler.showErrorMessage(context, it)
                        }
                )
    }

    override fun showPlans(list: ArrayList<MvnoPlan>) {
        // Starts empty and is replaced only if the message loads, so the view can receive an empty
        // placeholder.
        var selHolder = ""
        disposable = MessageLoader.loadMessage(context, "mvno.usedphone.selectplan.holder")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only stores the value; the view is updated on completion, so the last value
                    // emitted before completion is the one shown.
                    selHolder = it
                }, {
                    Logger.debug("getMessage Error! : $it")
                    // On failure the plans are still shown, with whatever placeholder was stored
                    // so far.
                    view.showPlans(list, selHolder)
                }, {
                    view.showPlans(list, selHolder)
                })
    }
}
