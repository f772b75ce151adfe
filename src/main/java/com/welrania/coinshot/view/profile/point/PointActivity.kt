/*
 * Shows the user's point balance and a paged, date-grouped point history, with an info dialog and
 * a link to the invite screen. onCreate builds a PointPresenterImpl, whose constructor passes
 * itself back through onItem. onResume calls presenter.onResult, which calls onStart2 to reset
 * paging, rebind views and request page 1. Results arrive later on the main thread, where the
 * presenter fills the list and calls showBalance. onPause empties the history and resets the page,
 * so each return to the screen reloads from page 1.
 */
package com.welrania.coinshot.view.profile.point

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class PointActivity : AppCompatActivity(), PointView {

    /**
     * Set twice during onCreate, first by the presenter's init through onItem and then by the
     * assignment there, both times to the same object.
     */
    lateinit var presenter: PointPresenter
    override fun onItem(value: PointPresenter) {
        presenter = value
    }

    private val labels = MessageLoader

    private val service by inject<RetrofitService>()

    /**
     * One-based page last requested. It is reset to 1 in onStart2 and onPause and raised only by
     * the scroll listener.
     */
    private var currentPage = 1

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivInfo).setOnClickListener {
            PointInfoDialog(this).show()
        }
        findViewById<ConstraintLayout>(R.id.layoutInvite).setOnClickListener {
            ActivityNavigator.startPage(this, InviteActivity::class.java)
        }
    }

    private fun bindLabels() {
        labels.setMessage(this, "coinshot.points", findViewById<TextView>(R.id.tvTitle))
        labels.appendMessage(this, "label.balance", findViewById<TextView>(R.id.tvBalanceTitle), " : ")
        labels.setMessage(this, "reward.point.to.coinshot.point", findViewById<TextView>(R.id.tvContent))
        labels.prependMessage(this, "label.expire", findViewById<TextView>(R.id.tvExpire), "* ")
        labels.setMessage(this, "invite.friends.and.get.points", findViewById<TextView>(R.id.tvInvite))
        labels.setMessage(this, "coinshot.point.history", findViewById<TextView>(R.id.tvHistoryTitle))
        // Shows a zero placeholder until showBalance repeats this call with the fetched number.
        labels.prependMessage(this, "label.points", findViewById<TextView>(R.id.tvBalance), "0 ")
    }

    /**
     * Runs on every resume through presenter.onResult, so clearing first keeps a fresh copy of
     * page 1 from being appended after earlier entries.
     */
    override fun onStart2() {
        currentPage = 1
        presenter.clearHistory()
        this.bindClickListeners()
        this.bindLabels()
        presenter.loadHistory(currentPage)
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, service)
        // Removing before adding keeps a single listener attached even though this runs on every
        // resume. Without it, each return would add another listener, and reaching the end would
        // request several pages at once.
        findViewById<RecyclerView>(R.id.historyRecycler).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.historyRecycler).addOnScrollListener(scrollListener)
    }

    override fun getHistoryRecycler(): RecyclerView = findViewById<RecyclerView>(R.id.historyRecycler)

    override fun showBalance(balance: Int) {
        findViewById<TextView>(R.id.tvBalance).run {
            labels.prependMessage(this@PointActivity, "label.points", this, "$balance ")
        }
    }

    // Loads the next page once the history list cannot scroll further down
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // A direction of 1 means downward. Once scrolling settles while the list cannot
            // scroll further, the following page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.historyRecycler).canScrollVertically(1)) {
                // Pre-increment, so page 1 loaded on start is followed by 2, 3 and so on. A page
                // that comes back empty still advances the counter and adds nothing.
                presenter.loadHistory(++currentPage)
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open. Only when the drawer is closed does
        // the activity handle back normally.
        if (findViewById<DrawerLayout>(R.id.drawerPoint).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerPoint).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_point)
        presenter = PointPresenterImpl(this, this, service)
        // Paired with unregister in onDestroy.
        TokenManager.register(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.unregister()
    }

    override fun onPause() {
        super.onPause()
        presenter.clearHistory()
        currentPage = 1
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

}
