/*
 * Fetches franchise types and franchise lists through RetrofitService and passes each finished
 * result to IssuanceView. On creation it hands itself to the view via onItem. Later, onResult can
 * swap in a new view and then calls onStart2 on it. Each request runs on the io scheduler and
 * delivers its callbacks on the main thread. A new request of one kind disposes the previous
 * request of that kind, and cancelRequest disposes the latest request of both kinds.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Context

import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.MvnoFranchiseType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registers itself with the view when created. Each request kind keeps its own request handle.
 */
class IssuancePresenterImpl(
    private val context: Context,
    private var view: IssuanceView,
    private val service: RetrofitService
) : IssuancePresenter {


    /**
     * Holds the latest franchise types request.
     */
    private var disposable: Disposable? = null

    /**
     * Holds the latest franchise list request.
     */
    private var listDisposable: Disposable? = null

    init {
        view.onItem(this)

    }

    override fun onResult(view: IssuanceView) {
        this.view = view
        view.onStart2()
    }

    override fun requestFranchiseTypes() {
        //프랜차이즈 타입 받아오기
        var language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        // Set in onNext and read in onComplete, so the view is updated only when the stream
        // completes, never on error.
        var franchiseType : MvnoFranchiseType? = null

        // Dropping the earlier request first keeps a stale response from reaching the view after a
        // newer one.
        disposable?.dispose()
        // subscribeOn moves the call to io, and observeOn runs all three callbacks on the main
        // thread, so view methods are called there.
        disposable = service.getMvnoFranchiseType(
            "/mvno/franchisee",
            language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.log("spinner response : " + response)
                franchiseType = response
            },
                { error ->
                    Logger.log("spinner response error : " + error)
                    // After an error the completion callback does not run, so showFranchiseTypes
                    // is not called for this request.
                    ErrorHandler.showErrorMessage(context, error)
                },
                {
                    // Reads the view field at completion time, which may be a view that onResult
                    // set after the request began.
                    view.showFranchiseTypes(franchiseType!!)
                })
    }

    override fun cancelRequest() {

        // Reaches the most recently started request of each kind. Earlier requests were disposed
        // when replaced.
        disposable?.dispose()
        listDisposable?.dispose()
    }

    override fun requestFranchiseList(type : String, region: String) {

        // Same flow as the types request: the value stored in onNext reaches the view only in
        // onComplete.
        var franchiseList : ArrayList<MvnoFranchise>? = null

        listDisposable?.dispose()
        listDisposable = service.getMvnoFranchiseList(type, region)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.log("get issuance list : " + response)
                franchiseList = response
            },
                { error ->
                    Logger.log("get issuance list fail : " + error)
                    // No list is shown for a failed request; the error goes to ErrorHandler
                    // instead.
                    ErrorHandler.showErrorMessage(context,error)
                },
                { view.showFranchiseList(franchiseList!!) })

    }
}
