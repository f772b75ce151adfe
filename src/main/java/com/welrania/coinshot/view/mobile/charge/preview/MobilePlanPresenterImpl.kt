/*
 * Fetches the sign-up plan list for the current language on an IO thread and hands it to the view
 * on the main thread once the stream completes. The constructor registers itself with the view
 * through onItem. Each onResult call swaps in the given view and calls its onStart2, which in turn
 * calls loadPlans. Only one request is held in disposable at a time.
 */
package com.welrania.coinshot.view.mobile.charge.preview

import android.content.Context
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class MobilePlanPresenterImpl(private val context: Context, private var view: MobilePlanView, private val service: RetrofitService) : MobilePlanPresenter{
    private var disposable : Disposable? = null

    override fun onResult(view: MobilePlanView) {
        this.view = view
        this.view.onStart2()
    }

    init {
        view.onItem(this)
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun loadPlans() {
        // Holds the list from onNext until the stream completes
        var result: ArrayList<CodeName>? = null
        // Cancelling the previous request stops an older response from reaching the view after a
        // reload.
        disposable?.dispose()
        disposable = service.getMvnoCodeNameList("/mvno/signup/plan", PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { countries ->
                    Logger.log("country list : $countries")
                    result = countries.list
                }, { e ->
                    onLoadError(e)
                },
                {
                    // Plans are delivered only on completion, using the last list seen in onNext.
                    view.showPlans(result!!)
                }
            )
    }

    private fun onLoadError(e:Throwable){
        Logger.log("country list error : $e")
        ErrorHandler.showErrorMessage(context, e)
    }
}
