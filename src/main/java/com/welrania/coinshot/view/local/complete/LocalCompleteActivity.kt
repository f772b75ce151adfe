/*
 * Shows the details of a completed domestic transfer. onCreate builds the presenter, starts a
 * token refresh and logs an analytics event. Each onResume calls presenter.onResult, which calls
 * back into onStart2. onStart2 binds the buttons, sets localized labels and asks the presenter to
 * load the transaction named by the intent's "key" extra. The presenter answers through
 * showTransaction. Every exit opens a React page, and onDestroy cancels the pending load and the
 * token refresh.
 */
package com.welrania.coinshot.view.local.complete

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject

class LocalCompleteActivity : AppCompatActivity(), LocalCompleteView {
    lateinit var presenter: LocalCompletePresenter
    override fun onItem(item: LocalCompletePresenter) { presenter = item }

    /**
     * Koin resolves lazily, so the service is created on first access, which is in onCreate after
     * super.onCreate.
     */
    private val retrofitLazy = (this as AppCompatActivity).inject<RetrofitService>()

    private val retrofitService: RetrofitService
        get() = retrofitLazy.value

    private val labels = MessageLoader

    private fun bindClicks() {
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }

        findViewById<ImageView>(R.id.iconImage).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }

        // Unlike the home and icon taps, this one also closes the activity after opening the local
        // history list.
        findViewById<Button>(R.id.btnDetail).setOnClickListener {
            ReactPageState.launch(this, ReactPage.History_Local_List, mutableMapOf())
            finish()
        }

    }

    private fun trackScreen() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.logEvent("local_complete", Bundle())
    }

    /**
     * Only the amount, account number and bank titles receive the extra " : " argument; the others
     * get the message alone.
     */
    private fun applyLabels() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        labels.setMessage(this, "domestic.transfer.complete", tvTitle)

        val tvAmountTitle = findViewById<TextView>(R.id.tvAmountTitle)
        labels.appendMessage(this, "label.sendAmount", tvAmountTitle, " : ")

        val tvAccountNumTitle = findViewById<TextView>(R.id.tvAccountNumTitle)
        labels.appendMessage(this, "label.accountNumber", tvAccountNumTitle, " : ")

        val tvBankTitle = findViewById<TextView>(R.id.tvBankTitle)
        labels.appendMessage(this, "label.bankName", tvBankTitle, " : ")

        val tvFeeTitle = findViewById<TextView>(R.id.tvFeeTitle)
        labels.setMessage(this, "domestic.transfer.coinshotFee", tvFeeTitle)

        val btnHome = findViewById<Button>(R.id.btnHome)
        labels.setMessage(this, "label.home", btnHome)

        val btnDetail = findViewById<Button>(R.id.btnDetail)
        labels.setMessage(this, "label.history", btnDetail)
    }

    /**
     * Called by the presenter on the main thread once the load completes. The amount and fee are
     * turned into strings, passed through TextFormatter.formatAmountInput and given a " KRW"
     * suffix.
     */
    override fun showTransaction(item: DomesticTransaction) {
        findViewById<TextView>(R.id.tvAccountHolderName).text = item.account_holder_name
        findViewById<TextView>(R.id.tvAmount).setText(TextFormatter.formatAmountInput(item.amount.toString()) + " KRW")
        findViewById<TextView>(R.id.tvAccountNum).text = item.account_number
        findViewById<TextView>(R.id.tvFee).setText(TextFormatter.formatAmountInput(item.fee.toString()) + " KRW")

        // Bank names given as message keys are localized; others are shown as they are.
        if(item.bank_name!!.contains("bank.kr")) {
            // The bank name string itself is used as the message key.
            labels.setMessage(this,
                    item.bank_name,
                    findViewById<TextView>(R.id.tvBank)
            )
        } else {
            findViewById<TextView>(R.id.tvBank).text = item.bank_name
        }

    }

    /**
     * Runs on every resume, so the transaction is requested again each time; the presenter
     * disposes any earlier request first. key!! throws if the intent has no "key" extra.
     */
    override fun onStart2() {
        bindClicks()
        applyLabels()

        val key = intent.getStringExtra("key")
        presenter.loadTransaction(key!!)
    }

    /**
     * The default back handling runs first, then the React Main page is opened.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_complete)

        // The presenter's init has already set presenter through onItem, so this assigns the same
        // object again.
        presenter = LocalCompletePresenterImpl(this, this, retrofitService)
        // This refresh is disposed again in onDestroy through TokenManager.disposeRefresh.
        TokenManager.refreshIfExpired(retrofitService, this)

        trackScreen()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending request from calling showTransaction on a destroyed
        // activity.
        presenter.cancel()
        TokenManager.disposeRefresh()
    }
}
