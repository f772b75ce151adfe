/*
 * Shows a confirmation screen for an international transfer: it loads the transaction named by the
 * "tid" intent extra through TransactionPresenterImpl and fills in amounts, recipient, bank or
 * account labels, country and, for some receiving countries, city and state. onCreate builds the
 * presenter, whose constructor hands itself back through onItem. onResume then calls
 * presenter.onResult, which calls onStart2 to wire the button, set translated labels, start the
 * fetch and bind the navigation header. The fetched Transaction arrives in showTransaction on the
 * main thread, and the confirm button passes the transfer extras on to AutoDebitPasswordActivity.
 */
package com.welrania.coinshot.view.international.third.confirm

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity
import com.google.android.material.navigation.NavigationView
import java.util.Locale
import org.koin.android.ext.android.getKoin

class CheckRecipientActivity : AppCompatActivity(), TransactionView {

    /**
     * Resolves RetrofitService from Koin on first use, under a lock; that first use is in
     * onCreate, where the presenter is built, so later uses in onStart2 and showTransaction get
     * the same instance.
     */
    private val serviceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>(RetrofitService::class, null, null)
    }
    private val retrofitService: RetrofitService get() = serviceLazy.value
    /**
     * Set only through onItem, which TransactionPresenterImpl's constructor calls during onCreate;
     * any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: TransactionPresenter
    private val translator = MessageLoader

    /**
     * Forwards this activity's own extras to AutoDebitPasswordActivity: tid and method as strings
     * (null if absent), withdrawSeq defaulting to 0 and isPaynet defaulting to false. Because
     * onStart2 runs on every resume, the click listener is replaced each time rather than added
     * again.
     */
    private fun setupListeners() {
        val activity = this
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            val intent = Intent(activity, AutoDebitPasswordActivity::class.java)
            intent.putExtra("tid", activity.getIntent().getStringExtra("tid"))
            intent.putExtra("withdrawSeq", activity.getIntent().getLongExtra("withdrawSeq", 0))
            intent.putExtra("method", activity.getIntent().getStringExtra("method"))
            intent.putExtra("isPaynet", activity.getIntent().getBooleanExtra("isPaynet", false))
            activity.startActivity(intent)
        }
    }

    /**
     * Sets each static title by message key through MessageLoader; the two warning lines go
     * through prependMessage with a "* " argument instead. Like the rest of onStart2, this runs
     * again on every resume.
     */
    private fun applyLabels() {
        translator.setMessage(this, "myhistory.international", findViewById<TextView>(R.id.tvInternationalTitle))
        translator.setMessage(this, "check.recipient.info", findViewById<TextView>(R.id.tvStep))
        translator.setMessage(this, "label.recipientInfo", findViewById<TextView>(R.id.tvTitle))
        translator.setMessage(this, "label.amountToWithdraw", findViewById<TextView>(R.id.tvWithdrawAmountTitle))
        translator.setMessage(this, "label.receivingAmount", findViewById<TextView>(R.id.tvReceiveAmountTitle))
        translator.setMessage(this, "international.transfer.amount.summary.wallet.title", findViewById<TextView>(R.id.tvWalletAmountTitle))
        translator.setMessage(this, "international.transfer.amount.summary.additionalPaymentAmount", findViewById<TextView>(R.id.tvAddAmountTitle))
        translator.setMessage(this, "label.recipientName", findViewById<TextView>(R.id.tvNameTitle))
        translator.setMessage(this, "label.recipientCountry", findViewById<TextView>(R.id.tvCountryTitle))
        translator.setMessage(this, "label.recipientCity", findViewById<TextView>(R.id.tvCityTitle))
        translator.setMessage(this, "label.recipientState", findViewById<TextView>(R.id.tvStateTitle))
        translator.prependMessage(this, "msg.setupAutoDebitPassword6", findViewById<TextView>(R.id.tvWarn1), "* ")
        translator.prependMessage(this, "msg.inputAutoDebitPasswordForTransfer2", findViewById<TextView>(R.id.tvWarn2), "* ")
        translator.setMessage(this, "label.transfer", findViewById<Button>(R.id.btnConfirm))
    }

    /**
     * Called from the presenter's onResult, so it runs on every onResume, and returning to this
     * screen refetches the transaction and re-applies the labels. The "tid" extra must be present,
     * or the !! throws. This status check for method WALLET is separate from the one
     * showTransaction runs when the wallet amount is positive, so both can run for one load.
     */
    override fun onStart2() {
        setupListeners()
        applyLabels()
        presenter.getTransactionInfo(getIntent().getStringExtra("tid")!!)
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
        if (getIntent().getStringExtra("method")=="WALLET") {
            RegisterCheck.checkUserStatusForMethod(retrofitService, this, "international")
        }
    }

    /**
     * Back first closes the navigation drawer if it is open at the end edge; only with the drawer
     * closed does back leave the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerCheckRecipient).isDrawerOpen(Gravity.END))
            findViewById<DrawerLayout>(R.id.drawerCheckRecipient).closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

    /**
     * TransactionPresenterImpl's constructor calls onItem with itself, which is what initialises
     * presenter before onResume and onDestroy use it; instance then records this activity for
     * getInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_check_recipient)
        onItem(TransactionPresenterImpl(this, this, retrofitService))
        instance = this
    }

    /**
     * instance is cleared only if it still points here, so destroying an older activity after a
     * newer one was created keeps the newer reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        RegisterCheck.disposeCheck()
        if (instance === this) instance = null
    }

    /**
     * Re-attaches this view to the presenter, which in turn calls onStart2.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: TransactionPresenter) {
        this.presenter = presenter
    }

    @SuppressLint("SetTextI18n")
    override fun showTransaction(result: Transaction) {
        findViewById<TextView>(R.id.tvWithdrawAmount).setText(TextFormatter.formatAmountInput(result.deposit_amount.toString()) + " " + result.sending_currency)
        findViewById<TextView>(R.id.tvReceiveAmount).setText(TextFormatter.formatAmountInput(result.receiving_amount.toString()) + " " + result.receiving_currency)
        findViewById<TextView>(R.id.tvName).setText(result.recipient.name)
        findViewById<TextView>(R.id.tvRecipientBank).setText(result.recipient.bank_name)
        // For the listed non-bank transfer types the bank title key is built from the lowercased
        // type, so PICKUP gives "transfer.label.pickup". Any other type, BANK and CARD included,
        // gets "uz.recipient.bank" when the stored language code is "uz" and "label.bank"
        // otherwise.
        when (result.recipient.transfer_type) {
            "CORPORATE_ACCOUNT",
            "MOBILE",
            "PICKUP",
            "ELECTRICITY",
            "EWALLET",
            "UNIONPAYCARD",
            "WU",
            "GAS",
            "INTERNET" -> {
                val key = "transfer.label." + result.recipient.transfer_type.toLowerCase(Locale.ROOT)
                translator.setMessage(this, key, findViewById<TextView>(R.id.tvRecipientBankTitle))
            }
            else -> {
                if (PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") {
                    translator.setMessage(
                        this,
                        "uz.recipient.bank",
                        findViewById<TextView>(R.id.tvRecipientBankTitle)
                    )
                } else {
                    translator.setMessage(
                        this,
                        "label.bank",
                        findViewById<TextView>(R.id.tvRecipientBankTitle)
                    )
                }
            }
        }

        // A null or empty account number hides both the value and its title. Otherwise the title
        // becomes the account-number label for BANK and the card-number label for CARD, and stays
        // as the layout set it for any other type.
        if (result.recipient.account_number.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvRecipientAccountNumber).visibility = View.GONE
            findViewById<TextView>(R.id.tvRecipientAccountNumberTitle).visibility = View.GONE
        } else {
            if (result.recipient.transfer_type == "BANK") {
                translator.setMessage(
                    this,
                    "label.accountNumber",
                    findViewById<TextView>(R.id.tvRecipientAccountNumberTitle)
                )
            } else {
                if (result.recipient.transfer_type == "CARD") {
                    translator.setMessage(
                        this,
                        "label.cardNumber",
                        findViewById<TextView>(R.id.tvRecipientAccountNumberTitle)
                    )
                }
            }
            findViewById<TextView>(R.id.tvRecipientAccountNumber).setText(result.recipient.account_number)
        }

        // wallet_amount must be non-null here, or the !! throws. A positive amount is shown as a
        // deduction in KRW; for example, 5000 becomes "-" followed by the formatted 5000 and "
        // KRW". It also triggers the user status check, while zero or a negative value hides both
        // wallet views.
        val walletAmount = result.wallet_amount!!
        val walletLabel = findViewById<TextView>(R.id.tvWalletAmountTitle)
        if (walletAmount > 0) {
            walletLabel.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWalletAmount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvWalletAmount).setText("-" + TextFormatter.formatAmountInput(result.wallet_amount.toString()) + " KRW")
            RegisterCheck.checkUserStatusForMethod(retrofitService, this, "international")
        } else {
            walletLabel.visibility = View.GONE
            findViewById<TextView>(R.id.tvWalletAmount).visibility = View.GONE
        }

        // The additional-payment row appears only when complex_amount differs from deposit_amount
        // and is shown in KRW; equal amounts hide both views.
        if (result.complex_amount != result.deposit_amount) {
            findViewById<TextView>(R.id.tvAddAmountTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAddAmount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAddAmount).setText(TextFormatter.formatAmountInput(result.complex_amount.toString()) + " KRW")
        } else {
            findViewById<TextView>(R.id.tvAddAmountTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvAddAmount).visibility = View.GONE
        }

        // The country line is a translated message keyed by recipient.country, so "US" looks up
        // "country.US". This uses the recipient's country, while the city and state choice below
        // uses receiving_country.
        var key = "country." + result.recipient.country
        translator.setMessage(this, key, findViewById<TextView>(R.id.tvCountry))

        // City and state are only shown for these receiving countries
        when (result.receiving_country) {
            "MX",
            "US",
            "CA" -> {
                // A null city and an empty one are treated alike and hide the city value and
                // title; a non-empty city fills the value and sets its title label. The state
                // check below follows the same rule.
                if ((result.recipient.city ?: "").isNotEmpty()) {
                    findViewById<TextView>(R.id.tvCity).text = result.recipient.city
                    translator.setMessage(
                        this,
                        "label.recipientCity",
                        findViewById<TextView>(R.id.tvCityTitle)
                    )
                } else {
                    findViewById<TextView>(R.id.tvCity).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCityTitle).visibility = View.GONE
                }

                if ((result.recipient.state ?: "").isNotEmpty()) {
                    findViewById<TextView>(R.id.tvState).text = result.recipient.state
                    translator.setMessage(
                        this,
                        "label.recipientState",
                        findViewById<TextView>(R.id.tvStateTitle)
                    )
                } else {
                    findViewById<TextView>(R.id.tvState).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStateTitle).visibility = View.GONE
                }
            }
            else -> {
                // Every other receiving country hides all four city and state views.
                findViewById<TextView>(R.id.tvCity).visibility = View.GONE
                findViewById<TextView>(R.id.tvCityTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<TextView>(R.id.tvStateTitle).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Holds the last activity passed through onCreate until it is destroyed; getInstance returns
         * null before any has been created or after that one is destroyed.
         */
        private var instance: CheckRecipientActivity? = null
        fun getInstance(): CheckRecipientActivity? {
            return instance
        }
    }
}
