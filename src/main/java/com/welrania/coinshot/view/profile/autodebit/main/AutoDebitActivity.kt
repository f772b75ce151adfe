/*
 * Shows the user's auto-debit bank accounts either for management ("profile") or for picking one
 * to pay with ("payment"), chosen by the intent's "type" extra. onCreate builds a
 * DefaultAutoDebitPresenter, and each onResume asks it to restart the view, which wires listeners,
 * sets texts and layout, and requests the account list. When the list arrives, showAccounts
 * installs an adapter for the type; in payment mode the adapter's selection callback stores the
 * chosen account, which the proceed button sends on to recipient confirmation.
 */
package com.welrania.coinshot.view.profile.autodebit.main

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.AutoDebitPopups
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.get

class AutoDebitActivity : AppCompatActivity(), AutoDebitView {

    /**
     * Account chosen in payment mode; null until the adapter reports a selection and reset on each
     * onStart2, so proceeding always needs a fresh pick.
     */
    private var selectedAccount: AutoDebitAccount? = null

    val viewCache = mutableMapOf<Int, View>()

    lateinit var presenter: AutoDebitPresenter

    /**
     * Fetched from Koin on first access only; later reads reuse that same instance.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }

    private val retrofitService: RetrofitService
        get() = retrofitServiceLazy.value

    private var accounts: List<AutoDebitAccount>? = null

    /**
     * Shared message loader used for every localized text and toast on this screen; disposed in
     * onDestroy.
     */
    private val translator = MessageLoader.DEFAULT

    companion object {
        fun setSelectedAccount(activity: AutoDebitActivity, account: AutoDebitAccount) {
            activity.selectedAccount = account
        }

        /**
         * Holds the most recently created activity until it is destroyed. It is assigned in onCreate.
         */
        private var instance: AutoDebitActivity? = null
        fun getInstance(): AutoDebitActivity? {
            return instance
        }
    }

    private fun setupClickListeners() {
        (findViewCached(R.id.layoutAddAutoDebit) as ConstraintLayout).setOnClickListener {
            ReactPageState.launch(this, ReactPage.ManageAccount, mutableMapOf())
        }
        (findViewCached(R.id.tvDelete) as TextView).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        (findViewCached(R.id.btnProceed) as Button).setOnClickListener {
            // apply returns the account itself, so the elvis toast runs only when no account is
            // selected.
            selectedAccount?.apply {
                // If the popup helper says the account's issue date calls for it, the delay popup
                // is shown and no navigation happens.
                if (AutoDebitPopups.shouldShowPopup(dateString = issue_date)) {
                    AutoDebitPopups.showTransferDelayPopup(this@AutoDebitActivity, selectedAccount?.issue_date)
                } else {
                    val intent = Intent(this@AutoDebitActivity, com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity::class.java).apply {
                        putExtra("withdrawSeq", seq)
                        // getIntent here is the activity's, so tid and isPaynet are forwarded from
                        // the intent that opened this screen; isPaynet defaults to false.
                        putExtra("tid", getIntent().getStringExtra("tid"))
                        putExtra("method", "AUTO_DEBIT")
                        putExtra("isPaynet", getIntent().getBooleanExtra("isPaynet", false))
                    }
                    Logger.DEFAULT.log("withdraw seq : " + selectedAccount)
                    startActivity(intent)
                }
            } ?: translator.showToast(this, "label.autoDebit.notSelected")
        }
    }

    private fun showPaymentLayout() {
        (findViewCached(R.id.tvDelete) as TextView).visibility = View.GONE
        (findViewCached(R.id.layoutProfileSection) as ConstraintLayout).visibility = View.GONE
        (findViewCached(R.id.btnProceed) as Button).visibility = View.VISIBLE
        (findViewCached(R.id.tvContent) as TextView).visibility = View.GONE
        (findViewCached(R.id.tvTitle) as TextView).visibility = View.GONE
        (findViewCached(R.id.layoutPaymentSection) as ConstraintLayout).visibility = View.VISIBLE
    }

    private fun showProfileLayout() {
        (findViewCached(R.id.tvDelete) as TextView).visibility = View.GONE
        (findViewCached(R.id.layoutProfileSection) as ConstraintLayout).visibility = View.VISIBLE
        (findViewCached(R.id.btnProceed) as Button).visibility = View.GONE
    }

    private fun applyTexts() {
        translator.setMessage(this, "manage.autodebit", (findViewCached(R.id.tvTitle) as TextView))
        translator.setHtmlMessage(this, "manage.autodebit.info", (findViewCached(R.id.tvContent) as TextView))
        translator.setMessage(this, "add.autodebit", findViewCached(R.id.tvBtnTitle) as TextView)
        translator.setMessage(this, "autodebit.bank.account", (findViewCached(R.id.tvAccountTitle) as TextView))
        translator.setMessage(this, "btn.delete", (findViewCached(R.id.tvDelete) as TextView))
        translator.setMessage(this, "op.payment.info", (findViewCached(R.id.tvGuide) as TextView))
        translator.setMessage(this, "label.proceed", (findViewCached(R.id.btnProceed) as Button))
        translator.setMessage(this, "myhistory.international", (findViewCached(R.id.tvInternationalTitle) as TextView))
    }

    private fun setupLayoutByType() {
        when {
            // Any other or missing type leaves the layout as inflated.
            intent.getStringExtra("type") == "profile" -> showProfileLayout()
            intent.getStringExtra("type") == "payment" -> showPaymentLayout()
        }
    }

    /**
     * Reached through presenter.onResult on each onResume, so listeners, texts and layout are
     * reapplied and the account list is requested again whenever the screen returns.
     */
    override fun onStart2() {
        setupClickListeners()
        applyTexts()
        setupLayoutByType()
        // Both the type and tid extras must be present; a missing one throws here.
        presenter.loadAccounts(intent.getStringExtra("type")!!, intent.getStringExtra("tid")!!)
        // Clears the old choice and greys the proceed button, matching the new adapter that
        // showAccounts will create with no row highlighted.
        selectedAccount = null
        (findViewCached(R.id.btnProceed) as Button).background = ContextCompat.getDrawable(this, R.drawable.greydf_radius_15dp)
        NavigationHeaderBinder2.bind(findViewCached(R.id.navView) as NavigationView, this, retrofitService)
    }

    // Only views that were found are cached
    fun findViewCached(id: Int): View? {
        // A lookup that returned null is not stored, so it is retried on the next call; callers
        // cast the result to a non-null type, so every id they pass must exist in the layout.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onBackPressed() {
        // An open end-side drawer is closed first; only a back press with it closed leaves the
        // screen.
        if ((findViewCached(R.id.drawerAutoDebit) as DrawerLayout).isDrawerOpen(GravityCompat.END)) {
            (findViewCached(R.id.drawerAutoDebit) as DrawerLayout).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_manage_auto)
        // The presenter's constructor already passes itself to onItem, so this sets the same
        // instance again; presenter must be set here because onResume uses it.
        onItem(DefaultAutoDebitPresenter(this, this, retrofitService))
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending account request; after this its callbacks no longer fire.
        presenter.dispose()
        translator.dispose()
        // Only clears the static reference if a newer activity has not already replaced it.
        if (instance === this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: AutoDebitPresenter) {
        this.presenter = presenter
    }

    override fun showAccounts(accounts: List<AutoDebitAccount>) {
        this.accounts = accounts
        val recyclerView = findViewCached(R.id.rvAccountList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)

        // profile mode uses AccountListAdapter with no selection callback; payment mode uses
        // AutoDebitAdapter and listens for the chosen account.
        if (intent.getStringExtra("type") == "profile") {
            recyclerView.adapter = AccountListAdapter(accounts, this, intent.getStringExtra("type")!!, intent.getStringExtra("tid")!!)
        } else if (intent.getStringExtra("type") == "payment") {
            recyclerView.adapter = AutoDebitAdapter(
                accounts,
                this,
                intent.getStringExtra("type")!!,
                intent.getStringExtra("tid")!!,
                object : AutoDebitAdapter.OnAccountClickListener {
                override fun onAccountSelected(account: AutoDebitAccount) {
                    (findViewCached(R.id.btnProceed) as Button).background = ContextCompat.getDrawable(applicationContext, R.drawable.bottom_button_back)
                    setSelectedAccount(this@AutoDebitActivity, account)
                }

            }
            )
        }
    }
}
