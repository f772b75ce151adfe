/*
 * The receiver step of a domestic transfer: the user picks a bank, types an account number, or
 * chooses a recent or favorite receiver. onCreate builds the presenter and stores it through
 * onItem. onResume hands the view to the presenter through onResult. onStart2 resets paging and
 * reloads everything. The static instance lets FavoriteAdapter call onStart2 after a delete.
 * Paging is 1-based: onStart2 and onPause reset it, and the scroll listener advances it.
 */
package com.welrania.coinshot.view.local.account

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject

class LocalAccountActivity : AppCompatActivity(), AccountView {

    companion object {
        /**
         * Set in onCreate. onDestroy clears it only if it still points to this activity, so an
         * older instance being destroyed cannot null out a newer one.
         */
        private var instance : LocalAccountActivity? = null

        fun getInstance() : LocalAccountActivity? {
            return instance
        }
    }
    lateinit var presenter : AccountPresenter
    /**
     * Taken from the "key" extra in onStart2, and kept as it was if the extra is missing. The same
     * value goes to the presenter and to LocalBankAdapter.
     */
    override var key = ""
    private var page : Int = 1
    private val labels = MessageLoader
    /**
     * Replaced in onCreate by the "bankList" extra. If that extra is missing the value is null,
     * and setupBankAdapter then builds no bank adapter.
     */
    private var bankList : ArrayList<CodeName>? = arrayListOf()
    /**
     * HolderCheckDialog clears this same file.
     */
    private val prefName = "local"


    private val service : RetrofitService by inject()

    override fun onItem(presenter: AccountPresenter) {
        this.presenter = presenter
    }

    override fun onStart2() {
        // Paging and presenter state are reset before any load, so the reload starts again from
        // page 1.
        page = 1
        presenter.reset()

        // The key is read before setupBankAdapter and loadPage, because both of them use it.
        key = intent.getStringExtra("key") ?: key

        setupBankAdapter()

        presenter.loadPage(page, key)
        presenter.loadFavorites()

        setupPlaceholder()
        applyLabels()

        // Removing the listener before adding it keeps repeated onStart2 calls from stacking
        // duplicate scroll listeners.
        findViewById<RecyclerView>(R.id.recentRecycler).removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.recentRecycler).addOnScrollListener(scrollListener)

        val navigationView = findViewById<NavigationView>(R.id.navView)

        NavigationHeaderBinder2.bind(navigationView, this, service)
    }

    override val recentRecycler: RecyclerView
        get() = findViewById<RecyclerView>(R.id.recentRecycler)

    override val favoriteRecycler: RecyclerView
        get() = findViewById<RecyclerView>(R.id.favoriteRecycler)

    override fun onBackPressed() {
        // Back first closes the end drawer if it is open, and only otherwise leaves the screen.
        if (findViewById<DrawerLayout>(R.id.drawerLocalAccount).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerLocalAccount).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override val favoriteTitle: TextView
        get() = findViewById<TextView>(R.id.tvFavorite)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_local_account)

        setupAccountInput()

        // The presenter is a lateinit property, so it must be set here before onResume, onPause or
        // onDestroy use it. Reading it earlier throws.
        onItem(LocalAccountPresenter(this, this, service))
        instance = this

        bankList = intent.getParcelableArrayListExtra("bankList")

        // Paired with TokenManager.disposeRefresh() in onDestroy.
        TokenManager.refreshIfExpired(service, this)
        Logger.debug("bank list : " + bankList)

        logScreenView()
    }

    private fun applyLabels() {
        labels.setMessage(this, "domestic.label.receiver", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(this, "domestic.enter.accountNumber", findViewById<TextView>(R.id.tvContent))
        labels.setEditHintMessage(this, "label.recipient.accountNumber", findViewById<EditText>(R.id.etAccount))
        labels.setMessage(this, "domestic.transfer.recentReceiver", findViewById<TextView>(R.id.tvRecent))
        labels.setMessage(this, "domestic.transfer.bookmark", findViewById<TextView>(R.id.tvFavorite))
    }

    private fun saveAccountNumber(number : String) {
        val pref = getSharedPreferences(prefName, Context.MODE_PRIVATE)

        pref.edit {
            // Called on every non-blank text change, so the stored value follows the latest input.
            // For example, "  123 " is saved as "123".
            putString("accountNumber", number)
        }
        Logger.debug("save account : " + number)
    }

    private fun setupBankAdapter() {
        bankList?.let {
            val recycler = findViewById<RecyclerView>(R.id.bankRecycler)
            recycler.adapter = LocalBankAdapter(it, this, service, key)
        }
    }

    private fun setupPlaceholder() { }

    private fun setupAccountInput() {
        findViewById<EditText>(R.id.etAccount).setOnKeyListener { view, i, keyEvent ->
            return@setOnKeyListener onEnterKey(view, i, keyEvent)
        }

        findViewById<EditText>(R.id.etAccount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Blank or whitespace-only text shows the empty layout and saves nothing, so any
                // earlier saved number stays.
                if (p0.toString().trim() != "") {
                    findViewById<ConstraintLayout>(R.id.accountEnteredLayout).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.accountEmptyLayout).visibility = View.GONE
                    saveAccountNumber(findViewById<EditText>(R.id.etAccount).text.toString().trim())

                } else {

                    findViewById<ConstraintLayout>(R.id.accountEnteredLayout).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.accountEmptyLayout).visibility = View.VISIBLE

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    private fun onEnterKey(view: View, keyCode : Int, event: KeyEvent) : Boolean {

        // Only the key-down of Enter hides the keyboard. The method returns false in every case,
        // so the EditText still handles the key as usual.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etAccount).getWindowToken(), 0)

                    return false
                }

            }
        }

        return false
    }

    private fun logScreenView() {
        val fa = FirebaseAnalytics.getInstance(this)

        // Logs the "local_second" event with an empty parameter bundle.
        fa.logEvent("local_second", Bundle())
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the presenter and the token refresh, then drops the static instance.
        presenter.destroy()
        TokenManager.disposeRefresh()
        if (instance === this) instance = null
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen resets paging, so the next load starts from page 1.
        page = 1
        presenter.reset()
    }

    override fun onResume() {
        super.onResume()

        // Hands this activity to the presenter each time the screen comes back to the foreground.
        presenter.onResult(this)
    }

    // Requests the next page once the recent list comes to rest and can't scroll further down.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Direction 1 means down. Each idle stop at the bottom raises page by one, for example
            // from 2 to 3, and requests that page with the current key.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                !findViewById<RecyclerView>(R.id.recentRecycler).canScrollVertically(1)) {
                page++

                presenter.loadPage(page, key)
            }
        }
    }
}
