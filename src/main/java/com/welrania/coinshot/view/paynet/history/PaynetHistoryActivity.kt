/*
 * Shows the Paynet transfer history as a paged list with an empty-state label and a side drawer.
 * onCreate gives the activity a PaynetHistoryPresenter2, onResume passes the activity to the
 * presenter through onResult, and onStart2 restarts the list from page 1. Scrolling to the bottom
 * asks for the next page, and onPause clears the data and resets the page, so the next start
 * begins fresh.
 */
package com.welrania.coinshot.view.paynet.history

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

class PaynetHistoryActivity :
    AppCompatActivity(), PaynetHistoryView {

    private val retrofitService by inject<RetrofitService>()
    private val localizer = MessageLoader
    /**
     * This is the next page to request; it is 1 after onStart2 or onPause and rises by one each
     * time the list reaches the bottom.
     */
    private var page = 1
    /**
     * It is set in onCreate through onItem; onPause and onDestroy use it, so it must be assigned
     * before either of them runs.
     */
    lateinit var presenter: PaynetHistoryPresenter

    private fun setLocalizedTexts() {
        localizer.setHtmlMessage(this, "kupay.history.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "history.message.emptyList", findViewById<TextView>(R.id.tvNoHistory))
    }

    override fun showEmptyState() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
    }

    override fun onStart2() {
        page = 1
        presenter.clearHistory()
        setLocalizedTexts()

        presenter.loadHistoryPage(page)
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
        // The listener property is created with the activity, so it already exists here. Removing
        // it first keeps a single listener when onStart2 runs more than once, so one bottom reach
        // asks for one page, not two.
        findViewById<RecyclerView>(R.id.historyRecycler).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.historyRecycler).addOnScrollListener(scrollListener)
    }

    override fun getHistoryRecycler(): RecyclerView = findViewById(R.id.historyRecycler)

    override fun onItem(presenter: PaynetHistoryPresenter) {
        this.presenter = presenter
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerInternationalHistory)
        // The drawer opens from the end side, so back first closes the drawer and only leaves the
        // screen when the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_history)

        //init presenter
        onItem(PaynetHistoryPresenter2(this, this, retrofitService))
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's work along with the status check started in onResume and the token
        // refresh started in onCreate.
        presenter.dispose()
        RegisterCheck.disposeCheck()
        TokenManager.disposeRefresh()
    }

    override fun onPause() {
        super.onPause()
        presenter.clearHistory()
        page = 1
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
        RegisterCheck.checkUserStatus(retrofitService, this)
    }

    override fun hideEmptyState() {
        findViewById<TextView>(R.id.tvNoHistory).visibility = View.GONE
    }

    // Loads the next page once the list cannot scroll further down
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Runs on each scroll state change, not on each scrolled pixel. Each time scrolling
        // settles while the list is at the bottom, one more page is asked for.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // canScrollVertically(1) is also false when all rows fit on the screen, so an idle
            // scroll state there asks for a page as well.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.historyRecycler).canScrollVertically(1)) {
                // Example: page 1 is shown and scrolling settles at the bottom, so page becomes 2
                // and page 2 is requested; the next settle at the bottom asks for page 3.
                page++
                presenter.loadHistoryPage(page)
            }
        }
    }
}
