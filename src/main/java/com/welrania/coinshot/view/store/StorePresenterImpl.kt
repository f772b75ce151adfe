/*
 * Runs the product search and wallet info requests and shows their results in a StoreView. The
 * constructor registers this presenter with the view through onItem. onResult swaps in the view it
 * receives, starts it and keeps its RecyclerView. Until onResult runs, rv is null and list updates
 * are skipped. Search pages accumulate in products, which is shared with an adapter built for the
 * first non-empty result. Both requests write the same disposable field, so cancelRequests cancels
 * only the request started last.
 */
package com.welrania.coinshot.view.store

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.store.brand.ProductAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StorePresenterImpl(
    private val context: Context,
    private var view: StoreView,
    private val service: RetrofitService
): StorePresenter {

    /**
     * Overwritten by each request. Earlier requests keep running and can no longer be cancelled
     * through this field.
     */
    private var disposable: Disposable? = null
    private var adapter: ProductAdapter? = null
    /**
     * Null until onResult. Every rv?. call before then does nothing.
     */
    private var rv: RecyclerView? = null
    private val products = ArrayList<StoreProduct>()

    init {
        view.onItem(this)
    }

    private fun onProductSearchError(e: Throwable) {
        Logger.debug("get product search error : $e")
        ErrorHandler.showErrorMessage(context, e)
    }

    /**
     * Example: page 1 with no results shows the empty text, hides the list and returns. Page 3
     * with no results calls showEmptyState(true) and leaves the rows already loaded visible.
     */
    private fun onSearchComplete(page: Int, searchProducts: ArrayList<StoreProduct>?) {
        if (page == 1) {
            if (searchProducts.isNullOrEmpty()) {
                view.emptyText.visibility = View.VISIBLE
                (rv ?: return).visibility = View.GONE
                return
            }
        }

        if (searchProducts.isNullOrEmpty()) {
            view.showEmptyState(true)
        } else {
            view.emptyText.visibility = View.GONE
            rv?.visibility = View.VISIBLE

            showProducts(searchProducts)
        }
    }

    private fun onWalletInfoError(e: Throwable) {
        Logger.debug("get wallet info fail : $e")
        ErrorHandler.showErrorMessage(context, e)
    }

    private fun onWalletInfoComplete(walletInfo: WalletInfo?) {
        // The wallet layout is visible only when the uid is null or empty. walletInfo!! throws if
        // the request completed without emitting.
        view.walletLayout.visibility = if (walletInfo!!.uid.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun showProducts(searchProducts: ArrayList<StoreProduct>) {
        // A new adapter is built whenever products is empty, so the first non-empty result after
        // clearProducts replaces the adapter.
        if (products.isEmpty()) {
            adapter = ProductAdapter(context, products)
            rv?.adapter = adapter
        }
        for (product in searchProducts) {
            products.add(product)
        }
        // Drops cached row views before the full rebind below.
        rv?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onResult(view: StoreView) {
        // Replaces the view passed to the constructor. Later UI updates go to this one.
        this.view = view
        view.onStart2()
        rv = view.recyclerView
    }

    override fun cancelRequests() {
        disposable?.dispose()
    }

    override fun clearProducts() {
        products.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun getProductSearch(search: String, page: Int) {
        // Holds the last emitted page. onSearchComplete receives it, or this empty list if nothing
        // was emitted.
        var searchProducts = ArrayList<StoreProduct>()
        disposable = service.getProductSearch(search, page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get product search $search($page) : $it")
                    searchProducts = it
                },
                this::onProductSearchError,
                {
                    onSearchComplete(page, searchProducts)
                }
            )
    }

    override fun getWalletInfo() {
        // Stays null if the request completes without emitting. onWalletInfoComplete then throws.
        var walletInfo: WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get wallet info : $it")
                    walletInfo = it
                },
                this::onWalletInfoError,
                {
                    onWalletInfoComplete(walletInfo)
                }
            )
    }
}
