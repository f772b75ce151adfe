/*
 * Lets the user pick an auto-debit account and go on to the transaction step. The account list
 * arrives in the launching Intent. TransactionPresenterImpl attaches itself through onItem while
 * it is being built in onCreate. Each onResume goes through presenter.onResult back into onStart2.
 * That rebuilds the adapter and clears the selection, so the Next button starts in its disabled
 * look every time the screen returns. Next hands the chosen account to the presenter, which checks
 * the server and decides what to open.
 */
package com.welrania.coinshot.view.transaction.new_

import android.os.Bundle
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
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

/**
 * Acts as the TransactionView for the presenter, and receives the start callback as well as the
 * presenter reference.
 */
class TransactionNewActivity : AppCompatActivity(), TransactionView {

    private val retrofitService: RetrofitService by inject()
    lateinit var presenter: TransactionPresenter
    /**
     * Called from the presenter's init block, so presenter is set before the constructor call in
     * onCreate even returns.
     */
    override fun onItem(item: TransactionPresenter) { presenter = item }
    private val messageLoader: MessageLoader.Companion = MessageLoader.Companion

    private var accountList : ArrayList<AutoDebitAccount> = ArrayList<AutoDebitAccount>()
    private var selectedAccount : AutoDebitAccount? = null

    /**
     * An open navigation drawer on the END side takes the back press first. Only a closed drawer
     * lets the activity finish.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerTransactionNew).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerTransactionNew).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Cancels any pending transaction check and token refresh, so their results don't arrive after
     * the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()
        TokenManager.disposeRefresh()
    }

    /**
     * UI setup waits for the presenter's callback, not running here directly. Every resume,
     * including the first, re-runs onStart2.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_autodebit)

        // Must come before onResume, which uses the lateinit presenter.
        presenter = TransactionPresenterImpl(this, this, retrofitService)
        TokenManager.refreshIfExpired(retrofitService, this)

        // The launching Intent must carry the "autodebit" extra. If it is missing, the cast of
        // null throws here.
        this.accountList = intent.getParcelableArrayListExtra<AutoDebitAccount>("autodebit") as ArrayList<AutoDebitAccount>
        Logger.debug("account list : $accountList")

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    /**
     * Resets selectedAccount and the Next button's look each time. A selection made before leaving
     * the screen is not kept on return.
     */
    override fun onStart2() {
        setupListeners()
        applyLabels()
        selectedAccount = null
        findViewById<Button>(R.id.btnNext).background = ContextCompat.getDrawable(this, R.drawable.big_button_back_disabled)

        TokenManager.refreshIfExpired(retrofitService, this)
    }

    private fun setupListeners() {
        findViewById<RecyclerView>(R.id.rvAccountList).layoutManager = LinearLayoutManager(this)
        // A new adapter is built on each start, so its own check state also starts empty. Picking
        // any row turns the Next button to its enabled background.
        findViewById<RecyclerView>(R.id.rvAccountList).adapter = AccountListAdapter(accountList, this, object: AccountListAdapter.AccountSelectListener {
            override fun onAccountSelected(account: AutoDebitAccount) {
                selectedAccount = account
                findViewById<Button>(R.id.btnNext).background = ContextCompat.getDrawable(applicationContext, R.drawable.big_button_back)
            }
        })

        /**
         * account setting.
         */
        findViewById<ConstraintLayout>(R.id.layoutAddAccount).setOnClickListener {
            ReactPageState.launch(this, ReactPage.ManageAccount, LinkedHashMap())
        }

        /**
         * next step.
         */
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // The button stays clickable even while it looks disabled. With no account chosen, it
            // shows a prompt and no request is sent.
            when (selectedAccount) {
                null -> {
                    // show error message.
                    SimpleTitleDialog(this, "transaction.select.account.title", "transaction.select.account.content").show()
                }
                else -> {
                    presenter.checkTransaction(selectedAccount!!)
                }
            }
        }
    }

    private fun applyLabels() {
        messageLoader.setMessage(this, "transaction.title", findViewById<TextView>(R.id.tvTitle))
        messageLoader.setMessage(this, "transaction.account.title", findViewById<TextView>(R.id.tvAccountTitle))
        messageLoader.setMessage(this, "transaction.account.add", findViewById<TextView>(R.id.tvAdd))
        messageLoader.setMessage(this, "transaction.info", findViewById<TextView>(R.id.tvInfo))
        messageLoader.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

}
