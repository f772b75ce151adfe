/*
 * Runs the type screen's network calls on an IO thread and delivers their results to the view on
 * the main thread. Each request keeps its own Disposable, so cancel can stop all three, and terms
 * and signup loads drop their previous run. Each response is stored in onNext and acted on in
 * onComplete. Terms go to onTermsLoaded, the signup method selects the sim display, and a submit
 * opens the next signup step.
 */
package com.welrania.coinshot.view.mobile.join.type

import android.content.Context
import com.welrania.coinshot.data.MobileTerms
import com.welrania.coinshot.data.MvnoPost
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MobileJoinTypePresenterImpl(
    private val context: Context,
    private var view: MobileJoinTypeView,
    private val service: RetrofitService
) : MobileJoinTypePresenter {

    /**
     * Hands itself to the view at construction, so the activity has its presenter before onResume.
     */
    init {
        view.onItem(this)
    }

    /**
     * Swaps in the given view and restarts its setup; the activity calls this from onResume.
     */
    override fun onResult(view: MobileJoinTypeView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Holds the most recently started submit request; each submit overwrites it.
     */
    private var disposable: Disposable? = null

    private var termsDisposable: Disposable? = null

    private var signupDisposable: Disposable? = null

    override fun loadMvnoTerms() {
        var terms: MobileTerms? = null
        // The saved language code is sent with the terms request.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // Disposing the previous load first keeps repeated resumes from leaving several loads
        // running.
        termsDisposable?.dispose()
        termsDisposable = service.getMvnoTerms("/mvno/signup/terms",languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno terms : $it")
                terms = it
            }, {
                Logger.log("get mvno terms error :$it")
            }, {
                // onComplete runs only after the stream ends without error and then uses the item
                // stored by onNext. On error only the log runs, so the view keeps its earlier
                // terms.
                view.onTermsLoaded(terms!!)
            })
    }

    override fun cancel() {
        disposable?.dispose()
        termsDisposable?.dispose()
        signupDisposable?.dispose()
    }

    override fun getMvno() {
        var mvnoResponse: MvnoSignupResponse? = null
        signupDisposable?.dispose()
        signupDisposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get mvno : $it")
                mvnoResponse = it
            }, {
                Logger.log("get mvno error : $it")
                ErrorHandler.showErrorMessage(context,it)
            }, {
                // Only USIM_PHONE and USIM change the display; any other method leaves the sim
                // icon and title as they are.
                val method = mvnoResponse!!.method
                if (method == "USIM_PHONE") { view.showUsimPhoneMethod() }
                else if (method == "USIM") { view.showUsimMethod() }
            })
    }

    override fun submitTerms(type:String) {
        var mvnoResponse :MvnoSignupResponse? = null
        // The dialog is dismissed on both the error path and the complete path.
        LoadingDialog.showDialog(context)
        // The two booleans are always true because the Next button calls this only once both term
        // boxes are checked.
        disposable = service.putMvnoTerms(MvnoPost(type, true, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mvnoResponse = it
                Logger.log("put mvno terms : $it")

            }, {
                Logger.log("pur mvno terms error :$it")
                ErrorHandler.showErrorMessage(context,it)
                LoadingDialog.dismissDialog()
            }, {
                LoadingDialog.dismissDialog()
                // The step in the submit response decides which signup screen opens next.
                MvnoFlowHelper.openStepActivity(context,mvnoResponse!!.step!!)
            })
    }
}
