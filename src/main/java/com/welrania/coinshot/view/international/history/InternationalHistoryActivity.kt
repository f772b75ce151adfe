/*
 * Shows the paged international transfer history inside a drawer layout, leaving data loading to a
 * presenter that reports back through the view interface. onCreate builds an
 * InternationalHistoryListPresenter and refreshes the token. onResume hands the activity to the
 * presenter via onResult and checks the user's status. onStart2 resets paging to page 1, binds
 * labels and the navigation header, loads the first page and attaches the scroll listener, which
 * asks for the next page whenever scrolling stops at the bottom. Both this class and the presenter
 * track the page, so they are reset together.
 */
package com.welrania.coinshot.view.international.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class InternationalHistoryActivity : AppCompatActivity(), InternationalHistoryView {

    /**
     * This is looked up on every access, so it only resolves after setContentView in onCreate.
     */
    override val historyRecycler: RecyclerView
        get() = findViewById(R.id.historyRecycler)

    lateinit var presenter: InternationalHistoryPresenter
    /**
     * A presenter delivered here replaces the one built in onCreate.
     */
    override fun onItem(item: InternationalHistoryPresenter) { presenter = item }
    private var page = 1
    private val retrofitService: RetrofitService by inject()
    private val translator = MessageLoader.Companion

    // Loads the next page once the list can't scroll further down
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Fires only once scrolling settles with no room left downward, so each stop at the
            // bottom asks for exactly one more page: 1, then 2, then 3.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !historyRecycler.canScrollVertically(1)) {
                page++
                presenter.loadPage(page)
            }
        }
    }

    /**
     * The title is set as an HTML message and the empty-state text as a plain message, both looked
     * up by key.
     */
    private fun bindLabels() {
        translator.setHtmlMessage(
            this,
            "international.transfer.history",
            findViewById<TextView>(R.id.tvTitle)
        )
        translator.setMessage(
            this,
            "history.message.emptyList",
            findViewById<TextView>(R.id.tvNoHistory)
        )
    }

    override fun hideEmptyState() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.GONE
    }

    override fun showEmptyState() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // Back closes the end-side drawer first, and leaves the screen only when that drawer is
        // already closed.
        if (findViewById<DrawerLayout>(R.id.drawerInternationalHistory).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerInternationalHistory).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_history)
        presenter = InternationalHistoryListPresenter(this, this, retrofitService)
        TokenManager.refreshIfExpired(retrofitService, this)

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        RegisterCheck.disposeCheck()

        TokenManager.disposeRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Paging restarts from 1 on both sides, so the activity counter and the presenter stay in
        // step.
        presenter.resetPage()
        page = 1
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)

        RegisterCheck.checkUserStatus(retrofitService, this)
    }

    override fun onStart2() {
        page = 1
        presenter.resetPage()
        bindLabels()
        presenter.loadPage(page)
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
        // Removing first keeps exactly one listener attached when onStart2 runs again; otherwise a
        // single stop at the bottom would load several pages.
        historyRecycler.removeOnScrollListener(scrollListener)
        historyRecycler.addOnScrollListener(scrollListener)
    }
}
