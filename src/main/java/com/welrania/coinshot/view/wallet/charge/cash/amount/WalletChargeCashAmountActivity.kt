/*
 * Lets the user type a cash charge amount for the "cvs" or "atm" type passed in the launching
 * intent. It shows the quoted load amount, fee and deposit total, then opens
 * WalletPasswordActivity with that total. The presenter is created in onCreate and stored through
 * onItem. Every onResume hands the activity back via onResult, which calls onStart2 to bind
 * listeners, labels and the amount watcher, and to fetch the limits. Each edit in the focused
 * amount field reformats the text and asks for a new quote. The quote's result or error then
 * toggles the receipt panel and the Next button.
 */
package com.welrania.coinshot.view.wallet.charge.cash.amount

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCashCalculate
import com.welrania.coinshot.data.WalletCashInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.charge.password.WalletPasswordActivity
import com.google.android.material.navigation.NavigationView

import java.util.Locale
import java.util.Timer

import org.koin.android.ext.android.inject

class WalletChargeCashAmountActivity : AppCompatActivity(), CashAmountView {
    private val service: RetrofitService by inject()
    /**
     * Assigned only through onItem, during onCreate; any use before that throws for an
     * uninitialized lateinit.
     */
    lateinit var presenter: CashAmountPresenter
    private val labelTranslator = MessageLoader

    companion object {
        /**
         * Points at the most recently created screen. onDestroy clears it only if it still points
         * at the instance being destroyed, so an older screen's teardown can't erase a newer one.
         */
        var instance: WalletChargeCashAmountActivity? = null
            private set
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener { v ->
            this.proceedToPassword(this, v)
        }
    }

    private fun proceedToPassword(activity: WalletChargeCashAmountActivity, view: View) {
        // Reads the quoted total back from the receipt text, which showCalculate writes as a
        // formatted number plus " KRW". For example, "12,000 KRW" loses its comma, suffix and
        // space and parses to 12000. Any other non-numeric text makes toLong throw.
        val amount = findViewById<TextView>(R.id.tvDepositAmount).text.toString()
            .replace(",", "")
            .replace("KRW", "")
            .replace(" ", "").toLong()
        // The type extra is uppercased here, for example "cvs" becomes "CVS", the same way the
        // presenter uppercases the method for quotes.
        val type = activity.intent.getStringExtra("type")?.uppercase(Locale.getDefault())

        val intent = Intent(activity, WalletPasswordActivity::class.java).apply {
            putExtra("amount", amount)
            putExtra("type", type)
            putExtra("isCash", true)
        }
        activity.startActivity(intent)
    }

    private val amountWatcher = object : TextWatcher {

        private var debounceTimer: Timer? = null

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // do nothing
        }

        // cancel the pending timer, if any
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            debounceTimer?.cancel()
        }

        override fun afterTextChanged(s: Editable?) {
            // Empty input returns early, so no quote is requested. The previous receipt is hidden
            // and Next is disabled until a new quote arrives.
            if (s == null || s.toString() == "") {
                this@WalletChargeCashAmountActivity.findViewById<ConstraintLayout>(R.id.layoutReceipt).visibility = View.GONE
                this@WalletChargeCashAmountActivity.findViewById<Button>(R.id.btnNext).setEnabled(false)
                return
            }

            val editText = this@WalletChargeCashAmountActivity.findViewById<EditText>(R.id.etAmount)
            // Only edits made while the field has focus trigger formatting and a quote, so text
            // set while the field is unfocused is left alone.
            if (editText.isFocused) {
                // formatting
                editText.removeTextChangedListener(this)                        //텍스트 변경 lister 지움
                editText.setText(TextFormatter.formatAmountInput(s.toString()))  //formatting 된 값 setText
                editText.setSelection(editText.text.length)                     //마지막 위치로 커서 이동.
                editText.addTextChangedListener(this)                           //텍스트 변경 lister 붙임.

                // calculate
                val amount = editText.text.toString().replace(",", "").toLong()
                val pipelineType = intent.getStringExtra("type")
                presenter.calculateCharge(amount, pipelineType ?: "")
            }
        }


    }

    // 레이블 적용
    private fun applyLabels() {
        labelTranslator.setMessage(
            this,
            "wallet.charge.cash.receipt.title", findViewById(R.id.tvReceiptTitle)
        )
        labelTranslator.setMessage(
            this,
            "wallet.charge.cash.receipt.load", findViewById(R.id.tvLoadTitle)
        )
        labelTranslator.setMessage(
            this,
            "wallet.charge.cash.limit.title", findViewById(R.id.tvLimitTitle)
        )
        labelTranslator.setMessage(
            this,
            "wallet.charge.cash.limit.per", findViewById(R.id.tvPerTitle)
        )
        labelTranslator.setMessage(
            this,
            "wallet.charge.cash.limit.daily", findViewById(R.id.tvDailyTitle)
        )

        labelTranslator.setMessage(this, "label.next", findViewById(R.id.btnNext))

        val type = intent.getStringExtra("type")
        // Only "cvs" and "atm" get title, fee and total labels; any other type leaves those views
        // as laid out. The two branches swap which of the load amount and the deposit amount is
        // highlighted in colorPrimary.
        when (type) {
            "cvs" -> {
                labelTranslator.setMessage(
                    this,
                    "wallet.charge.cash.convenience.title", findViewById(R.id.tvTitle)
                )
                labelTranslator.setMessage(
                    this,
                    "label.cvs.depositAmount", findViewById(R.id.tvSendTitle)
                )
                labelTranslator.setMessage(this, "label.cvs.fee", findViewById(R.id.tvFeeTitle))
                labelTranslator.setMessage(
                    this,
                    "label.cvs.totalAmount", findViewById(R.id.tvDepositTitle)
                )
                findViewById<TextView>(R.id.tvLoadAmount).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey3
                    )
                )
                findViewById<TextView>(R.id.tvDepositAmount).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
            }
            "atm" -> {
                labelTranslator.setMessage(this, "wallet.charge.cash.atm.title", findViewById(R.id.tvTitle))
                labelTranslator.setMessage(this, "label.atm.depositAmount", findViewById(R.id.tvSendTitle))
                labelTranslator.setMessage(this, "label.atm.fee", findViewById(R.id.tvFeeTitle))
                labelTranslator.setMessage(this, "label.atm.totalAmount", findViewById(R.id.tvDepositTitle))
                findViewById<TextView>(R.id.tvLoadAmount).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.tvDepositAmount).setTextColor(ContextCompat.getColor(this, R.color.grey3))
            }
        }
    }

    /**
     * Error state: hides the receipt and disables Next, so a failed quote can't be carried into
     * the password step.
     */
    override fun showError(message: String) {
        findViewById<TextView>(R.id.tvErrorMessage).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutReceipt).visibility = View.GONE
        findViewById<Button>(R.id.btnNext).setEnabled(false)
        findViewById<TextView>(R.id.tvErrorMessage).text = message
        findViewById<TextView>(R.id.txtTotalCash).setTextColor(ContextCompat.getColor(this, R.color.greyDF))
    }

    override fun onStart2() {
        // Runs on every resume through presenter.onResult, so each step here must tolerate
        // repetition.
        bindClickListeners()
        applyLabels()
        presenter.loadCashInfo()

        val amountText = findViewById<EditText>(R.id.etAmount)
        // Removing before adding keeps a single watcher attached across repeated resumes, instead
        // of stacking one per call.
        amountText.removeTextChangedListener(amountWatcher)
        amountText.addTextChangedListener(amountWatcher)

        TokenManager.init(this.service, this)

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, service)
    }

    override fun showCashLimit(data: WalletCashInfo) {
        var limit: WalletCashInfo.WalletChargeCashLimit? = null

        val type = intent.getStringExtra("type")
        // Picks the limit matching the type extra; an unknown or missing type leaves limit null
        // and the limit texts unchanged.
        when (type) {
            "cvs" -> limit = data.cvslimit
            "atm" -> limit = data.atmlimit
        }

        Logger.debug("type : $type")

        if (limit != null) {
            findViewById<TextView>(R.id.tvPerAmount).text = TextFormatter.formatAmountInput(limit.max.toString()) + " KRW"
            findViewById<TextView>(R.id.tvDailyAmount).text = TextFormatter.formatAmountInput(limit.daily_max.toString()) + " KRW"
        }

    }

    override fun showCalculate(data: WalletCashCalculate) {
        // Success state undoes showError: the error is hidden with INVISIBLE so it keeps its
        // space, the receipt is shown and Next is enabled.
        findViewById<TextView>(R.id.tvErrorMessage).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.layoutReceipt).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnNext).setEnabled(true)

        findViewById<TextView>(R.id.tvLoadAmount).text = TextFormatter.formatAmountInput(data.wallet_load.toString()) + " KRW"
        findViewById<TextView>(R.id.tvFeeAmount).text = TextFormatter.formatAmountInput(data.fee.toString()) + " KRW"
        findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(data.amount.toString()) + " KRW"
        findViewById<TextView>(R.id.txtTotalCash).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerWalletChargeCashAmount)
        // An open end-side drawer is closed first; only a second back press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_cash_amount)
        // The presenter's init already calls onItem with itself; this outer onItem assigns the
        // same object again.
        onItem(CashAmountPresenterImpl(this, this, service))
        instance = this

        TokenManager.init(this.service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending cash info and quote requests so their callbacks don't reach a
        // destroyed screen.
        presenter.dispose()
        TokenManager.deinit()
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this view to the presenter, which triggers onStart2.
        presenter.onResult(this)
    }

    override fun onItem(presenter: CashAmountPresenter) {
        this.presenter = presenter
    }
}
