/*
 * Loads brands and paged products through RetrofitService, fetching on the IO scheduler and
 * handling results on the main thread. Products build up in one ArrayList shared with
 * ProductAdapter, and the adapter and grid are attached when the first non-empty page arrives
 * after a clear. onResult must run before any product result arrives, because it supplies the
 * RecyclerView that appendProducts fills.
 */
package com.welrania.coinshot.view.store.brand

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StoreBrandPresenterImpl(
        private val context: Context,
        private var view: StoreBrandView,
        private val service: RetrofitService
) : StoreBrandPresenter {

    /**
     * Holds only the subscription of the latest request, because each load replaces it; detach
     * disposes that one.
     */
    private var disposable: Disposable? = null

    init {
        // Registers itself with the view as soon as it is built.
        view.onItem(this)
    }

    private lateinit var productRecycler: RecyclerView
    private var adapter: ProductAdapter? = null
    private val products = ArrayList<StoreProduct>()

    /**
     * Empty pages are ignored. Going from no products to some builds a new adapter, so the grid is
     * rebuilt after clearProducts. Each append briefly shows the loading dialog afterwards.
     */
    private fun appendProducts(list: List<StoreProduct>) {
        if (list.isNotEmpty()) {
            if (products.isEmpty())
                setupAdapter()
            for (o in list)
                products.add(o)
            adapter?.notifyDataSetChanged()
            showLoadingDialog()
        }
    }

    private fun setupAdapter() {
        adapter = ProductAdapter(context, products)
        // Two-column grid.
        productRecycler.layoutManager = GridLayoutManager(context, 2)
        productRecycler.adapter = adapter
    }

    private fun showLoadingDialog() {
        // Handler() binds to the calling thread's looper. Callers run on the main thread through
        // observeOn, so the dismissal is posted there and closes the dialog after 800 ms if it is
        // still showing.
        val handler = Handler()
        val dialog = LoadingDialog(context, R.style.DialogTransparent)
        dialog.show()
        handler.postDelayed({
            if (dialog.isShowing) dialog.dismiss()
        }, 800)
    }

    /**
     * Called from the activity's onResume. onStart2 issues requests before productRecycler is set.
     * This works because results are posted to the main thread, so they arrive after this method
     * returns.
     */
    override fun onResult(view: StoreBrandView) {
        this.view = view
        this.view.onStart2()
        productRecycler = view
                .getProductRecycler()
    }

    override fun loadBrands(category: String) {
        var brandList = ArrayList<CodeName>()
        // onNext keeps the list and onComplete hands it to showBrands. After an error onComplete
        // does not run, so no brands are shown.
        disposable = service.getBrandList("brand", category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    Logger.debug("get brand list : $list")
                    brandList = list
                }, { throwable ->
                    Logger.debug("get brand list error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                }, {
                    view.showBrands(brandList)
                })
    }

    override fun detach() {
        disposable?.dispose()
    }

    /**
     * Keeps the same list object, which the adapter still reads, and refreshes the adapter if one
     * exists.
     */
    override fun clearProducts() {
        products.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun getProductList(category: String, brand: String, page: Int) {
        var productList = ArrayList<StoreProduct>()
        // Uses the same next-then-complete pattern as loadBrands. For example, an empty page 1
        // does nothing, an empty page 3 calls onNoProducts so scrolling stops requesting, and a
        // non-empty page is appended.
        disposable = service.getProductList(category, brand, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    Logger.debug("get product list $page: $list")
                    productList = list
                }, { throwable ->
                    Logger.debug("get product list error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                }, {
                    // An empty first page does not mark the end of the list.
                    if (productList.isEmpty()) {
                        if (page != 1) {
                            view.onNoProducts()
                        }
                    } else {
                        appendProducts(productList)
                    }
                })
    }
}
