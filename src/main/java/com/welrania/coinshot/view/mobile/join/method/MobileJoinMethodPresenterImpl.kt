/*
 * Runs the network side of method selection with RxJava. Each call does its request on the io
 * scheduler and delivers callbacks on the main thread. It acts only in the completion callback,
 * using the value kept from onNext. Every request is added to one CompositeDisposable, which
 * dispose clears when the activity is destroyed. Errors are logged and shown through ErrorHandler,
 * and the flow stops there. Results either reveal option cards on the view or drive navigation
 * through MvnoFlowHelper or ActivityNavigator.
 */
package com.welrania.coinshot.view.mobile.join.method

import android.app.Activity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.MvnoMethod
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.mobile.join.complete.second.open.MobileJoinOpenActivity
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileJoinMethodPresenterImpl(private val activity: Activity, private var view: MobileJoinMethodView, private val service: RetrofitService) : MobileJoinMethodPresenter {
    /**
     * Holds only the most recent request because every call overwrites it; subscriptions tracks
     * all of them.
     */
    private var subscription: Disposable? = null
    private val subscriptions = CompositeDisposable()

    init {
        // Registers itself with the view during construction, so the view has a presenter before
        // the constructor returns.
        view.onItem(this)
    }

    /**
     * Called from the activity's onResume; it stores the given view and then triggers that view's
     * onStart2 refresh.
     */
    override fun onResult(view: MobileJoinMethodView) {
        this.view = view
        view.onStart2()
    }

    override fun loadMethodList() {
        var codeNameList: CodeNameList? = null
        // Requires a language code already saved in preferences; a null value throws here before
        // any request is made.
        val lang = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity)!!
        // subscribeOn applies wherever it appears in the chain, so the request runs on the io
        // scheduler while all three callbacks run on the main thread.
        subscription = service.getMvnoCodeNameList("/mvno/signup/method", lang).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ list ->
            Logger.log("get method list : " + list)
            codeNameList = list
        }, { throwable ->
            Logger.log("get method list error : " + throwable)
            ErrorHandler.showErrorMessage(activity, throwable)
        }, {
            // Runs after the list has arrived. For example, a list with codes "usim" and "other"
            // reveals only the SIM card; unknown codes are skipped.
            for (codeName in codeNameList?.list!!) {
                if (codeName.code == "usim") {
                    view.showUsim()
                } else if (codeName.code == "usim_phone") {
                    view.showUsimPhone()
                }
            }
        })
        subscriptions.add(subscription!!)
    }

    override fun putMethod(method: String) {
        var mvnoSignupResponse: MvnoSignupResponse? = null
        subscription = service.putMvnoMethod(MvnoMethod(method)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
            Logger.log("put method : " + response)
            mvnoSignupResponse = response
        }, { throwable ->
            Logger.log("put method error : " + throwable)
            ErrorHandler.showErrorMessage(activity, throwable)
        }, {
            // The step the server returns after saving the method names the next screen to open.
            val step = mvnoSignupResponse!!.step!!
            MvnoFlowHelper.openStepActivity(activity, step)
        })
        subscriptions.add(subscription!!)
    }

    override fun dispose() {
        if (subscription != null) {
            subscription!!.dispose()
        }
        // clear disposes every request added so far but leaves the container usable, so later
        // calls are still tracked.
        subscriptions.clear()
    }

    override fun getMvno() {
        var mvnoSignupResponse: MvnoSignupResponse? = null
        subscription = service.getMvnoSignup().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
            Logger.log("get mvno : " + response)
            mvnoSignupResponse = response
        }, { throwable ->
            Logger.log("get mvno error : " + throwable)
            ErrorHandler.showErrorMessage(activity, throwable)
        }, {
            // "METHOD" means the user belongs on this screen, so nothing happens. "OPEN" jumps to
            // the opening screen and closes this one. Any other step shows MvnoExitDialog with the
            // server's load_message, offering to resume at that step or reset.
            if (mvnoSignupResponse!!.step != "METHOD") {
                if (mvnoSignupResponse!!.step == "OPEN") {
                    ActivityNavigator.startPage(activity, MobileJoinOpenActivity::class.java)
                    activity.finish()
                } else {
                    MvnoExitDialog(activity, R.style.DialogTransparent, mvnoSignupResponse!!.load_message!!, mvnoSignupResponse!!.step!!, service).show()
                }
            }
        })
        subscriptions.add(subscription!!)
    }
}
