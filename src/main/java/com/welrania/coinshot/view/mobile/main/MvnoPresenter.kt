/*
 * Presenter that fetches MVNO data through RetrofitService and pushes the results to a MainView.
 * Each request runs on the IO scheduler and delivers on the main thread. It keeps the last emitted
 * value in a local variable and acts on it only in the completion callback. Errors are only
 * logged, so the view is left unchanged. Every subscription is added to one CompositeDisposable.
 */
package com.welrania.coinshot.view.mobile.main

import android.app.Activity
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoMain
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MvnoPresenter(context: Activity, mainView: MainView, service: RetrofitService) :
    MainPresenter {

    private val activity: Activity = context
    private var view: MainView = mainView
    private val service: RetrofitService = service
    private val disposables = CompositeDisposable()

    init {
        // Hands this presenter to the view as soon as it is built, before any request is made.
        view.onItem(this)
    }

    /**
     * Swaps in a new view, so callbacks from requests still pending reach it instead of the old
     * one.
     */
    override fun onResult(view: MainView) {
        this.view = view
        view.onStart2()
    }

    override fun release() {
        // Every request is tracked in disposables, so every subscription is disposed here.
        disposables.clear()
    }

    override fun getMvno() {
        var mvno : MvnoGetResponse? = null

        service.getMvno()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno : $it")
                mvno = it
            }, { error -> Logger.log("get mvno error : $error") },
                {
                    view.showSignupState(mvno!!)
                }).also { disposables.add(it) }
    }

    override fun getMvnoSignup() {

        var mvno : MvnoSignupResponse? = null

        service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno : $it")
                mvno = it
            }, { error -> Logger.log("get mvno signup error : $error") },
                {
                    // A step of "METHOD" also opens the tutorial; the invite code label is shown
                    // in every case.
                    if (mvno!!.step == "METHOD") {
                        view.openTutorial()
                    }
                    view.showInviteCode("mvno.main.label.join")
                }).also { disposables.add(it) }
    }

    override fun loadCodeList() {
        var today = ArrayList<CodeName>()
        var month = ArrayList<CodeName>()
        var res : MvnoMain?=null

        // The saved language code is sent along with the "/mvno" request.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity)!!
        service.getMvnoMainButton("/mvno", language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno button : $it")
                today = it.button!!
                month = it.promotion!!
                res = it
            }, { error -> Logger.log("get mvno button failed : $error")},
                {
                    // res is set only by an emitted response, so a completion without one shows
                    // nothing. Otherwise the button list goes to the code names, the promotion
                    // list to the banners and the whole response to the popup.
                    if (res != null) {
                        view.showCodeNames(today)
                        view.showBanners(month)
                        view.showPopup(res!!)
                    }
                }).also { disposables.add(it) }

    }

}
