/*
 * Shows the completion screen of an international transfer. onCreate builds the presenter, reads
 * the payment method and logs it. onStart2 wires the buttons, requests recipient details by the
 * "seq" extra and sets the localised labels. showRecipientInfo fills the views from an
 * InternationalHistory. The method string from the intent is state shared by these steps:
 * VIRTUAL_ACCOUNT shows deposit instructions, while AUTO_DEBIT and WALLET remove the
 * payment-details block.
 */
package com.welrania.coinshot.view.international.third

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalThirdFragment
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_international_third_complete.*
import org.koin.android.ext.android.inject

class InternationalThirdActivity : AppCompatActivity(), RecipientInfoView {
    private val labels = MessageLoader
    /**
     * Created in onCreate; onItem can replace it, and later calls use whichever instance was set
     * last.
     */
    lateinit var presenter: RecipientInfoPresenter
    override fun onItem(item: RecipientInfoPresenter) { presenter = item }

    // Koin: retrofit service
    private val retrofitService: RetrofitService by inject()

    /**
     * Payment method from the "method" intent extra. It stays empty when the extra is absent, so
     * none of the method-specific branches run.
     */
    private var method = ""

    /**
     * Fills static titles through MessageLoader keys. The appendMessage calls add a trailing " : "
     * separator, and prependMessage puts "* " in front of the info note.
     */
    private fun setupLabels() {
        labels.setMessage(this, "label.paymentDetails", tvDetailTitle)
        labels.appendMessage(this, "label.depositUntil", tvDepositTitle, " : ")
        labels.appendMessage(this, "label.date", tvDateTitle, " : ")
        labels.appendMessage(this, "label.time", tvTimeTitle, " : ")
        labels.appendMessage(this, "label.bankName", tvBankTitle, " : ")
        labels.appendMessage(this, "label.accountNumber", tvAccountNumTitle, " : ")
        labels.appendMessage(this, "label.accountHolder", tvAccountHolderTitle, " : ")
        labels.appendMessage(this, "label.depositAmount", tvDepositAmountTitle, " : ")
        labels.setMessage(this, "msg.transfer.vAccount2", tvWarn1)
        labels.setMessage(this, "msg.transfer.vAccount3", tvWarn2)
        labels.setMessage(this, "msg.transfer.vAccount4", tvWarn3)
        labels.prependMessage(this, "msg.transfer.vAccount1", tvInfo, "* ")
        labels.setMessage(this, "label.recipientInfo", tvRecipientTitle)
        labels.appendMessage(this, "label.recipientName", tvNameTitle, " : ")
        labels.appendMessage(this, "label.receivingAmount", tvReceiveAmountTitle, " : ")
        labels.appendMessage(this, "label.accountNumber", tvRecipientNumberTitle, " : ")
        labels.appendMessage(this, "label.recipientCountry", tvCountryTitle, " : ")
        labels.setMessage(this, "label.home", btnTransfer)
        labels.setMessage(this, "label.history", btnHistory)

        // Uzbek users get a separate message key for the recipient bank title. Every other
        // language code, including a missing one, uses label.bank.
        val bankLabelCode = if (PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") "uz.recipient.bank"
        else "label.bank"
        labels.appendMessage(this, bankLabelCode, tvRecipientBankTitle, " : ")
    }

    /**
     * Copies the label and value joined by one space under the clip label "account", then shows a
     * localised toast. For example, bank text "Bank A" and number "123" give "Bank A 123".
     */
    private fun copyToClipboard(label: String, value: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("account", "$label $value")
        clipboard.setPrimaryClip(clip)
        labels.showMessageToast(this, "message.account.copied")
    }

    private fun bindClickListeners() {
        // Home leaves this activity on the back stack, whereas the history button below finishes
        // it after launching the list.
        btnTransfer.setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }
        btnHistory.setOnClickListener {
            ReactPageState.launch(
                this,
                ReactPage.History_International_List,
                mutableMapOf()
            )
            finish()
        }

        // Tapping either the bank name or the account number copies the same combined text.
        tvBank.setOnClickListener {
            this.copyToClipboard((this.tvBank as TextView).text.toString(), (this.accountNumber as TextView).text.toString())
        }
        accountNumber.setOnClickListener {
            this.copyToClipboard((this.tvBank as TextView).text.toString(), (this.accountNumber as TextView).text.toString())
        }
    }

    /**
     * Sends one international_complete analytics event whose "method" parameter is the method
     * string, which is empty if no extra was given.
     */
    private fun logCompletion(method: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics.logEvent("international_complete", bundle)
    }

    private fun readIntentExtras() {
        val logger = Logger.DEFAULT
        // A missing "seq" extra becomes 0, and that 0 is still passed to the presenter.
        val seq = intent.getIntExtra("seq", 0)
        logger.log("seq: $seq")
        if (intent.getStringExtra("method") != null) method = intent.getStringExtra("method")!!
        presenter.getRecipientInfo(seq)
        // For these two methods the payment-details title and block are set to GONE, so they take
        // no layout space.
        if (method == "AUTO_DEBIT" || method == "WALLET") {
            tvDetailTitle.visibility = View.GONE
            layInviceInfo.visibility = View.GONE
        }
    }

    /**
     * The fragment at progressLayout must be an InternationalThirdFragment, or the cast throws
     * ClassCastException. setupLabels runs after readIntentExtras, so labels are also written into
     * views that may already be hidden.
     */
    override fun onStart2() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.progressLayout) as InternationalThirdFragment
        bindClickListeners()
        readIntentExtras()
        setupLabels()
        fragment.setDoneTitle()

        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    /**
     * The VIRTUAL_ACCOUNT branch depends on method having been read from the intent before this is
     * called; any other method only sets the generic top message.
     */
    override fun showRecipientInfo(it: InternationalHistory) {
        if (method == "VIRTUAL_ACCOUNT") {
            // Assumes expire_dt is shaped like "YYYY-MM-DD HH:MM:SS": characters 0 to 9 give the
            // date and characters 11 to 18 give the time. A value shorter than 19 characters makes
            // substring throw.
            val expDt = it?.expire_dt?.substring(0, 10)
            expDate.text = expDt
            val expTime = it?.expire_dt?.substring(11, 19)
            this.expTime.text = expTime
            if (it?.deposit != null) {
                // The server's bank name is passed to MessageLoader as a message key rather than
                // set as plain text.
                labels.setMessage(this, it.deposit.bank_name, tvBank)
                accountNumber.text = it.deposit.account_number
                accountHolder.text = it.deposit.account_name
                // The deposit amount is shown in the sending currency, while receivingAmount below
                // uses the receiving currency.
                amount.text = "${TextFormatter.formatAmountInput(it.deposit.amount.toString())} ${it.sending_currency}"
            }

            labels.setMessage(this, "msg.transfer.requestComplete", tvTop)
        } else labels.setMessage(this, "category.3", tvTop)
        if (it?.recipient_name != null) this.recipientName.text = it?.recipient_name
        if (it?.invoice?.bank_name != null) bankAccount.text = it?.invoice?.bank_name
        // The recipient account row, both its value and its title, is shown only for a non-null,
        // non-empty invoice account number.
        if (it?.invoice?.account_number != null && it?.invoice?.account_number != "") {
            bankAccountNumber.visibility = View.VISIBLE
            tvRecipientNumberTitle.visibility = View.VISIBLE
            bankAccountNumber.text = it?.invoice?.account_number
        } else {
            bankAccountNumber.visibility = View.GONE
            tvRecipientNumberTitle.visibility = View.GONE
        }
        receivingAmount.text =
            "${TextFormatter.formatAmountInput("${it?.receiving_amount}")} ${it?.receiving_currency}"
        // The country name comes from a key built from the country code; for example,
        // receiving_country "XX" looks up "country.XX".
        labels.setMessage(
            this,
            "country.${it?.receiving_country}",
            tvCountry
        )
    }

    /**
     * Back first closes the end-side drawer if it is open, so only a second press leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_third_complete)
        // The activity serves as both the context and the view for the presenter.
        presenter = RecipientInfoPresenterImpl(this, this, retrofitService)

        // Starts a token refresh when one is needed; onDestroy disposes it through
        // TokenManager.disposeRefresh.
        TokenManager.refreshIfExpired(retrofitService, this)

        if (intent.getStringExtra("method") != null) method = intent.getStringExtra("method")!!
        // Logged on each creation, so a recreation such as a rotation logs the event again.
        logCompletion(method)
    }

    override fun onDestroy() {
        super.onDestroy()
        // MessageLoader is an object referenced directly, so dispose acts on that shared instance.
        labels.dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Hands the activity back to the presenter each time the screen resumes.
        presenter.onResult(this)
    }
}
