/*
 * Hosts a two-tab pager for the store and the cart, a product search with paged results, and a
 * wallet banner. Network work goes through a StorePresenter built in onCreate. In return, this
 * class acts as the presenter's StoreView, exposing the empty-text view, the wallet layout and the
 * search RecyclerView, and it receives the end-of-results flag through showEmptyState. A search
 * reads the typed keyword and requests page 1. The scroll listener then requests further pages
 * while a keyword is set and the end has not been reached, and clearing the search text returns to
 * the pager content. The activity shares its injected service with CartFragment through
 * getService, and onDestroy cancels the presenter's requests and stops the token and register
 * helpers it started.
 */
package com.welrania.coinshot.view.store

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class StoreMainActivity : AppCompatActivity(), StoreView {

    /**
     * Search page index, reset to 1 by resetSearchState and raised by the scroll listener.
     */
    private var pageNumber = 1
    /**
     * An empty keyword means no search is active, and the scroll listener then requests nothing.
     */
    private var searchKeyword = ""
    private val scrollListener: RecyclerView.OnScrollListener = ScrollListener()
    /**
     * Set from showEmptyState; while it is true, the scroll listener makes no further search
     * requests.
     */
    private var reachedEnd: Boolean = false
    lateinit var presenter: StorePresenter
    /**
     * Lets the caller replace the presenter created in onCreate; every later call then goes to the
     * new instance.
     */
    override fun onItem(item: StorePresenter) { presenter = item }
    private val searchWatcher: TextWatcher = SearchTextWatcher()
    /**
     * Resolved through Koin injection on first use, and passed to the presenter, TokenManager, the
     * navigation header and the cart fragment.
     */
    private val retrofitService: RetrofitService by inject()
    private val labelTranslator = MessageLoader

    /**
     * The cart is page index 1 of the pager. The cart label is colored grey3 and the store label
     * takes a 50% white.
     */
    private fun showCartTab() {
        val pager = findViewById<ViewPager>(R.id.storePager)
        pager.currentItem = 1
        findViewById<TextView>(R.id.tvStore).setTextColor(ContextCompat.getColor(this, R.color.whiteOpacity50))
        findViewById<TextView>(R.id.tvCart).setTextColor(ContextCompat.getColor(this, R.color.grey3))
    }

    /**
     * The store is page index 0. The store label is colored white and the cart label takes a faded
     * grey.
     */
    private fun showStoreTab() {
        val pager = findViewById<ViewPager>(R.id.storePager)
        pager.currentItem = 0
        findViewById<TextView>(R.id.tvStore).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvCart).setTextColor(ContextCompat.getColor(this, R.color.grey3Opacity50))
    }

    private fun setupSearchInput() {
        val searchInput = findViewById<EditText>(R.id.etSearch)
        searchInput.setOnEditorActionListener { _,
                                                actionId,
                                                event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // resetSearchState clears searchKeyword and sets pageNumber to 1, so the keyword
                // is read only after the reset, and the first request is always for page 1.
                findViewById<ConstraintLayout>(R.id.searchLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.GONE
                resetSearchState()
                searchKeyword = findViewById<EditText>(R.id.etSearch).text.toString()
                presenter.getProductSearch(searchKeyword, pageNumber)
            }
            // Returns true for every editor action, so every action is treated as handled, not
            // only search.
            true
        }
        searchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Removing the watcher before adding it keeps it from being registered twice if this setup
        // runs again.
        searchInput.removeTextChangedListener(searchWatcher)
        searchInput.addTextChangedListener(searchWatcher)
    }

    private fun applyLabels() {
        val title = findViewById<TextView>(R.id.tvTitle)
        labelTranslator.setMessage(this, "label.mobile.coupon.store", title)
        val store = findViewById<TextView>(R.id.tvStore)
        labelTranslator.setMessage(this, "label.store", store)
        val cart = findViewById<TextView>(R.id.tvCart)
        labelTranslator.setMessage(this, "label.cart", cart)
        val searchInput = findViewById<EditText>(R.id.etSearch)
        labelTranslator.setEditHintMessage(this, "label.search", searchInput)
        val walletBanner = findViewById<TextView>(R.id.tvBannerContent)
        labelTranslator.setMessage(this, "wallet.banner.content", walletBanner)
    }

    private fun setupPager() {
        val pager = findViewById<ViewPager>(R.id.storePager)
        pager.adapter = StorePagerAdapter(supportFragmentManager)
        // Opens on the cart tab when the launching intent carries the "cart" extra set to true;
        // otherwise the store tab is shown.
        if (intent.getBooleanExtra("cart", false)) {
            showCartTab()
        } else {
            showStoreTab()
        }
    }

    /**
     * Clears both the local paging state and the presenter's product list, so the next search
     * starts from an empty list at page 1.
     */
    private fun resetSearchState() {
        pageNumber = 1
        reachedEnd = false
        presenter.clearProducts()
        searchKeyword = ""
    }

    private fun setupBannerClicks() {
        findViewById<ConstraintLayout>(R.id.storeTab).setOnClickListener {
            showStoreTab()
        }
        findViewById<ConstraintLayout>(R.id.cartTab).setOnClickListener {
            showCartTab()
        }
        findViewById<ConstraintLayout>(R.id.walletBanner).setOnClickListener {
            ReactPageState.launch(
                this,
                ReactPage.Wallet,
                mutableMapOf<String, Any>()
            )
        }
    }

    private inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        /**
         * Clearing the field back to blank leaves search mode without a new request.
         */
        override fun afterTextChanged(s: Editable?) {
            val query = s.toString().trim()
            // Text made only of spaces trims to empty and counts as cleared, so "   " also hides
            // the results and resets the paging state.
            if (query == "") {
                findViewById<ConstraintLayout>(R.id.searchLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.contentLayout).visibility = View.VISIBLE
                resetSearchState()
            }
        }
    }

    /**
     * Needs the presenter that onCreate creates, since it calls presenter methods directly.
     * resetSearchState runs after the search input is set up, so every search starts from page 1
     * with no keyword.
     */
    override fun onStart2() {
        RegisterCheck.attach(this)
        setupBannerClicks()
        setupPager()
        applyLabels()
        setupSearchInput()
        presenter.getWalletInfo()
        resetSearchState()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
        val recyclerView = findViewById<RecyclerView>(R.id.searchRecycler)
        // Removing the listener first keeps it registered only once if this method runs again.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_main)
        // Started here and stopped in onDestroy, so the token handling lasts for the activity's
        // whole lifetime.
        TokenManager.start(retrofitService, this)
        presenter = StorePresenterImpl(
            view = this,
            context = this,
            service = retrofitService
        )
    }

    override val emptyText: TextView get() {
        return findViewById(R.id.tvNoResult)
    }

    override val walletLayout: ConstraintLayout get() {
        return findViewById(R.id.walletBanner)
    }

    /**
     * The presenter passes true here when a page comes back with nothing more to show, which stops
     * paging until the next reset.
     */
    override fun showEmptyState(empty: Boolean) {
        reachedEnd = empty
    }

    override val recyclerView: RecyclerView get() {
        return findViewById(R.id.searchRecycler)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's pending requests before the helpers are detached and stopped.
        presenter.cancelRequests()
        RegisterCheck.detach()
        TokenManager.stop()
    }

    /**
     * CartFragment calls this to reuse the activity's service instance.
     */
    fun getService(): RetrofitService {
        return retrofitService
    }

    override fun onResume() {
        super.onResume()
        // Hands the presenter this activity again on each resume through onResult.
        presenter.onResult(this)
    }

    // Loads the next search page once the result list can no longer scroll down.
    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            // canScrollVertically(1) is false at the bottom, and also when the list is too short
            // to scroll. This check runs once scrolling settles.
            val canScrollDown = recyclerView.canScrollVertically(1)
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollDown) {
                // After page 1 has loaded, the first idle scroll at the bottom raises the index to
                // 2 and requests page 2 for the same keyword.
                pageNumber++
                if (searchKeyword != "" && !reachedEnd) {
                    presenter.getProductSearch(searchKeyword, pageNumber)
                }
            }
        }
    }
}
