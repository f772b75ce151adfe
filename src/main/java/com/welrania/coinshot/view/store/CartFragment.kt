/*
 * Shows the user's cart history as a list that loads one page at a time. onViewCreated resets the
 * paging state, registers the scroll listener and requests page 1. loadCart asks the service for a
 * "history" page and delivers the results on the main thread. When the stream completes, loadCart
 * either marks the end of the data or passes the page to addProducts, which creates the adapter on
 * the first batch and appends later batches to the same list. The disposable from the latest
 * request is shared with the scroll listener and with onDestroyView, which disposes it.
 */
package com.welrania.coinshot.view.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CartFragment :
    Fragment() {
    private val scrollListener: RecyclerView.OnScrollListener = CartScrollListener()
    /**
     * The adapter is given this same list instance, so items appended here become visible to it
     * once it is notified.
     */
    private var cartProducts = ArrayList<StoreProduct>()
    private var retrofitService: RetrofitService? = null
    private var disposable: Disposable? = null
    private var adapter: CartProductAdapter? = null
    /**
     * Page index sent to the service, starting at 1; the scroll listener raises it before each
     * further request.
     */
    private var pageNumber = 1
    /**
     * Set once a page comes back empty; after that the scroll listener stops requesting pages
     * until onViewCreated resets it.
     */
    private var endReached: Boolean = false
    private val labelTranslator = MessageLoader

    // Loads the next cart page once the list can no longer scroll down.
    private inner class CartScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val canScrollDown = requireView().findViewById<RecyclerView>(R.id.cartRecycler)
                .canScrollVertically(1)
            // While a page is still loading no further page is requested, so the stored
            // disposable is always the only pending request and onDestroyView disposes it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollDown
                && (disposable == null || disposable!!.isDisposed)) {
                pageNumber++
                if (!endReached) {
                    loadCart(pageNumber)
                }
            }
        }
    }

    private fun clearCart() {
        cartProducts.clear()
    }

    private fun loadCart(page: Int) {
        // Holds the list from the latest emission; only the completion callback uses it, so a page
        // is appended only when the request completes successfully.
        var products: ArrayList<StoreProduct> = ArrayList()
        disposable = retrofitService!!.getCart("history", page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.debug("get cart list $page: $result")
                    products = result
                },
                { error: Throwable ->
                    Logger.debug("get cart list fail : $error")
                    // A failure leaves endReached unchanged, so a later idle scroll at the bottom
                    // sends another request.
                    ErrorHandler.showErrorMessage(activity!!, error)
                },
                {
                    // An empty page ends paging: if page 3 returns no items, endReached becomes
                    // true and later scrolls make no request.
                    if (products == null || products.isEmpty()) {
                        Logger.debug("cart no data")
                        endReached = true
                    } else {
                        addProducts(products)
                    }
                }
            )
    }

    private fun addProducts(products: ArrayList<StoreProduct>) {
        // An empty list means this is the first batch since the last reset, so the adapter and
        // layout manager are created and attached here, before the items are added.
        if (cartProducts.isEmpty()) {
            adapter =
                CartProductAdapter(activity!!, cartProducts, retrofitService!!, fragmentManager!!, this)
            requireView().findViewById<RecyclerView>(R.id.cartRecycler)
                .setLayoutManager(LinearLayoutManager(activity!!.applicationContext))
            requireView().findViewById<RecyclerView>(R.id.cartRecycler).setAdapter(adapter)
        }
        for (product in products) {
            // Items are appended in the order the service returned them, after the items already
            // loaded.
            cartProducts.add(product)
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun initEmptyState() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Disposing the pending request keeps its callbacks from running against a view that is gone,
     * where requireView would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a StoreMainActivity; any other activity makes this cast throw. The
        // fragment shares the activity's service instance.
        retrofitService = (activity as StoreMainActivity).getService()
        // The fragment instance can outlive its view, so the paging state is reset each time a new
        // view is created.
        pageNumber = 1
        clearCart()
        endReached = false
        initEmptyState()
        // Removing the listener before adding it keeps it registered only once on this
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.cartRecycler)
            .removeOnScrollListener(scrollListener)
        requireView().findViewById<RecyclerView>(R.id.cartRecycler).addOnScrollListener(scrollListener)
        loadCart(pageNumber)
    }
}
