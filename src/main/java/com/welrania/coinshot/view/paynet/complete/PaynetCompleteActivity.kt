package com.welrania.coinshot.view.paynet.complete

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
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

/**
 * Transfer completion screen. Views are filled in two steps: static labels come from bindLabels,
 * and transfer data comes from showHistory when the presenter delivers it.
 */
class PaynetCompleteActivity : AppCompatActivity(), PaynetCompleteView{

    lateinit var presenter : PaynetCompletePresenter

    /**
     * Stays empty unless the "method" extra is present. showHistory and initFromIntent branch on
     * its value.
     */
    var paymentMethod : String = ""

    private val labels = MessageLoader

    /**
     * Resolved from Koin once, on first use. The same instance then serves the presenter, token
     * refresh and the navigation header.
     */
    private val retrofit: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private fun bindLabels() {
        labels.setMessage(this, "label.paymentDetails", findViewById(ViewIds.tvDetailTitle))
        labels.appendMessage(this, "label.depositUntil", findViewById(ViewIds.tvDepositTitle), " : ")
        labels.appendMessage(this, "label.date", findViewById(ViewIds.tvDateTitle), " : ")
        labels.appendMessage(this, "label.time", findViewById(ViewIds.tvTimeTitle), " : ")
        labels.appendMessage(this, "label.bankName", findViewById(ViewIds.tvBankTitle), " : ")
        labels.appendMessage(this, "label.accountNumber", findViewById(ViewIds.tvAccountNumTitle), " : ")
        labels.appendMessage(this, "label.accountHolder", findViewById(ViewIds.tvAccountHolderTitle), " : ")
        labels.appendMessage(this, "label.depositAmount", findViewById(ViewIds.tvDepositAmountTitle), " : ")
        labels.setMessage(this, "msg.transfer.vAccount2", findViewById(ViewIds.tvWarn1))
        labels.setMessage(this, "msg.transfer.vAccount3", findViewById(ViewIds.tvWarn2))
        labels.setMessage(this, "msg.transfer.vAccount4", findViewById(ViewIds.tvWarn3))
        labels.prependMessage(this, "msg.transfer.vAccount1", findViewById(ViewIds.tvInfo), "* ")

        labels.setMessage(this, "label.recipientInfo", findViewById(ViewIds.tvRecipientTitle))
        labels.appendMessage(this, "label.recipientName", findViewById(ViewIds.tvNameTitle), " : ")
        labels.appendMessage(this, "label.receivingAmount", findViewById(ViewIds.tvReceiveAmountTitle), " : ")
        labels.appendMessage(this, "label.accountNumber", findViewById(ViewIds.tvRecipientNumberTitle), " : ")
        labels.appendMessage(this, "label.recipientCountry", findViewById(ViewIds.tvCountryTitle), " : ")

        labels.setMessage(this, "label.home", findViewById(ViewIds.btnTransfer))
        labels.setMessage(this, "label.history", findViewById(ViewIds.btnHistory))

        if(PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") {
        }
        labels.appendMessage(this, "kupay.label.service", findViewById(ViewIds.tvRecipientBankTitle), " : ")
    }


    private fun copyToClipboard(bankName: String, accountNumber: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the bank name and account number joined by one space, e.g. "X" and
        // "123" give "X 123".
        val clip = ClipData.newPlainText("account", bankName + " " + accountNumber)
        clipboard.setPrimaryClip(clip)

        labels.showMessageToast(this, "message.account.copied")
    }

    private fun getRetrofitService(): RetrofitService {
        return retrofit.value
    }

    private fun bindClickListeners() {

        findViewById<View>(ViewIds.btnTransfer).setOnClickListener {
            // Unlike the history button, this does not call finish(), so the activity stays on the
            // back stack.
            ReactPageState.launch(this, ReactPage.Main, linkedMapOf())
        }

        findViewById<View>(ViewIds.btnHistory).setOnClickListener {
            ActivityNavigator.startPage(this, PaynetHistoryActivity::class.java)
            // Removes this screen so Back from the history page does not return to it.
            finish()
        }

        // Tapping either the bank or the account number view copies the same bank plus account
        // pair.
        findViewById<View>(ViewIds.tvBank).setOnClickListener {
            copyToClipboard(
                findViewById<TextView>(ViewIds.tvBank).text.toString(),
                findViewById<TextView>(ViewIds.tvAccountNum).text.toString())
        }
        findViewById<View>(ViewIds.tvAccountNum).setOnClickListener {
            copyToClipboard(
                findViewById<TextView>(ViewIds.tvBank).text.toString(),
                findViewById<TextView>(ViewIds.tvAccountNum).text.toString()
        )
        }

    }

    private fun initFromIntent() {

        // Defaults to 0 when the extra is missing. The value is passed to the presenter unchanged.
        val seq = intent.getIntExtra("seq", 0)
        Logger.debug("seq: $seq" )

        intent.getStringExtra("method")?. let{
            paymentMethod = it
        }

        // presenter is lateinit and assigned in onCreate, so this must run after onCreate.
        presenter.getRecipientInfo(seq)

        // These methods need no deposit step, so the deposit details block is hidden.
        if(paymentMethod == "AUTO_DEBIT" || paymentMethod == "WALLET") {
            findViewById<TextView>(ViewIds.tvDetailTitle).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.layoutPaymentDetails).visibility = View.GONE
        }
    }

    override fun onItem(presenter: PaynetCompletePresenter) {
        this.presenter = presenter
    }

    override fun onStart2() {
        // The cast throws if the progressLayout fragment is absent or of another type.
        val fragment = supportFragmentManager
            .findFragmentById(R.id.progressLayout) as InternationalThirdFragment

        bindClickListeners()
        // paymentMethod is read from the intent here, before the recipient info request is made.
        initFromIntent()
        bindLabels()
        fragment.setDoneTitle()
        NavigationHeaderBinder.bindHeader(findViewById(ViewIds.navView), this, getRetrofitService())
        
    }

    override fun showHistory(history: InternationalHistory?) {

        if(paymentMethod == "VIRTUAL_ACCOUNT") {
            // Expects at least 19 characters in the form "yyyy-MM-dd HH:mm:ss". Indices 0 to 9
            // give the date, 11 to 18 give the time, and the separator at 10 is skipped. Shorter
            // strings throw StringIndexOutOfBoundsException.
            findViewById<TextView>(ViewIds.tvDate).text =  history?.expire_dt?.substring(0, 10)
            findViewById<TextView>(ViewIds.tvTime).text =  history?.expire_dt?.substring(11, 19)

            if(history?.deposit != null) {
                // bank_name is passed as a message key, the same way as the literal keys in
                // bindLabels.
                labels.setMessage(this, history.deposit.bank_name, findViewById(ViewIds.tvBank))
                findViewById<TextView>(ViewIds.tvAccountNum).text = history.deposit.account_number
                findViewById<TextView>(ViewIds.tvAccountHolder).text = history.deposit.account_name
                findViewById<TextView>(ViewIds.tvDepositAmount).text = TextFormatter.formatAmountInput(history.deposit.amount.toString()) + " " + history.sending_currency

            }
            labels.setMessage(this, "msg.transfer.requestComplete", findViewById(ViewIds.tvTop))
        }
        else {
            labels.setMessage(this, "category.3", findViewById(ViewIds.tvTop))
        }

        if(history?.recipient_name != null) {
            findViewById<TextView>(ViewIds.tvName).text = history.recipient_name
        }

        if(history?.invoice?.bank_name != null) {
            // history is non-null here because the check above passed.
            findViewById<TextView>(ViewIds.tvRecipientBank).text = history!!.invoice!!.bank_name
        }

        // The phone row appears only for a non-empty phone. Its title is relabeled, replacing the
        // account number label set in bindLabels.
        if(history?.invoice?.phone != null && history!!.invoice!!.phone != "") {
            findViewById<TextView>(ViewIds.tvRecipientNumber).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvRecipientNumberTitle).visibility = View.VISIBLE
            labels.setMessage(this, "kupay.label.phone", findViewById(ViewIds.tvRecipientNumberTitle))
            findViewById<TextView>(ViewIds.tvRecipientNumber).text = history.invoice.phone
        } else {
            findViewById<TextView>(ViewIds.tvRecipientNumber).visibility = View.GONE
            findViewById<TextView>(ViewIds.tvRecipientNumberTitle).visibility = View.GONE
        }
        if(history != null) {
            // The formatted amount and the currency are joined by one space.
            findViewById<TextView>(ViewIds.tvReceiveAmount).text = TextFormatter.formatAmountInput(history.receiving_amount.toString()) + " " + history.receiving_currency
            // The message key is built from the country value, so country X gives the key "country.X".
            labels.setMessage(this, "country." + history.receiving_country, findViewById(ViewIds.tvCountry))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_third_complete)

        // Creates the presenter and stores it through onItem. This must precede any presenter
        // call.
        onItem(PaynetRecipientInfoPresenterImpl(this, this as PaynetCompleteView, getRetrofitService()))
        // Paired with stopRefresh in onDestroy.
        TokenManager.refreshIfExpired(getRetrofitService(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Hands this view to the presenter again on every resume.
        presenter.onResult(this)
    }

}
