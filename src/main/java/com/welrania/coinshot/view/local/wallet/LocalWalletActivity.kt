/*
 * Runs the local wallet transfer screen, where the user types a wallet account number, sees recent
 * and favourite receivers, and sends a transfer. onCreate builds a WalletPresenterImpl, which
 * registers itself back through onItem. On each onResume the activity is handed to the presenter,
 * whose onResult calls onStart2 to reset paging, reload both lists and rebind labels, listeners
 * and the navigation header. The page counter is shared by onStart2, the scroll listener and
 * onPause, and goes back to 1 whenever the lists are cleared. A companion field exposes the newest
 * live instance.
 */
package com.welrania.coinshot.view.local.wallet

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_local_wallet.*
import org.koin.android.ext.android.inject

class LocalWalletActivity : AppCompatActivity(), WalletView {

    lateinit var presenter: WalletPresenter
    private val service: RetrofitService by inject()
    /**
     * Read from the launching intent on every access; a missing extra gives an empty string.
     */
    override val key: String get() = intent.getStringExtra("key") ?: ""
    /**
     * Number of the last requested receiver page; it starts at 1 and only the scroll listener
     * raises it.
     */
    private var page = 1
    private val messageLoader = MessageLoader

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // load the next page once the recent list comes to rest and can't scroll further down
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recentRecycler.canScrollVertically(1)) {
                // The prefix increment stores the new value before the call, so after page 1 the
                // next request asks for page 2, then 3, and so on.
                presenter.loadReceivers(++page, key)
            }
        }
    }


    /**
     * Runs on every onStart2, so the labels are applied again each time the screen resumes.
     */
    private fun setLabels() {

        messageLoader.setMessage(this, "domestic.label.receiver", tvTitle)
        messageLoader.setMessage(this, "domestic.enter.wallet", tvContent)
        messageLoader.setEditHintMessage(this, "label.recipient.accountNumber", etAccount)
        messageLoader.setMessage(this, "domestic.transfer.recentReceiver", tvRecent)
        messageLoader.setMessage(this, "domestic.transfer.bookmark", tvFavorite)
        messageLoader.setEditHintMessage(this, "domestic.receive.wallet.hint", etAccount)
        messageLoader.setMessage(this, "label.transfer", btnTransfer)
    }

    /**
     * Sends the trimmed field text, so leading or trailing spaces never reach the request;
     * rebinding on each onStart2 replaces the previous click listener.
     */
    private fun setupSendButton() {
        //  SEND BUTTON CLICK LISTENER
        // ==============================================================================================
        btnTransfer.setOnClickListener {
            val accountNum = etAccount.text.toString().trim()
            presenter.sendTransfer(accountNum)
        }


    }

    private fun setupAccountInput() {

        //  INPUT WATCHER
        // ==============================================================================================
        etAccount.setOnKeyListener { _, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(etAccount.windowToken, 0)
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the field still gets its normal
            // Enter handling after the keyboard is hidden.
            return@setOnKeyListener false
        }


        etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text made only of spaces counts as empty, so "  " hides the transfer button and
                // shows the no-data layout.
                if (s.toString().trim() != "") {
                    layout_no_data.visibility = View.GONE
                    btnTransfer.visibility = View.VISIBLE
                } else {
                    btnTransfer.visibility = View.GONE
                    layout_no_data.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_local_wallet)

        setupAccountInput()

        // The presenter's init already calls onItem with itself, so presenter is set before this
        // call, which assigns the same object again; it must be set before onResume uses it.
        onItem(WalletPresenterImpl(this, this, service))

        TokenManager.refreshIfExpired(service, this)

        // Set after the presenter is assigned, so get() returns an activity whose presenter is
        // already set.
        instance = this

        logScreenView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their callbacks don't touch this destroyed screen.
        presenter.cancel()

        TokenManager.disposeRefresh()

        // Cleared only if it still points here, so a newer activity that already took the slot
        // stays reachable through get().
        if (instance === this) instance = null
    }

    override fun onPause() {
        super.onPause()
        // Paging restarts at 1 and the lists are emptied, so the reload in onStart2 after resuming
        // starts fresh instead of appending to old rows.
        page = 1

        presenter.clear()
    }


    override fun onResume() {
        super.onResume()
        // onResult calls back into onStart2, which does the actual list loading and UI binding.
        presenter.onResult(this)
    }

    /**
     * Called by the presenter's init and by onCreate; presenter is lateinit, so this must run
     * before any lifecycle method that uses it.
     */
    override fun onItem(presenter: WalletPresenter) {

        this.presenter = presenter
    }
    private fun logScreenView() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()

        firebaseAnalytics.logEvent("local_second", bundle)
    }

    /**
     * Invoked by the presenter on each resume: it resets the page, clears the lists, then requests
     * page 1 of recent receivers and the favourites.
     */
    override fun onStart2() {

        page = 1

        presenter.clear()

        intent.getStringExtra("key")

        presenter.loadReceivers(page, key)
        presenter.loadFavorites()

        //  SEND BUTTON CLICK LISTENER
        // ==============================================================================================
        setupSendButton()
        setLabels()

        // Removing before adding keeps a single copy of the listener, though onStart2 runs on
        // every resume; two copies would request two pages per scroll stop.
        recentRecycler.removeOnScrollListener(scrollListener)
        recentRecycler.addOnScrollListener(scrollListener)

        // set up the navigation header
        NavigationHeaderBinder2.bind(navView, this, service)
    }

    /**
     * These properties give the presenter the recyclers and the favourites label without exposing
     * the rest of the layout.
     */
    override val recentRecyclerView: RecyclerView
        get() = recentRecycler

    override val favoriteRecyclerView: RecyclerView
        get() = favoriteRecycler

    override val favoriteView: TextView
        get() = tvFavorite

    companion object {

        private var instance: LocalWalletActivity? = null

        /**
         * Returns the newest created activity, or null once that one is destroyed.
         */
        fun get(): LocalWalletActivity? {

            return instance
        }

    }
}
