package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Context

import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.MvnoFranchiseType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

import io.reactivex.disposables.Disposable as b
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registers itself with the view when created. Both requests share one request handle.
 */
class IssuancePresenterImpl(
    private val context: Context,
    private var view: IssuanceView,
    private val service: RetrofitService
) : IssuancePresenter {


    /**
     * Holds only the latest request. Starting another request replaces this handle.
     */
    private var disposable: b? = null

    init {
        view.onItem(this)

    }

    /**
     * Swaps in a new view instance and then calls its onStart2.
     */
    override fun onResult(view: IssuanceView) {
        this.view = view
        view.onStart2()
    }

    override fun requestFranchiseTypes() {
        //프랜차이즈 타입 받아오기
        var language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        var franchiseType : MvnoFranchiseType? = null

        disposable = service.getMvnoFranchiseType(
            "/mvno/franchisee",
            language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.log("spinner response : " + response)
                // Only the last response is kept. The view is updated in the completion callback,
                // not for each response.
                franchiseType = response
            },
                { error ->
                    Logger.log("spinner response error : " + error)
                    ErrorHandler.showErrorMessage(context, error)
                },
                {
                    view.showFranchiseTypes(franchiseType!!)
                })
    }

    override fun cancelRequest() {

        // Reaches only the most recently started request. Any earlier request's handle has already
        // been replaced.
        disposable?.dispose()
    }

    override fun requestFranchiseList(type : String, region: String) {

        var franchiseList : ArrayList<MvnoFranchise>? = null

        disposable = service.getMvnoFranchiseList(type, region)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.log("get issuance list : " + response)
                // Same pattern as the types request: keep the response and deliver it on
                // completion.
                franchiseList = response
            },
                { error ->
                    Logger.log("get issuance list fail : " + error)
                    ErrorHandler.showErrorMessage(context,error)
                },
                { view.showFranchiseList(franchiseList!!) })

    }
}
