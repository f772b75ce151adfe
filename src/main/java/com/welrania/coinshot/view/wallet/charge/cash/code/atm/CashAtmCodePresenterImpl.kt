/*
 * Drives the ATM-code screen. On construction it hands itself to the view through onItem, and each
 * onResult call stores the given view and asks it to bind itself with onStart2. showAtmGuide shows
 * a loading dialog and fetches guide images on an IO thread. Back on the main thread it either
 * opens AtmGuideDialog or reports the error, and the subscription is kept so dispose can cancel
 * it.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.atm

import android.content.Context
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.charge.cash.code.atm.guide.AtmGuideDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CashAtmCodePresenterImpl(
    private val context: Context,
    view: CashAtmCodeView,
    private val service: RetrofitService) : CashAtmCodePresenter {
    private var view: CashAtmCodeView
    /**
     * Holds only the subscription from the most recent showAtmGuide call, and a new call replaces
     * it. It stays null until the first call, so dispose does nothing before then.
     */
    private var disposable: Disposable? = null

    init {
        this.view = view
        view.onItem(this)
    }

    override fun onResult(view: CashAtmCodeView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun showAtmGuide(glideRequestManager: RequestManager, code: String) {
        LoadingDialog.showDialog(context)
        disposable = service.getCashGuideImage("/charge/cash/atm")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ guideImageList ->
                LoadingDialog.dismissDialog()
                Logger.log("get atm image : $guideImageList")
                // A null list skips the dialog without any message, after the loading dialog has
                // already been dismissed.
                if (guideImageList.list != null) {
                    AtmGuideDialog(
                        context,
                        R.style.DialogTransparent,
                        glideRequestManager,
                        code,
                        guideImageList.list!!
                    ).show()
                }
            }, { throwable ->
                LoadingDialog.dismissDialog()
                Logger.log("get atm image err : $throwable")
                ErrorHandler.showErrorMessage(context, throwable)
            })
    }
}
