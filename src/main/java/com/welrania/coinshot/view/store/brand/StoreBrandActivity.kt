/*
 * Hosts a store screen that lists products for one category, filtered by brand, and loads more
 * pages as the user scrolls. The presenter is created in onCreate. Each onResume hands this view
 * to it through onResult, which calls back into onStart2 to reset paging and request the first
 * page of recommended products and the brand list. Picking a brand restarts paging for that brand,
 * and scrollListener asks for further pages until onNoProducts sets reachedEnd.
 */
package com.welrania.coinshot.view.store.brand

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import org.koin.android.ext.android.getKoin

class StoreBrandActivity : AppCompatActivity(), StoreBrandView {

    /**
     * Resolves RetrofitService from Koin once, on first use, under a lock.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private val service: RetrofitService by serviceLazy
    private val labelHelper = MessageLoader.DEFAULT
    /**
     * Category from the launching intent; empty when the extra is missing.
     */
    private var category: String = ""
    /**
     * Brand sent with each product request; "RECOMMEND" is used for the list shown before any
     * brand is picked.
     */
    private var brand: String = "RECOMMEND"
    /**
     * Page number of the latest product request, starting at 1.
     */
    private var page = 1
    lateinit var presenter: StoreBrandPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_brand)
        // The presenter's constructor already calls onItem on this activity, and this outer call
        // stores the same instance again.
        onItem(StoreBrandPresenterImpl(this, this, service))
        category = intent.getStringExtra("category") ?: ""
    }

    // Requests the next page once the product list cannot scroll further down.
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Checked each time scrolling settles: when the list cannot move further down, the
            // next page number is used.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.productRecycler)
                            .canScrollVertically(1)) {
                // page grows on every stop at the bottom, even after reachedEnd is set. For
                // example, after page 1 loads, reaching the bottom sends page 2.
                page++
                if (!reachedEnd) {
                    presenter.getProductList(category, brand, page)
                    Logger.debug("brand name : $brand")
                }
            }
        }
    }

    /**
     * Sets brand back to "RECOMMEND", so callers must assign a new brand after calling it. It also
     * clears the products, so the next non-empty page builds a fresh adapter.
     */
    private fun reset() {
        page = 1
        presenter.clearProducts()
        brand = "RECOMMEND"
        reachedEnd = false
    }

    override fun onItem(presenter: StoreBrandPresenter) {
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Runs on every onResume through presenter.onResult, so returning to the screen reloads from
     * page 1 with the recommended list. Removing the scroll listener before adding it keeps a
     * single registration across repeated calls.
     */
    override fun onStart2() {
        reset()
        prepareLayout()
        setupTitles()
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, service)

        findViewById<TextView>(R.id.tvRecommend)
                .setVisibility(View.VISIBLE)

        presenter.getProductList(category, "RECOMMEND", page)
        presenter.loadBrands(category)
        findViewById<RecyclerView>(R.id.productRecycler)
                .removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.productRecycler)
                .addOnScrollListener(scrollListener)
    }

    private fun prepareLayout() {
    }

    /**
     * Set when a later page comes back empty; it blocks further scroll requests until reset.
     */
    private var reachedEnd = false

    override fun onNoProducts() {
        reachedEnd = true
    }

    override fun getProductRecycler(): RecyclerView {
        return findViewById(R.id.productRecycler)
    }

    override fun showBrands(list: ArrayList<CodeName>) {
        findViewById<RecyclerView>(R.id.brandRecycler)
                .adapter = BrandAdapter(this, list, object : BrandAdapter.OnBrandSelectedListener {
            // reset goes first because it overwrites brand. Then the recommendation label is
            // hidden and page 1 of the chosen brand is requested.
            override fun onBrandSelected(name: String) {
                reset()
                findViewById<TextView>(R.id.tvRecommend)
                        .visibility = View.GONE
                brand = name
                presenter.getProductList(category, name, page)
            }
        })
    }

    private fun setupTitles() {
        // The intent's "code" extra is used as the message key for the title; it is empty when
        // absent.
        val code = intent.getStringExtra("code") ?: ""
        labelHelper.setMessage(this, code, findViewById(R.id.tvTitle))
        labelHelper.setMessage(this, "label.recommendation", findViewById(R.id.tvRecommend))
    }

    /**
     * Back first closes the end-side drawer if it is open, and only leaves the screen when the
     * drawer is closed.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerStoreBrand)
        if (drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.closeDrawer(GravityCompat.END)
        else super.onBackPressed()
    }
}
