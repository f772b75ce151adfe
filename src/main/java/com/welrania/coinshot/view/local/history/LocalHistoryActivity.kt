/*
 * Shows the paged history of domestic transfers. onCreate creates the presenter, which registers
 * itself through onItem, then starts the token refresh and the user status check. onResume calls
 * presenter.onResult, which calls back onStart2. onStart2 resets the page to 1, clears the items,
 * binds labels, loads the first page and attaches the scroll listener. Reaching the bottom and
 * stopping requests the next page, and onDestroy disposes the presenter request and the helpers'
 * work.
 */
package com.welrania.coinshot.view.local.history

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class LocalHistoryActivity : AppCompatActivity(), LocalHistoryView {
    
    private val serviceLazy: Lazy<RetrofitService>  =
        lazy(SYNCHRONIZED, LocalHistoryServiceProvider(this))
    private val retrofitService: RetrofitService by serviceLazy
    lateinit var presenter: LocalHistoryPresenter
    /**
     * Number of the last requested page. It starts at 1 and is reset on each onStart2.
     */
    private var page = 1
    private val labelLocalizer = MessageLoader.Companion

    private fun bindLabels() {
        labelLocalizer.setMessage(this, "domestic.transfer.history", findViewById(R.id.tvTitle))
        labelLocalizer.setMessage(this, "domestic.transfer.noHistory", findViewById(R.id.tvNoHistory))
    }

    override fun showNoHistory() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
    }

    override fun hideNoHistory() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.GONE
    }

    override fun onStart2() {
        // Load history list
        page = 1
        // With the shared list empty, the next loaded page makes the presenter build a fresh
        // adapter.
        presenter.clearItems()
        bindLabels()
        presenter.loadPage(page)
        // Removing before adding keeps exactly one listener registered across repeated resumes;
        // removing an unregistered listener has no effect.
        findViewById<RecyclerView>(R.id.historyRecycler).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.historyRecycler).addOnScrollListener(scrollListener)

        // Set up navigation view
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    /**
     * Whenever the list can't scroll further down once scrolling comes to rest, the page number grows
     * by one and that page is requested.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // canScrollVertically(1) is false when nothing is left below. The page grows on every
            // idle at the bottom, whether or not the last request returned rows.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                !findViewById<RecyclerView>(R.id.historyRecycler).canScrollVertically(1)) {
                // bottom reached
                ++page
                presenter.loadPage(page)
            }
        }
    }

    override fun onItem(presenter: LocalHistoryPresenter) {
        this.presenter = presenter
    }

    override fun getHistoryRecycler(): RecyclerView {
        return findViewById<RecyclerView>(R.id.historyRecycler)
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLocalHistory).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerLocalHistory).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_history)
        // The presenter must exist before onResume calls it; this is also the first access to
        // retrofitService, which triggers the Koin lookup.
        onItem(LocalHistoryPresenterImpl(this, this, retrofitService))

        TokenManager.refreshIfExpired(retrofitService, this)

        RegisterCheck.checkUserStatus(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscription from the presenter's most recent loadPage call.
        presenter.unsubscribe()
        TokenManager.disposeRefresh()
        labelLocalizer.dispose()
        RegisterCheck.disposeCheck()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads from page 1.
        presenter.onResult(this)
    }
}
