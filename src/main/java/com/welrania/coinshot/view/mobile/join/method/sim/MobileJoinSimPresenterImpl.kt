/*
 * Sends the chosen signup method to the server and opens the step activity that the response
 * names. The constructor registers itself with the view. putMethod runs the request on the IO
 * scheduler and delivers results on the main thread. It keeps a single Disposable, which detach
 * cancels. onResult swaps in the current view and starts it.
 */
package com.welrania.coinshot.view.mobile.join.method.sim

import android.content.Context
import com.welrania.coinshot.data.MvnoMethod
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileJoinSimPresenterImpl(
    private val context: Context,
    private var view: MobileJoinSimView,
    private val service: RetrofitService
) : MobileJoinSimPresenter {
    private var disposable: Disposable? = null


    init {
        view.onItem(this)
    }

    override fun putMethod(method: String) {
        var response: MvnoSignupResponse? = null

        // Each call disposes the previous request before storing the new one, so detach disposes the latest request.
        disposable?.dispose()
        // The success callback only records the response, and navigation waits for completion, so
        // it uses the last value emitted.
        disposable = service.putMvnoMethod(MvnoMethod(method))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("put method : $it")
                response = it
            }, {
                Logger.log("put method error : $it")
                // After an error the completion callback does not run, so no step opens.
                ErrorHandler.showErrorMessage(context, it)
            }, {
                val step = response!!.step!!
                MvnoFlowHelper.openStepActivity(context, step)
            })
    }

    // onDestroy 시 call
    override fun detach() {
        disposable?.dispose()
    }

    // 화면 전환 업데이트
    override fun onResult(view: MobileJoinSimView) {
        // Replacing the view on each resume lets onStart2 reach the activity instance currently
        // shown.
        this.view = view
        this.view.onStart2()
    }

}
