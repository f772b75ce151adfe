/*
 * Shows the result screen after a Paynet transfer request. onCreate builds the presenter and
 * stores it through onItem. onStart2 then wires the buttons, reads the transfer seq and payment
 * method from the intent, asks the presenter for the record and fills the static labels. The
 * record comes back through showHistory, which fills the deposit and recipient fields.
 * paymentMethod is the state these steps share: it decides whether the deposit details are shown
 * and which headline is used, and onDestroy releases the presenter and stops the token refresh
 * started in onCreate.
 */
package com.welrania.coinshot.view.paynet.complete

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalThirdFragment
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import org.koin.android.ext.android.getKoin

class PaynetCompleteActivity : AppCompatActivity(), PaynetCompleteView{

    /**
     * Set only through onItem, which onCreate calls; as a lateinit, reading it before then throws.
     */
    lateinit var presenter : PaynetCompletePresenter

    /**
     * Stays empty until initFromIntent copies the "method" extra. showHistory compares it with
     * VIRTUAL_ACCOUNT and initFromIntent with AUTO_DEBIT and WALLET, so any other value, including
     * empty, takes the default path in both.
     */
    var paymentMethod : String = ""

    private val labels = MessageLoader

    /**
     * Resolved from Koin on first access and reused after that, so onCreate and the navigation
     * header get the same instance; SYNCHRONIZED keeps the first resolution to a single run even
     * across threads.
     */
    private val retrofit: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    /**
     * Fills title and notice views from message keys. appendMessage keys get " : " after them and
     * the info notice gets "* " before it. tvRecipientNumberTitle starts with the account-number
     * label, which showHistory may replace with the phone label.
     */
    private fun bindLabels() {
        labels.setMessage(this, "label.paymentDetails", findViewById(R.id.tvDetailTitle))
        labels.appendMessage(this, "label.depositUntil", findViewById(R.id.tvDepositTitle), " : ")
        labels.appendMessage(this, "label.date", findViewById(R.id.tvDateTitle), " : ")
        labels.appendMessage(this, "label.time", findViewById(R.id.tvTimeTitle), " : ")
        labels.appendMessage(this, "label.bankName", findViewById(R.id.tvBankTitle), " : ")
        labels.appendMessage(this, "label.accountNumber", findViewById(R.id.tvAccountNumTitle), " : ")
        labels.appendMessage(this, "label.accountHolder", findViewById(R.id.tvAccountHolderTitle), " : ")
        labels.appendMessage(this, "label.depositAmount", findViewById(R.id.tvDepositAmountTitle), " : ")
        labels.setMessage(this, "msg.transfer.vAccount2", findViewById(R.id.tvWarn1))
        labels.setMessage(this, "msg.transfer.vAccount3", findViewById(R.id.tvWarn2))
        labels.setMessage(this, "msg.transfer.vAccount4", findViewById(R.id.tvWarn3))
        labels.prependMessage(this, "msg.transfer.vAccount1", findViewById(R.id.tvInfo), "* ")

        labels.setMessage(this, "label.recipientInfo", findViewById(R.id.tvRecipientTitle))
        labels.appendMessage(this, "label.recipientName", findViewById(R.id.tvNameTitle), " : ")
        labels.appendMessage(this, "label.receivingAmount", findViewById(R.id.tvReceiveAmountTitle), " : ")
        labels.appendMessage(this, "label.accountNumber", findViewById(R.id.tvRecipientNumberTitle), " : ")
        labels.appendMessage(this, "label.recipientCountry", findViewById(R.id.tvCountryTitle), " : ")

        labels.setMessage(this, "label.home", findViewById(R.id.btnTransfer))
        labels.setMessage(this, "label.history", findViewById(R.id.btnHistory))

        if(PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") {
        }
        // The recipient bank title is labeled whatever the language code is.
        labels.appendMessage(this, "kupay.label.service", findViewById(R.id.tvRecipientBankTitle), " : ")
    }


    /**
     * Puts the bank name and account number, joined by one space, on the clipboard as plain text
     * and confirms with a toast; for bank "X" and number "123" the clip reads "X 123".
     */
    private fun copyToClipboard(bankName: String, accountNumber: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("account", bankName + " " + accountNumber)
        clipboard.setPrimaryClip(clip)

        labels.showMessageToast(this, "message.account.copied")
    }

    private fun getRetrofitService(): RetrofitService {
        return retrofit.value
    }

    private fun bindClickListeners() {

        // Opens the React main page without finishing this activity, unlike the history button
        // below.
        findViewById<View>(R.id.btnTransfer).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, linkedMapOf())
        }

        // Calling finish removes this result screen once history is opened.
        findViewById<View>(R.id.btnHistory).setOnClickListener {
            ActivityNavigator.startPage(this, PaynetHistoryActivity::class.java)
            finish()
        }

        // Tapping either the bank name or the account number copies both together. The values are
        // read from the views at tap time, so whatever showHistory wrote is what gets copied.
        findViewById<View>(R.id.tvBank).setOnClickListener {
            copyToClipboard(
                findViewById<TextView>(R.id.tvBank).text.toString(),
                findViewById<TextView>(R.id.tvAccountNum).text.toString())
        }
        findViewById<View>(R.id.tvAccountNum).setOnClickListener {
            copyToClipboard(
                findViewById<TextView>(R.id.tvBank).text.toString(),
                findViewById<TextView>(R.id.tvAccountNum).text.toString()
        )
        }

    }

    /**
     * A missing seq extra falls back to 0, and a missing method extra leaves paymentMethod
     * unchanged. paymentMethod is assigned before getRecipientInfo so that showHistory sees it
     * however soon the record arrives.
     */
    private fun initFromIntent() {

        val seq = intent.getIntExtra("seq", 0)
        Logger.debug("seq: $seq" )

        intent.getStringExtra("method")?. let{
            paymentMethod = it
        }

        presenter.getRecipientInfo(seq)

        // For AUTO_DEBIT and WALLET the payment details block and its title are hidden; every
        // other method keeps them visible.
        if(paymentMethod == "AUTO_DEBIT" || paymentMethod == "WALLET") {
            findViewById<TextView>(R.id.tvDetailTitle).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layoutPaymentDetails).visibility = View.GONE
        }
    }

    override fun onItem(presenter: PaynetCompletePresenter) {
        this.presenter = presenter
    }

    /**
     * Binds the listeners before loading data and labels. The cast requires the fragment in
     * progressLayout to be an InternationalThirdFragment; if it is missing or of another type, the
     * cast throws.
     */
    override fun onStart2() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.progressLayout) as InternationalThirdFragment

        bindClickListeners()
        initFromIntent()
        bindLabels()
        fragment.setDoneTitle()
        NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, getRetrofitService())
        
    }

    /**
     * Receives the loaded record, which may be null. With null, a virtual-account screen gets
     * empty date and time, the headline is still set and the recipient number rows are hidden.
     */
    override fun showHistory(history: InternationalHistory?) {

        if(paymentMethod == "VIRTUAL_ACCOUNT") {
            // expire_dt is split by position: characters 0–9 go to the date and 11–18 to the time,
            // skipping index 10. The string must be at least 19 characters long or substring
            // throws.
            findViewById<TextView>(R.id.tvDate).text =  history?.expire_dt?.substring(0, 10)
            findViewById<TextView>(R.id.tvTime).text =  history?.expire_dt?.substring(11, 19)

            if(history?.deposit != null) {
                // The bank name is passed to MessageLoader as a message key rather than being set
                // on the view directly.
                labels.setMessage(this, history.deposit.bank_name, findViewById(R.id.tvBank))
                findViewById<TextView>(R.id.tvAccountNum).text = history.deposit.account_number
                findViewById<TextView>(R.id.tvAccountHolder).text = history.deposit.account_name
                // The deposit amount is formatted and then followed by a space and the sending
                // currency, so an amount of 1000 in USD shows as the formatted 1000 plus " USD".
                findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(history.deposit.amount.toString()) + " " + history.sending_currency

            }
            labels.setMessage(this, "msg.transfer.requestComplete", findViewById(R.id.tvTop))
        }
        else {
            // Every method other than VIRTUAL_ACCOUNT gets the category.3 headline.
            labels.setMessage(this, "category.3", findViewById(R.id.tvTop))
        }

        if(history?.recipient_name != null) {
            findViewById<TextView>(R.id.tvName).text = history.recipient_name
        }

        if(history?.invoice?.bank_name != null) {
            findViewById<TextView>(R.id.tvRecipientBank).text = history!!.invoice!!.bank_name
        }

        // The phone row is shown only for a non-null, non-empty phone, and its title then switches
        // to the phone label. Otherwise both number views are hidden, which also happens when
        // history is null.
        if(history?.invoice?.phone != null && history!!.invoice!!.phone != "") {
            findViewById<TextView>(R.id.tvRecipientNumber).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRecipientNumberTitle).visibility = View.VISIBLE
            labels.setMessage(this, "kupay.label.phone", findViewById(R.id.tvRecipientNumberTitle))
            findViewById<TextView>(R.id.tvRecipientNumber).text = history.invoice.phone
        } else {
            findViewById<TextView>(R.id.tvRecipientNumber).visibility = View.GONE
            findViewById<TextView>(R.id.tvRecipientNumberTitle).visibility = View.GONE
        }
        if(history != null) {
            // The country view is labeled from a key built as "country." plus receiving_country; a
            // value of KR gives the key "country.KR".
            findViewById<TextView>(R.id.tvReceiveAmount).text = TextFormatter.formatAmountInput(history.receiving_amount.toString()) + " " + history.receiving_currency
            labels.setMessage(this, "country." + history.receiving_country, findViewById(R.id.tvCountry))
        }
    }

    /**
     * The presenter is created and stored before anything else uses it. The token refresh started
     * here is disposed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_third_complete)

        onItem(PaynetRecipientInfoPresenterImpl(this, this as PaynetCompleteView, getRetrofitService()))
        TokenManager.refreshIfExpired(getRetrofitService(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        TokenManager.disposeRefresh()
    }

    /**
     * Hands this activity back to the presenter on every resume.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

}
