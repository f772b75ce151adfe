/*
 * Screen for charging the wallet by auto debit, with an amount field and a list of debit accounts.
 * The typed amount is checked against a min/max range, then submitted with the seq of the chosen
 * account. The presenter is built in onCreate and drives the screen through the
 * WalletChargeAutoView callbacks, which leave their state in minAmount, maxAmount and withdrawSeq.
 * onStart2 sets the labels, binds the navigation header, attaches the amount watcher, asks the
 * presenter to load wallet info and accounts, and wires the clicks. submitCharge reads that state
 * when the next button is pressed.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.AutoDebitPopups
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.get

class WalletChargeAutoActivity : AppCompatActivity(), WalletChargeAutoView {

    lateinit var presenter: WalletChargeAutoPresenter
    /**
     * Replaces the presenter built in onCreate with the one passed to this callback.
     */
    override fun onItem(value: WalletChargeAutoPresenter) {
        presenter = value
    }
    /**
     * Resolved from Koin on first use only, under a lock; every later call gets the same instance.
     */
    private val retrofitServiceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    /**
     * Both stay 0 until setAmountRange runs, so until then any amount above 0 counts as out of
     * range.
     */
    private var minAmount: Long = 0
    private var maxAmount: Long = 0
    /**
     * Seq of the account to charge from. It is set by setWithdrawSeq or by a row click in the
     * account list, and passed to requestCharge.
     */
    private var withdrawSeq: Long? = 0

    private val localizer = MessageLoader.DEFAULT

    companion object {
        /**
         * Holds the most recently created activity for getInstance. onDestroy clears it only if it
         * still points to the activity being destroyed.
         */
        private var instance: WalletChargeAutoActivity? = null
        fun getInstance() : WalletChargeAutoActivity? {
            return instance
        }
    }

    private val amountWatcher = object: TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Runs only while etAmount has focus, and removes itself around the setText below so that
        // call does not re-enter it. Example: with a range of 1000 to 500000, typing 700 shows
        // tvInfo with the range message and greys the text; typing 7000 hides tvInfo again.
        override fun afterTextChanged(p0: Editable?) {
            if (p0 != null && p0.toString() != "") {
                if (findViewById<EditText>(R.id.etAmount).isFocused) {
                    findViewById<EditText>(R.id.etAmount).removeTextChangedListener(this)
                    // Commas are stripped before parsing, so text the watcher has already
                    // reformatted compares as a plain number.
                    if (p0.toString().replace(",", "").toLong() < minAmount || p0.toString().replace(",", "").toLong() > maxAmount) {
                        findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey9))
                        findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey9))
                        localizer.setMessageWithParams(applicationContext, "message.wallet.charge.exceeded", findViewById<TextView>(R.id.tvInfo),
                                listOf(TextFormatter.formatAmountInput(minAmount.toString()), TextFormatter.formatAmountInput(maxAmount.toString())))
                    } else {
                        // submitCharge allows a submit only when tvInfo is in this INVISIBLE
                        // state.
                        findViewById<TextView>(R.id.tvInfo).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                        findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey3))
                    }

                    // Rewrites the field with the formatted text and puts the cursor at the end,
                    // so typing continues after the last digit.
                    findViewById<EditText>(R.id.etAmount).setText(TextFormatter.formatAmountInput(p0.toString()))
                    findViewById<EditText>(R.id.etAmount).setSelection(findViewById<EditText>(R.id.etAmount).text.length)

                    findViewById<EditText>(R.id.etAmount).addTextChangedListener(this)
                }
            }
        }
    }

    private fun setLabelTexts() {
        localizer.setMessage(this, "wallet.charge.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "wallet.charge.amount", findViewById<TextView>(R.id.tvSendTitle))
        localizer.setMessage(this, "wallet.charge.select.autoDebit", findViewById<TextView>(R.id.tvAutoTitle))
        localizer.setMessage(this, "wallet.charge.autoCharge", findViewById<TextView>(R.id.tvAutoSwitch))
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    private fun getRetrofitService() : RetrofitService {
        return retrofitServiceLazy.value
    }

    /**
     * The info icon and the auto-charge label open the same explanation dialog; the next button
     * calls submitCharge. Since onStart2 calls this, each call replaces the previous listeners.
     */
    private fun setClickListeners() {
        findViewById<ImageView>(R.id.ivAutoInfo).setOnClickListener { v ->
            WalletChargeAutoDialog(this, "wallet.charge.dialog.title", "wallet.charge.dialog.content", R.style.DialogTransparent).show()
        }

        findViewById<TextView>(R.id.tvAutoSwitch).setOnClickListener { v ->
            WalletChargeAutoDialog(this, "wallet.charge.dialog.title", "wallet.charge.dialog.content", R.style.DialogTransparent).show()
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener { v ->
            submitCharge()
        }
    }

    /**
     * Only stores the bounds. The watcher and submitCharge read them on the next edit or submit,
     * so an amount already typed is not checked again.
     */
    override fun setAmountRange(min: Long, max: Long) {
        minAmount = min
        maxAmount = max
    }

    override fun onStart2() {
        setLabelTexts()
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, getRetrofitService())
        // Removing the watcher first keeps it from being attached twice when onStart2 runs more
        // than once.
        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(amountWatcher)

        presenter.loadWalletInfo()
        presenter.loadAutoDebitAccounts()

        setClickListeners()
    }

    /**
     * Builds a new adapter on every call. The adapter highlights the first account without calling
     * the listener, so withdrawSeq keeps its earlier value (0, or whatever setWithdrawSeq stored)
     * until the user taps a row.
     */
    override fun showAutoDebitAccounts(accounts: java.util.ArrayList<AutoDebitAccount>, s1: String?) {
        findViewById<RecyclerView>(R.id.rvAccounts).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAccounts).adapter = AutoDebitAccountAdapter(accounts, this, s1, object: AutoDebitAccountAdapter.OnAccountSelectedListener {
            override fun onAccountSelected(seq: Long) {
                withdrawSeq = seq
                Logger.DEFAULT.log("withdrawSeq: " + withdrawSeq)
            }
        })
    }

    override fun setWithdrawSeq(seq: Long) {
        withdrawSeq = seq
    }

    /**
     * INVISIBLE rather than GONE keeps the space these views take in the layout.
     */
    override fun setAutoChargeVisible(visible: Boolean) {
        if (visible) {
            findViewById<TextView>(R.id.tvAutoSwitch).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAutoInfo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvAutoSwitch).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivAutoInfo).visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge)
        // TokenManager is started here and stopped in onDestroy, so the two calls pair over the
        // activity's life.
        TokenManager.start(getRetrofitService(), this)

        presenter = AutoDebitPresenter(this, this, getRetrofitService())
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
        TokenManager.stop()
        if (instance === this) {
            instance = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaches the amount watcher; in this class only onStart2 attaches it again.
        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity to the presenter each time the screen resumes.
        presenter.onResult(this)
    }

    /**
     * Blocks the request and shows the range toast when the field is blank, or when tvInfo is
     * anything but INVISIBLE (the watcher sets INVISIBLE only for an in-range amount).
     */
    fun submitCharge() {
        if (findViewById<TextView>(R.id.tvInfo).visibility != View.INVISIBLE || findViewById<EditText>(R.id.etAmount).text.toString().trim() == "") {
            localizer.showParamsToast(applicationContext, "message.wallet.charge.exceeded", listOf(TextFormatter.formatAmountInput(minAmount.toString()), TextFormatter.formatAmountInput(maxAmount.toString())))
        } else {
            // Uses the same comma stripping as the watcher, plus trim.
            val amount = findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "").trim().toLong()
            val list = presenter.getAutoDebitAccounts()

            // Example: when AutoDebitPopups.shouldShowPopup accepts the account list, an amount of
            // 3000000 or more shows the limit popup instead of charging, while 2999999 goes
            // straight to requestCharge.
            if (AutoDebitPopups.shouldShowPopup(list) && amount >= 3000000) {
                AutoDebitPopups.showChargeLimitPopup(this)
            } else {
                // Charges from the seq in withdrawSeq, which is still 0 if no row click or
                // setWithdrawSeq call has changed it.
                presenter.requestCharge(withdrawSeq!!, amount)
            }
        }
    }
}
