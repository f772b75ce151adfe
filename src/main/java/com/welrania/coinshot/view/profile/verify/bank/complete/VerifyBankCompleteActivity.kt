/*
 * Shows the result screen after a bank account check, with texts chosen by the "status" and
 * "isProfile" intent extras and a list of verified accounts fetched through the presenter.
 * onCreate builds VerifyBankCompletePresenterImpl, which registers itself through onItem. Each
 * onResume hands this activity to presenter.onResult, which calls back into onStart2 to wire the
 * OK button, set texts, request the accounts and bind the navigation header, and the presenter
 * answers through showAccounts. The OK button picks the next screen from the same two extras, and
 * onDestroy disposes the presenter's request and stops TokenManager.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.select.DepositVerifySelectActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 계좌 확인 완료 화면
 */
class VerifyBankCompleteActivity : AppCompatActivity(), VerifyBankCompleteView {
    /**
     * Set by onItem, which the presenter's constructor calls, so it is assigned before onResume
     * uses it.
     */
    lateinit var presenter: VerifyBankCompletePresenter
    private val retrofitService: RetrofitService by inject()

    private val translator = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verify_bank_complete)

        // The presenter's init block already calls onItem with itself, so this call stores the
        // same instance a second time.
        onItem(VerifyBankCompletePresenterImpl(this, this, retrofitService))

        TokenManager.start(retrofitService, this)
    }

    override fun onStart2() {
        setupListeners()
        bindTexts()

        presenter.loadAccounts()

        // Runs on every onStart2, so each resume calls TokenManager.start again after the call in
        // onCreate.
        TokenManager.start(retrofitService, this)

        // init nav header
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()

        TokenManager.stop()

    }

    override fun onResume() {
        super.onResume()

        // Every resume goes through the presenter back into onStart2, so listeners, texts and the
        // account list are set up again each time the screen returns to the foreground.
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // Back falls through to the default handling only when isDrawerOpen(Gravity.END) returns false;
        // otherwise closeDrawer(Gravity.END) is called instead.
        if (findViewById<DrawerLayout>(R.id.drawerVerifyBankComplete).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerVerifyBankComplete).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onItem(presenter: VerifyBankCompletePresenter) {
        this.presenter = presenter
    }

    override fun showAccounts(accounts: ArrayList<VerifiedAccount>) {
        // hide all
        if(accounts.isEmpty()) {
            findViewById<TextView>(R.id.tvAccountTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAccountList).visibility = View.GONE
        }
        // show all
        else {
            findViewById<TextView>(R.id.tvAccountTitle).visibility = View.VISIBLE
            // Each call installs a new layout manager and adapter, so a reload replaces the shown
            // rows rather than adding to them.
            findViewById<RecyclerView>(R.id.rvAccountList).let {
                it.visibility = View.VISIBLE
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = AccountListAdapter(accounts, this)
            }
        }
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.btnOk).setOnClickListener(this::onOkClicked)
    }

    private fun onOkClicked(view: View) {
        openNextScreen()
    }

    /**
     * Routes on the status extra: COMPLETED from the profile flow opens
     * DepositVerifySelectActivity with clear-top, and COMPLETED otherwise opens the Main React
     * page. Every other status, including a missing extra, opens the Profile React page when
     * isProfile is true and Main when it is false; for example status null with isProfile true
     * opens Profile.
     */
    private fun openNextScreen() {
        val status = intent.getStringExtra("status")
        if (status == "COMPLETED") {
            if(intent.getBooleanExtra("isProfile", false)) {
                ActivityNavigator.startPageClearTop(this, DepositVerifySelectActivity::class.java)
            }
            else {
                ReactPageState.launch(this, ReactPage.Main, LinkedHashMap())
            }
        } else if (status == "AWAITING_APPROVAL") {
            if(intent.getBooleanExtra("isProfile", false)) {
                ReactPageState.launch(this, ReactPage.Profile, LinkedHashMap())
            }
            else {
                ReactPageState.launch(this, ReactPage.Main, LinkedHashMap())
            }
        } else {
            if(intent.getBooleanExtra("isProfile", false)) {
                ReactPageState.launch(this, ReactPage.Profile, LinkedHashMap())
            }
            else {
                ReactPageState.launch(this, ReactPage.Main, LinkedHashMap())
            }
        }
    }

    /**
     * Sets the title texts through MessageLoader keys, then picks the button and body texts from
     * the same status extra that openNextScreen reads.
     */
    private fun bindTexts() {
        findViewById<TextView>(R.id.tvTitle).let {
            translator.setMessage(this, "bank.account.verification", it)
        }

        findViewById<TextView>(R.id.tvAccountTitle).let {
            translator.setMessage(this, "account.verification.list", it)
        }

        val status = intent.getStringExtra("status")
        if (status == "COMPLETED") {
            // Only COMPLETED from the profile flow gets the account.verification button text,
            // which matches the jump to DepositVerifySelectActivity in openNextScreen.
            if(intent.getBooleanExtra("isProfile", false)) {
                findViewById<Button>(R.id.btnOk).let {
                    translator.setMessage(this, "account.verification.button", it)
                }
            }
            else {
                findViewById<Button>(R.id.btnOk).let {
                    translator.setMessage(this, "label.ok", it)
                }
            }

            findViewById<TextView>(R.id.tvContent).let {
                translator.setMessage(this, "msg.accountVerification.complete", it)
            }

            findViewById<TextView>(R.id.tvContent2).let {
                translator.setMessage(this, "msg.youCanTransferNow", it)
            }
        } else if (status == "AWAITING_APPROVAL") {
            findViewById<Button>(R.id.btnOk).let {
                translator.setMessage(this, "label.ok", it)
            }

            findViewById<TextView>(R.id.tvContent).let {
                translator.setMessage(this, "msg.waitApproval", it)
            }

            findViewById<TextView>(R.id.tvContent2).let {
                translator.setMessage(this, "msg.takeOneBusinessDay", it)
            }
        } else {
            findViewById<Button>(R.id.btnOk).let {
                translator.setMessage(this, "label.ok", it)
            }

            findViewById<TextView>(R.id.tvContent).let {
                translator.setMessage(this, "msg.waitApproval", it)
            }

            findViewById<TextView>(R.id.tvContent2).let {
                translator.setMessage(this, "msg.takeOneBusinessDay", it)
            }
        }
    }
}
