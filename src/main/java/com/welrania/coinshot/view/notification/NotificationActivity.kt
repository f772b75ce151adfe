/*
 * Hosts the paged notification list and connects it to its presenter. onCreate builds the
 * presenter, whose constructor registers itself back through onItem. Each onResume hands the
 * activity to the presenter, which calls onStart2 to reset to page 1, clear old rows and request
 * the first page. A scroll listener asks for one more page each time the list settles at its
 * bottom. onPause clears the rows and the page counter, and onDestroy calls dispose, stop and
 * detach on the presenter and the helpers started or attached here.
 */
package com.welrania.coinshot.view.notification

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

class NotificationActivity : AppCompatActivity(), NotificationView {

    lateinit var presenter: NotificationPresenter

    /**
     * Called from the presenter's constructor during onCreate, so presenter is set before any
     * later lifecycle callback uses it.
     */
    override fun onItem(item: NotificationPresenter) { presenter = item }

    /**
     * Last page requested; starts at 1 and only grows through the scroll listener until onStart2
     * or onPause resets it.
     */
    private var page = 1

    private val messages = MessageLoader

    // Loads the next page once the list can't scroll further down
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Direction 1 means downward; false once scrolling has settled means the list is at its
            // end, so the next page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.notiRecycler).canScrollVertically(1)) {
                // page grows on every settle at the bottom, even when the previous page came back
                // empty.
                page++
                presenter.loadPage(page)
            }
        }
    }

    private val service: RetrofitService by inject()

    private fun bindTitles() {
        messages.setMessage(this, "alarm.notification", findViewById(R.id.tvTitle))
        messages.setMessage(this, "alarm.nothing.content", findViewById(R.id.tvNothing))
    }

    override fun onStart2() {
        page = 1
        presenter.clear()
        presenter.loadPage(page)

        bindTitles()
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, service)

        // onStart2 runs on every resume, so the listener is removed before it is added to keep
        // exactly one registered.
        findViewById<RecyclerView>(R.id.notiRecycler).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.notiRecycler).addOnScrollListener(scrollListener)
    }

    override fun showEmptyState() {
        findViewById<RecyclerView>(R.id.notiRecycler).visibility = View.GONE
        findViewById<TextView>(R.id.tvNothing).visibility = View.VISIBLE
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.notiRecycler)
    }

    override fun onBackPressed() {
        when {
            // A drawer open on the end side is closed first; only with it closed does back leave
            // the screen.
            findViewById<DrawerLayout>(R.id.notificationDrawerViewID).isDrawerOpen(GravityCompat.END) ->
                findViewById<DrawerLayout>(R.id.notificationDrawerViewID).closeDrawer(GravityCompat.END)
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        presenter = NotificationPresenterImpl(this, this, service)
        TokenManager.start(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()
        messages.dispose()
        TokenManager.stop()
        RegisterCheck.detach()
    }

    override fun onPause() {
        super.onPause()

        presenter.clear()
        page = 1
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
        RegisterCheck.attach(this)
    }
}
