/*
 * Fetches the phone option types from RetrofitService and hands them to the view. Construction
 * registers the presenter with the view through onItem. onResult stores the current view and calls
 * its onStart2, which in turn calls loadUsedPhoneTypes. The request runs on the IO scheduler and
 * reports back on the main thread. One disposable holds the live request, and dispose cancels it.
 */
package com.welrania.coinshot.view.mobile.join.phone.select

import android.content.Context

import com.welrania.coinshot.data.CodeNameUsedPhone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileJoinPhoneSelectPresenterImpl(private val context: Context, private var view: MobileJoinPhoneSelectView, private val service: RetrofitService) : MobileJoinPhoneSelectPresenter {
    private var disposable : Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileJoinPhoneSelectView) {
        this.view = view
        view.onStart2()
    }

    override fun loadUsedPhoneTypes() {
        // It starts as an empty list, so a response with null usedphone_type still delivers an
        // empty list on completion.
        var type: ArrayList<CodeNameUsedPhone.UsedPhone>? = ArrayList<CodeNameUsedPhone.UsedPhone>()
        val token = "/mvno/signup/device"
        // The !! throws if no language code is stored.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        // Each resume triggers a new load, so the previous subscription is cancelled first.
        disposable?.dispose()
        disposable = service.getMvnoPhoneType(token, languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ phone ->
                Logger.DEFAULT.log("get phone type : " + phone.usedphone_type)

                if (phone.usedphone_type != null) {
                    type = phone.usedphone_type

                }
            }, { e -> Logger.DEFAULT.log("get phone type fail : " + e) }){
                // This is the onComplete action, so the view is updated only after a successful
                // finish; on error only the log runs and the options stay hidden.
                view.showPhoneList(type!!)
            }
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
