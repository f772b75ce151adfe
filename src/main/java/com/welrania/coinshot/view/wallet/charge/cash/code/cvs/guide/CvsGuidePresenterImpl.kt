/*
 * Loads the convenience-store guide images and reports them to a WalletCvsStaffGuideView.
 * Construction registers the presenter with the view through onItem, and onResult swaps in a new
 * view and calls its onStart2. loadGuideImages runs the request, and the private callbacks close
 * the loading dialog and deliver either the list or an error message.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.content.Context

import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CvsGuidePresenterImpl(
    private val context: Context,
    private var view: WalletCvsStaffGuideView,
    private val service: RetrofitService
) :
    WalletCvsStaffGuidePresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: WalletCvsStaffGuideView) {
        this.view = view
        this.view.onStart2()
    }

    override fun detachView() {
        disposable?.dispose()
    }

    override fun loadGuideImages() {
        // Drops any earlier request first, so only the newest response reaches the view.
        disposable?.dispose()
        LoadingDialog.showDialog(context)
        // The request runs on an IO thread, and the result or error is handled on the main thread,
        // where the dialog and views may be touched.
        disposable =
            service.getCashGuideImage("/charge/cash/cvs")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { guideList -> onImageLoaded(this, guideList) },
                    { t -> onImageError(this, t) }
                )
    }

    private fun onImageLoaded(presenter: CvsGuidePresenterImpl, guideList: GuideImageList) {
        LoadingDialog.dismissDialog()

        Logger.log("get cvs image : $guideList")
        // Uses the view held at delivery time, so a view set by onResult during loading still
        // receives the list.
        presenter.view.showGuideImages(guideList)
    }

    private fun onImageError(presenter: CvsGuidePresenterImpl, throwable: Throwable) {
        LoadingDialog.dismissDialog()

        Logger.log("get cvs image err : $throwable")
        ErrorHandler.showErrorMessage(presenter.context, throwable)
    }
}
