/*
 * Runs the two network calls behind the certificate-selection screen on the IO scheduler and
 * delivers results on the main thread. The signup call shows a loading dialog and hides two
 * options when the type is MOVE; the ID-requirement call hands its list to showIdRequires. Both
 * subscriptions are kept so dispose can cancel them.
 */
package com.welrania.coinshot.view.mobile.join.info.select

import android.content.Context
import com.welrania.coinshot.data.MvnoIdRequire
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileJoinSelectCertificatePresenterImpl(
    private val context: Context,
    private var view: MobileJoinSelectCertificateView,
    private val service: RetrofitService
) : MobileJoinSelectCertificatePresenter {
    private var disposable: Disposable? = null

    /**
     * Holds the signup subscription so it can be disposed together with the other request.
     */
    private var signupDisposable: Disposable? = null

    init {
        // Registers itself with the view at once, so the view holds this presenter before
        // construction finishes.
        view.onItem(this)
    }

    /**
     * Replaces the stored view, so later callbacks go to the one passed here.
     */
    override fun onResult(view: MobileJoinSelectCertificateView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
        signupDisposable?.dispose()
    }

    override fun getMvnoSignup() {
        var mvnoSignupResponse: MvnoSignupResponse? = null
        // Dismissed in either the error or the completion callback.
        LoadingDialog.showDialog(context)

        signupDisposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.log("get mvno : $it")
                    // Only the last emitted item is kept; it is read once the stream completes.
                    mvnoSignupResponse = it
                },
                {
                    Logger.DEFAULT.log("get mvno error : $it")
                    LoadingDialog.dismissDialog()
                },
                {
                    // A "MOVE" signup leaves only the foreign registration option visible
                    if (mvnoSignupResponse!!.type == "MOVE") {
                        view.hideOptions()
                    }
                    LoadingDialog.dismissDialog()
                }
            )
    }

    override fun requestIdRequires() {
        // Stays empty unless a non-empty type list arrives, so showIdRequires may get an empty
        // list and leave every require null.
        var types: ArrayList<MvnoIdRequire.IdRequire> = ArrayList()
        var languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        disposable = service.getMvnoIdRequire("/mvno/signup/idcard", languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.DEFAULT.log("get id require : $it")
                    if (!it.type.isNullOrEmpty()) {
                        types = it.type
                    }
                },
                {
                    Logger.DEFAULT.log("get id require error :$it")
                },
                {
                    // Not reached on error, so the view's require fields keep their earlier
                    // values.
                    view.showIdRequires(types)
                }
            )
    }
}
