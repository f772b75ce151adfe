package com.welrania.coinshot.view.store.detail

import android.content.Context
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter implementation for [StoreProductDetailActivity].
 *
 * @param context context used to show request errors
 */
class StoreProductPresenterImpl (
    private val context: Context,
    private var view: StoreProductView,
    private val service: RetrofitService) : StoreProductPresenter {


    /**
     * Only the latest request is kept, so dispose() reaches only that one.
     */
    private var disposable: Disposable? = null

    init {
        // Registers with the view on construction, so the view holds a presenter before any
        // request is made.
        view.onItem(this)
    }

    /**
     * Requests the product details; the [StoreProductView] is notified once the request completes.
     *
     * @param id product id
     */
    override fun getProductDetail(id: String) {
        // The success callback stores the product here and the completion callback shows it; an
        // error skips showing.
        var detail: StoreProduct? = null

        disposable = service.getProductDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { product ->
                            Logger.debug("get product detail : $product")
                            detail = product
                        },
                        { e1 -> handleDetailError(this, e1) },
                        { view.showProductDetail(detail!!) }
                )
    }

    /**
     * Disposes of the pending request.
     */
    override fun dispose() {
        disposable?.dispose()
    }

    override fun onResult(view: StoreProductView) {
        this.view = view
        // Swaps in the given view and reruns its setup.
        view.onStart2()
    }

    /**
     * Logs and shows an error raised while loading the product details.
     *
     * @param self presenter instance
     * @param artError error that occurred
     */
    private fun handleDetailError(self: StoreProductPresenterImpl, artError: Throwable) {
        Logger.debug("get product detail error : $artError")
        // Uses the context given at construction to show the message.
        ErrorHandler.showErrorMessage(self.context, artError)
    }
}
