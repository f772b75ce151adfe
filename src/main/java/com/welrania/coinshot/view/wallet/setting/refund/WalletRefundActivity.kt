/*
 * Lets the user refund part of a wallet balance to the auto-debit account passed in the intent
 * extra "item". onCreate builds the presenter and reads the account. onResume hands the view to
 * the presenter, whose onResult calls back onStart2 to wire the button, texts and amount watcher
 * and to start the wallet lookup. showWalletInfo supplies the usable and minimum amounts that
 * validateAmount checks as the user types. The refund button forwards the typed amount, the
 * account seq and the account to the presenter.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

/**
 * 환불 Activity
 */
class WalletRefundActivity : AppCompatActivity(), RefundView {

    /**
     * Set through onItem, first from the presenter's init during onCreate, so it is ready before
     * onResume uses it.
     */
    lateinit var presenter: RefundPresenter
    private val  messageLoader = MessageLoader.DEFAULT
    /**
     * Koin supplies the RetrofitService lazily; retrofitService is only an accessor for it.
     */
    private val serviceLazy : RetrofitService by inject()
    private val retrofitService: RetrofitService
        get() = serviceLazy

    /**
     * Both stay 0 until showWalletInfo runs, so any positive amount typed before then fails
     * validation.
     */
    private var usableAmount = 0L
    private var minAmount = 0L
    private var seq = 0L

    private var autoDebitAccount: AutoDebitAccount? = null

    /**
     * Enables refund only when minAmount <= amount <= usableAmount. For example, with min 10000
     * and usable 50000, typing 30000 enables the button and hides the minimum hint, while 5000 or
     * 60000 greys the text and shows the hint.
     */
    private fun validateAmount(amount: Long) {
        if(amount >= minAmount && amount <= usableAmount) {
            findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(this, R.color.grey3))
            findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            findViewById<TextView>(R.id.tvMinTitle).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvMin).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnRefund).isEnabled = true
        } else {
            findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(this, R.color.greyDF))
            findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(this, R.color.greyDF))
            findViewById<TextView>(R.id.tvMinTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMin).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnRefund).isEnabled = false
        }
        // Shown as usable minus the typed amount whether or not the amount is valid; for example,
        // 50000 - 30000 gives 20000.
        findViewById<TextView>(R.id.tvBalance).text = "${TextFormatter.formatThousands((usableAmount - amount).toString())} KRW"
    }

    private inner class AmountTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Empty input resets the balance display to the full usable amount and leaves the
            // button state unchanged.
            if(s != null && s.toString() != "") {
                if(findViewById<EditText>(R.id.etAmount).isFocused) {
                    // The watcher detaches itself before setText, so that reformatting does not
                    // re-enter afterTextChanged.
                    findViewById<EditText>(R.id.etAmount).removeTextChangedListener(this)
                    validateAmount(findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "").trim().toLong())
                    findViewById<EditText>(R.id.etAmount).setText(TextFormatter.formatAmountInput(s.toString()))
                    // Keeps the cursor at the end after the formatted text replaces the input.
                    findViewById<EditText>(R.id.etAmount).setSelection(findViewById<EditText>(R.id.etAmount).text.length)
                    findViewById<EditText>(R.id.etAmount).addTextChangedListener(this)
                }
            } else {
                findViewById<TextView>(R.id.tvBalance).text = "${TextFormatter.formatAmountInput(usableAmount.toString())} KRW"
            }
        }
    }

    /**
     * 환불신청 버튼 설정
     */
    private fun setupRefundButton() {
        findViewById<Button>(R.id.btnRefund).setOnClickListener {
            // A blank or unparsable amount does nothing. The account is required, and onCreate has
            // already dereferenced it.
            presenter.requestRefund(findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "").trim().toLongOrNull() ?: return@setOnClickListener, seq, autoDebitAccount!!)
        }
    }

    /**
     * 계좌 정보 화면 표시
     */
    private fun bindAccountInfo() {
        findViewById<TextView>(R.id.tvAccountAlias).text = autoDebitAccount?.alias
        findViewById<TextView>(R.id.tvBankAccount).text = "${autoDebitAccount?.bank_name} ${autoDebitAccount?.account_number}"
    }

    /**
     * 로컬라이징
     */
    private fun localizeTexts() {
        messageLoader.setMessage(this, "wallet.setting.title", findViewById(R.id.tvTitle))
        messageLoader.setMessage(this, "wallet.setting.refund", findViewById(R.id.tvRefundTitle))
        messageLoader.setMessage(this, "wallet.setting.refund.amount", findViewById(R.id.tvAmountTitle))
        messageLoader.setMessage(this, "wallet.setting.refund.balance", findViewById(R.id.tvBalanceTitle))
        messageLoader.setMessage(this, "wallet.setting.refund.min", findViewById(R.id.tvMinTitle))
        messageLoader.setMessage(this, "wallet.setting.refund.account", findViewById(R.id.tvAccountTitle))
        messageLoader.setMessage(this, "wallet.setting.refund", findViewById(R.id.btnRefund))
    }
    
    /**
     * Runs on every onResume through the presenter, so the watcher is removed before being added
     * again to avoid stacking duplicates.
     */
    override fun onStart2() {
        setupRefundButton()
        bindAccountInfo()
        localizeTexts()

        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(amountWatcher)

        val header = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(header, this, retrofitService)

        // Refreshes the usable and minimum amounts each time the screen resumes.
        presenter.getWalletInfo()
    }

    override fun onBackPressed() {
        if(findViewById<DrawerLayout>(R.id.drawerWalletRefund).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerWalletRefund).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wallet_refund)

        // The presenter registers itself through onItem in its init, and this call sets the same
        // instance again.
        onItem(RefundPresenterImpl(this, this, retrofitService))

        TokenManager.attach(retrofitService, this)
        // The account arrives as a parcelable under "item" and must be present; its seq identifies
        // it in the refund request.
        autoDebitAccount = intent.getParcelableExtra("item")
        seq = autoDebitAccount!!.seq
        Logger.debug("seq : $seq")

    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's latest pending request.
        presenter.cancel()
        TokenManager.detach()
    }

    /**
     * This property initializer runs at construction, so the watcher exists before onStart2
     * references it.
     */
    private val amountWatcher = AmountTextWatcher()

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * 지갑 정보 화면 출력
     */
    override fun showWalletInfo(info: WalletInfo) {
        findViewById<TextView>(R.id.tvBalance).text = "${TextFormatter.formatAmountInput(info.usable_amount.toString())} KRW"
        findViewById<TextView>(R.id.tvMin).text = "${TextFormatter.formatAmountInput(info.min.toString())} KRW"
        // Stored for validateAmount; usable_amount must be non-null at this point.
        usableAmount = info.usable_amount!!
        minAmount = info.min
    }

    override fun onItem(presenter: RefundPresenter) {
        this.presenter = presenter
    }
}
