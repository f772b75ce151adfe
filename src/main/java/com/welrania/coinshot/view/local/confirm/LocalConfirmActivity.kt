/*
 * Shows the confirmation step of a domestic transfer: recipient name, amount, account number,
 * bank, fee and an optional memo. showMemo fills these in after onStart2 asks the presenter to
 * load the transfer for the "key" intent extra. onCreate creates the presenter, starts a token
 * refresh and records the instance. onResume hands the activity to the presenter through onResult,
 * and onStart2 wires the click listeners, labels, data load and navigation header. The memo row
 * opens MemoActivity for a result, the next button continues to LocalPasswordActivity, and both
 * receive the same key. onDestroy undoes the presenter, the token refresh and the instance record.
 */
package com.welrania.coinshot.view.local.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.local.password.LocalPasswordActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class LocalConfirmActivity : AppCompatActivity(), MemoView {

    /**
     * Request code used for MemoActivity. onActivityResult accepts a memo only when the returning
     * code matches it.
     */
    private val requestCode = 1000
    private val retrofitService: RetrofitService by inject()

    private val localizer = MessageLoader.Companion
    /**
     * Assigned in onCreate before any lifecycle callback that uses it, and onItem can replace it
     * afterwards.
     */
    lateinit var presenter: MemoPresenter
    override fun onItem(item: MemoPresenter) { presenter = item }

    private fun setupClickListeners() {
        val activity = this
        val memoLayout = findViewById<RelativeLayout>(R.id.layoutMemo)
        memoLayout.setOnClickListener { onMemoClicked(activity, it) }

        val nextButton = findViewById<Button>(R.id.btnNext)
        nextButton.setOnClickListener { onPasswordClicked(activity, it) }
    }

    /**
     * Forwards the transfer key unchanged and waits for a result, so the chosen memo can be shown
     * on this screen.
     */
    private fun onMemoClicked(activity: LocalConfirmActivity, @Suppress("UNUSED_PARAMETER") v: View) {
        val intent = Intent(activity, MemoActivity::class.java)
        intent.putExtra("key", activity.intent.getStringExtra("key"))
        activity.startActivityForResult(intent, activity.requestCode)
    }

    /**
     * Passes the same key on to the password step, with no result expected back.
     */
    private fun onPasswordClicked(activity: LocalConfirmActivity, @Suppress("UNUSED_PARAMETER") v: View) {
        val intent = Intent(activity, LocalPasswordActivity::class.java)
        intent.putExtra("key", activity.intent.getStringExtra("key"))
        activity.startActivity(intent)
    }

    /**
     * Each label is looked up by message key. The labels in front of values get a " : " suffix,
     * and the memo button gets a "+ " prefix.
     */
    private fun setupTexts() {
        val sendToTextView = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(this, "domestic.transfer.sendTo", sendToTextView)

        val sendAmountTextView = findViewById<TextView>(R.id.tvAmountTitle)
        localizer.appendMessage(this, "label.sendAmount", sendAmountTextView, " : ")

        val accountTextView = findViewById<TextView>(R.id.tvNumberTitle)
        localizer.appendMessage(this, "label.accountNumber", accountTextView, " : ")

        val bankNameTextView = findViewById<TextView>(R.id.tvBankTitle)
        localizer.appendMessage(this, "label.bankName", bankNameTextView, " : ")

        val shotFeeTextView = findViewById<TextView>(R.id.tvFeeTitle)
        localizer.setMessage(this, "domestic.transfer.coinshotFee", shotFeeTextView)

        val memoLabelView = findViewById<TextView>(R.id.tvMemoTitle)
        localizer.appendMessage(this, "label.memo", memoLabelView, " : ")

        val memoTextView = findViewById<TextView>(R.id.tvMemoBtn)
        localizer.prependMessage(this, "btn.memo", memoTextView, "+ ")

        val nextButton = findViewById<Button>(R.id.btnNext)
        localizer.setMessage(this, "label.next", nextButton)
    }

    override fun showMemo(item: DomesticTransaction) {
        val nameTextView = findViewById<TextView>(R.id.tvName)
        nameTextView.text = item.account_holder_name

        val amountTextView = findViewById<TextView>(R.id.tvAmount)
        // Amount and fee are each turned into strings, passed through formatAmountInput and given
        // a " KRW" suffix.
        amountTextView.text = TextFormatter.formatAmountInput(item.amount.toString()) + " KRW"

        val accountTextView = findViewById<TextView>(R.id.tvNumber)
        accountTextView.text = item.account_number

        val shotFeeTextView = findViewById<TextView>(R.id.tvFee)
        shotFeeTextView.text = TextFormatter.formatAmountInput(item.fee.toString()) + " KRW"

        // A bank name containing "bank.kr" is treated as a message key and localized. Any other
        // name is shown as stored, and a null bank name throws here.
        when {
            item.bank_name!!.contains("bank.kr") -> {
                localizer.setMessage(this, item.bank_name, findViewById(R.id.tvBank))
            }
            else -> {
                val bankTextView = findViewById<TextView>(R.id.tvBank)
                bankTextView.text = item.bank_name
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onStart2() {
        setupClickListeners()
        setupTexts()

        val sourceIntent = this.intent
        val intentKey = sourceIntent.getStringExtra("key")
        // Without a "key" extra nothing is loaded, and the value fields keep their layout
        // contents.
        if (intentKey != null) {
            presenter.loadDomesticInfo(intentKey)
        }

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the memo request is handled. A whitespace-only memo trims
        // to "" and leaves the memo view unchanged, and any other memo is shown untrimmed. Once
        // shown, the memo view stays visible even if a later blank memo comes back.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val memo = data?.getStringExtra("memo")
            if (memo?.trim() != "") {
                val memoView = findViewById<TextView>(R.id.tvMemo)
                memoView.visibility = View.VISIBLE
                memoView.text = memo
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_confirm)
        presenter = MemoPresenterImpl(this, this, retrofitService)
        // Token refresh starts here and is stopped in onDestroy through disposeRefresh.
        TokenManager.refreshIfExpired(retrofitService, this)
        // Holds the most recently created instance until it is destroyed, which getInstance returns.
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.disposeRefresh()
        // The identity check keeps a newer instance registered when an older instance is destroyed
        // after the newer one was created.
        if (instance === this) instance = null
    }

    /**
     * Back closes the END drawer first, and the default back action runs only when the drawer is
     * already closed.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLocalConfirm)
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

    companion object {
        private var instance: LocalConfirmActivity? = null
        /**
         * Returns null when no instance exists or when the last recorded instance has been
         * destroyed.
         */
        fun getInstance(): LocalConfirmActivity? {
            return instance
        }
    }
}
