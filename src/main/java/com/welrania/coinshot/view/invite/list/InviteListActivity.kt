/*
 * Shows invite statistics (invited, verified and transferred counts) and a paged list of invitees,
 * both loaded through the presenter. onResume hands the activity to the presenter, and onStart2
 * restarts paging at page 1, cancels pending requests, loads the first page and the invite info,
 * and registers the scroll listener that asks for later pages. The code received in showInviteInfo
 * is stored and forwarded as the "code" extra to the message and link screens. onPause cancels
 * requests and resets paging, and TokenManager runs from onCreate to onDestroy.
 */
package com.welrania.coinshot.view.invite.list

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.invite.link.InviteLinkActivity
import com.welrania.coinshot.view.invite.message.InviteMessageActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class InviteListActivity : AppCompatActivity(), InviteListView {

    /**
     * Assigned in onCreate via onItem; used by onStart2, the scroll listener and the lifecycle
     * callbacks.
     */
    lateinit var presenter: InviteListPresenter

    private val localizedText = MessageLoader

    private val retrofitService by inject<RetrofitService>()

    /**
     * Empty until showInviteInfo stores the loaded code; the invite screens receive whatever value
     * it holds at the moment they are opened.
     */
    private var inviteCode = ""
    /**
     * Next page to request; reset to 1 by onStart2 and onPause, and raised by one each time the
     * list settles at its bottom.
     */
    private var page = 1

    private fun setupClickListeners() {
        // Both entries can be tapped only while visible; showEmptyState shows them and
        // hideEmptyState hides them.
        findViewById<ConstraintLayout>(R.id.layoutInviteMessage).setOnClickListener {
            openInviteMessage()
        }
        findViewById<ConstraintLayout>(R.id.layoutInviteLink).setOnClickListener {
            openInviteLink()
        }
    }

    private fun openInviteMessage() {
        val intent = Intent(this, InviteMessageActivity::class.java)
        intent.putExtra("code", inviteCode)
        startActivity(intent)
    }

    private fun openInviteLink() {
        val intent = Intent(this, InviteLinkActivity::class.java)
        intent.putExtra("code", inviteCode)
        startActivity(intent)
    }

    private fun applyLocalizedStrings() {
        val titleView = findViewById<TextView>(R.id.tvTitle)
        localizedText.setMessage(this, "view.invite.list", titleView)

        val invitedView = findViewById<TextView>(R.id.tvInvited)
        localizedText.setMessage(this, "label.inviteFriends", invitedView)

        val registeredView = findViewById<TextView>(R.id.tvRegistered)
        localizedText.setMessage(this, "friend.verified", registeredView)

        val completedView = findViewById<TextView>(R.id.tvCompleted)
        localizedText.setMessage(this, "friend.transfered", completedView)

        val headerView = findViewById<TextView>(R.id.tvHeader)
        localizedText.setMessage(this, "label.invitedFriendsList", headerView)

        val startInviteView = findViewById<TextView>(R.id.tvStartInvite)
        localizedText.setMessage(this, "invite.no.friend", startInviteView)

        val messageView = findViewById<TextView>(R.id.tvMsg)
        localizedText.setMessage(this, "send.invite.msg", messageView)

        val linkView = findViewById<TextView>(R.id.tvLink)
        localizedText.setMessage(this, "copy.invite.link", linkView)
    }

    override fun onStart2() {
        // Resets paging and cancels requests before issuing new ones, so each pass starts again
        // from page 1.
        page = 1
        presenter.cancelRequests()

        applyLocalizedStrings()
        setupClickListeners()

        presenter.loadInvitees(page)
        presenter.loadInviteInfo()

        val inviteRecycler = findViewById<RecyclerView>(R.id.inviteRecycler)
        // onStart2 runs on every resume; keep a single registration of the listener
        inviteRecycler.removeOnScrollListener(scrollListener)
        inviteRecycler.addOnScrollListener(scrollListener)

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun showInviteInfo(info: Invite) {
        // Kept for openInviteMessage and openInviteLink, which pass it as the "code" extra.
        inviteCode = info.code

        findViewById<TextView>(R.id.tvInvitedCount).text = info.invited_count.toString()
        findViewById<TextView>(R.id.tvRegisteredCount).text = info.verified_count.toString()
        findViewById<TextView>(R.id.tvCompletedCount).text = info.transfered_count.toString()
    }

    override fun getInviteRecycler() = findViewById<RecyclerView>(R.id.inviteRecycler)

    /**
     * The RecyclerView automatically loads a next page of data
     */
    private val scrollListener = object: RecyclerView.OnScrollListener() {

        // Runs on every scroll state change. When scrolling settles and the list cannot scroll
        // further down, it asks for the next page. For example, reaching the bottom after page 1
        // moves page to 2.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The check looks up inviteRecycler by id, the same view the listener is attached to;
            // canScrollVertically(1) is false once the last row is fully shown, and also when the
            // content is too short to scroll at all.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                !findViewById<RecyclerView>(R.id.inviteRecycler).canScrollVertically(1)) {
                // Nothing here checks for a last page, so every settle at the bottom raises page
                // and requests it.
                page += 1
                presenter.loadInvitees(page)
            }
        }
    }

    override fun showEmptyState() {
        findViewById<RecyclerView>(R.id.inviteRecycler).visibility = View.GONE
        findViewById<TextView>(R.id.tvStartInvite).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutInviteMessage).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutInviteLink).visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        findViewById<TextView>(R.id.tvStartInvite).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutInviteMessage).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutInviteLink).visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open.
        if (findViewById<DrawerLayout>(R.id.drawerInviteList).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerInviteList).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_list)

        // InviteListPresenter2 receives the activity as both context and view along with the
        // injected RetrofitService; onItem stores it before onResume can use it.
        onItem(InviteListPresenter2(this, this, retrofitService))

        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // release runs after super.onDestroy, followed by TokenManager.stop to pair with the start
        // in onCreate.
        presenter.release()

        TokenManager.stop()
    }

    override fun onPause() {
        super.onPause()

        // Cancelling here and resetting page means a later resume restarts the list from page 1
        // instead of continuing.
        presenter.cancelRequests()

        page = 1
    }

    override fun onResume() {
        super.onResume()
        // Hands the current activity to the presenter on every resume; the presenter field must
        // already be set by onCreate.
        presenter.onResult(this)
    }

    override fun onItem(item: InviteListPresenter) {
        this.presenter = item
    }

}
