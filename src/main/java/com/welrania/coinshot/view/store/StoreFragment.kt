/*
 * Store home tab: a category list and an endless list of recommended products. onViewCreated
 * resets the paging state, loads the categories and requests page 1. The scroll listener asks for
 * the next page when the list settles at the bottom and no request is pending. Each request keeps
 * the last onNext value and hands it over on completion. An empty page sets noMoreData, which
 * stops further requests. products is shared with the ProductAdapter built for the first non-empty
 * page. Both subscriptions are disposed in onDestroyView.
 */
package com.welrania.coinshot.view.store

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.store.brand.ProductAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StoreFragment: Fragment() {

    /**
     * Set in onViewCreated from the host activity. The cast fails if the host is not a
     * StoreMainActivity.
     */
    private var service: RetrofitService? = null
    /**
     * Each product page load overwrites this reference, so only the most recently started page
     * request is held here. The category request has its own reference.
     */
    var disposable: Disposable? = null
        private set
    private var categoryDisposable: Disposable? = null
    private var productAdapter: ProductAdapter? = null
    /**
     * Set once a page comes back empty. Only onViewCreated clears it.
     */
    private var noMoreData: Boolean = false
    private val labels = MessageLoader.Companion
    /**
     * Number of the last page requested. Starts at 1.
     */
    private var page = 1
    /**
     * The same list object is handed to ProductAdapter, so appending to it and notifying updates
     * the rows without a new adapter.
     */
    private val products = ArrayList<StoreProduct>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    /**
     * Both requests are disposed so that their callbacks, which call requireView, cannot run after
     * the view is gone. requireView would throw then.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        categoryDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        service = (activity as StoreMainActivity).getService()
        // The fields outlive the view, so a recreated view starts paging again from page 1 with an
        // empty list.
        page = 1
        clearProducts()
        noMoreData = false
        setRecommendLabel()
        loadCategories()
        // Removing before adding keeps the listener registered on the list at most once.
        requireView().findViewById<RecyclerView>(R.id.rv_product).removeOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.rv_product).addOnScrollListener(scrollListener)
        loadRecommendations(page)
    }

    private fun loadCategories() {
        // Replaced by each onNext. If the request completes without emitting, an empty adapter is
        // set.
        var categories = ArrayList<CodeName>()
        // If service is null, no request is made and categoryDisposable stays null.
        categoryDisposable = service?.getCategoryList("category")
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                {
                    Logger.debug("category : $it")
                    categories = it
                },
                this::onCategoriesError,
                {
                    onCategoriesComplete(categories)
                })
    }

    private fun onCategoriesComplete(categories: ArrayList<CodeName>?) {
        requireView().findViewById<RecyclerView>(R.id.rv_category).adapter =
            StoreCategoryAdapter(activity!!, categories!!)
    }

    private fun onCategoriesError(e: Throwable) {
        Logger.debug("category failed : $e")
        ErrorHandler.showErrorMessage(activity!!.applicationContext, e)
    }

    private fun loadRecommendations(page: Int) {
        var recommendations = ArrayList<StoreProduct>()
        // Unlike the category call, this throws if service is null. onViewCreated sets service
        // before the first call.
        disposable = service!!.getProductList("RECOMMEND", null, page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get category recommend $page: $it")
                    recommendations = it
                },
                this::onRecommendError,
                {
                    onRecommendComplete(recommendations)
                })
    }

    private fun onRecommendComplete(recommendations: ArrayList<StoreProduct>?) {
        // Both a null and an empty page end paging. The scroll listener then stops sending
        // requests.
        if (recommendations.isNullOrEmpty()) {
            Logger.debug("category recommend no data")
            noMoreData = true
        } else {
            appendProducts(recommendations)
        }
    }

    private fun onRecommendError(e: Throwable) {
        Logger.debug("get category recommend failed : $e")
        ErrorHandler.showErrorMessage(activity!!.applicationContext, e)
    }

    private fun appendProducts(recommendations: ArrayList<StoreProduct>) {
        // products is empty only before the first page of this view arrives, so the adapter is
        // built and attached once per view.
        if (products.isEmpty()) {
            productAdapter = ProductAdapter(activity!!, products)
            requireView().findViewById<RecyclerView>(R.id.rv_product).adapter = productAdapter
        }
        for (recommendation in recommendations) {
            products.add(recommendation)
        }
        // Rebinds every row, not just the appended ones.
        productAdapter?.notifyDataSetChanged()
        // Shows a loading dialog for 500 ms after each page is appended.
        showLoadingDialog()
    }

    private fun setRecommendLabel() {
        labels.setMessage(activity!!, "label.recommendation", requireView().findViewById(R.id.tvRecommend))
    }

    private fun showLoadingDialog() {
        // Handler() binds to the calling thread's looper. That is the main thread here, since this
        // runs from main-thread callbacks.
        val handler = Handler()
        val dialog = LoadingDialog(activity!!, R.style.DialogTransparent)
        dialog.show()
        handler.postDelayed({
            dismissLoadingDialog(dialog)
        }, 500)
    }

    private fun dismissLoadingDialog(dialog: LoadingDialog) {
        // Skips the dismiss if the dialog was already closed before the delay ran out.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun clearProducts() {
        products.clear()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // canScrollVertically(1) is false at the bottom of the list. page advances each time
            // scrolling settles there while no page request is pending, even when no request is
            // sent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !requireView().findViewById<RecyclerView>(R.id.rv_product).canScrollVertically(1)
                && disposable?.isDisposed != false) {
                page++

                if (!noMoreData) {
                    // Example: page 1 is shown and the list reaches the bottom, so page becomes 2
                    // and page 2 is requested. If page 2 comes back empty, noMoreData becomes
                    // true. Later bottom scrolls still raise page to 3, 4 and so on, but send
                    // nothing.
                    loadRecommendations(page)
                }
            }
        }
    }
}
