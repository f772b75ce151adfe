/*
 * Loads wallet info and product details through RetrofitService on the io scheduler and hands each
 * result to PurchaseView on the main thread. A failed request shows an error message instead. The
 * constructor registers the presenter with the view through onItem, and onResult later swaps in a
 * view and calls its onStart2. Each subscription is added to disposables, so cancelRequests can
 * stop any pending callbacks.
 */
package com.welrania.coinshot.view.store.purchase

import android.content.Context
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PurchasePresenterImpl(
    private val context: Context,
    private var view: PurchaseView,
    private val service: RetrofitService,
) : PurchasePresenter {

    /**
     * Holds only the most recent request. Starting another one replaces this reference; every
     * request is also tracked in disposables, which cancelRequests clears.
     */
    private var disposable: Disposable? = null

    private val disposables = CompositeDisposable()

    init {
        view.onItem(this)
    }

    override fun onResult(view: PurchaseView) {
        this.view = view
        view.onStart2()
    }

    /**
     * After disposal no result or error reaches the view. clear leaves the composite open, so
     * later requests can still be added to it.
     */
    override fun cancelRequests() {
        disposable?.dispose()
        disposables.clear()
    }

    override fun getProductDetail(id: String) {
        // onNext stores the emitted product here, and the view receives it only in onComplete,
        // after the stream finishes.
        var response: StoreProduct? = null

        disposable = service.getProductDetail(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.debug("get product detail : $result")
                    response = result
                },
                { error ->
                    Logger.debug("get product detail error : $error")
                    // After an error onComplete does not run, so showProductDetail is not called.
                    ErrorHandler.showErrorMessage(context, error)
                },
                {
                    view.showProductDetail(response!!)
                }
            ).also { disposables.add(it) }
    }

    override fun getWalletInfo() {
        // Works like getProductDetail: onNext stores the value and onComplete passes it to
        // showWalletInfo.
        var response: WalletInfo? = null

        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.debug("get wallet info : $result")
                    response = result
                },
                { error ->
                    Logger.debug("get wallet info fail : $error")
                    ErrorHandler.showErrorMessage(context, error)
                },
                {
                    view.showWalletInfo(response!!)
                }
            ).also { disposables.add(it) }
    }

    override fun showNoAutoDebitDialog(phone: String?, message: String?, count: Int, id: String) {
        NoAutoDebitDialog(context, phone, message, count, id).show()
    }
}
