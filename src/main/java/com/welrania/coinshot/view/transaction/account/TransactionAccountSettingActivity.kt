/*
 * Shows account settings: a list of sample accounts and a navigation drawer header. onCreate
 * builds the presenter, which hands itself back through onItem. Each onResume calls
 * presenter.onResult, which calls back onStart2 to rebuild the list and bind the header. Back
 * closes the end-side drawer first and only leaves the screen once it is closed.
 */
package com.welrania.coinshot.view.transaction.account

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.SampleAccounts
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.get

class TransactionAccountSettingActivity : AppCompatActivity(), AccountSettingView {
    private val retrofitService: RetrofitService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        get<RetrofitService>()
    }

    /**
     * Set during onCreate, before onResume reads it; reading it earlier throws.
     */
    lateinit var presenter: AccountSettingPresenter

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.accountList).apply {
            layoutManager = LinearLayoutManager(this@TransactionAccountSettingActivity)
            // A new adapter is attached on every onStart2, which means on every resume.
            adapter = AccountAdapter(
                    SampleAccounts.getSampleAccounts(),
                    this@TransactionAccountSettingActivity)
        }
    }

    override fun onStart2() {
        setupRecyclerView()
        val navView = findViewById<NavigationView>(R.id.navView)
        // This first use of retrofitService performs its lazy Koin lookup.
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    override fun onItem(presenter: AccountSettingPresenter) {
        this.presenter = presenter
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerTransactionAccount).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerTransactionAccount).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_account)
        // The presenter's init already calls onItem with itself, so this call assigns the same
        // object a second time.
        onItem(AccountSettingPresenterImpl(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
