/*
 * Shows the detail screen for one transfer record, filling views from an InternationalHistory that
 * reaches the activity through showDetail. onCreate builds the presenter and stores it through
 * onItem, onResume passes the activity to presenter.onResult, and onStart2 reads the "seq" extra,
 * calls loadDetail and binds the fixed buttons. showDetail runs applyStatus, then applyLabels,
 * then writes the record's values, so later writes to the same view override earlier ones. seq and
 * stateCode are the state shared with the cancel panel's click handler.
 */
package com.welrania.coinshot.view.paynet.history.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.history.detail.CancelTransactionDialog
import com.welrania.coinshot.view.international.history.detail.aml.InternationalHistoryDetailAmlActivity
import com.welrania.coinshot.view.international.history.detail.changename.ChangeNameActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.ask.submit.AskSubmitActivity
import org.koin.android.ext.android.inject

class PaynetHistoryDetailActivity : AppCompatActivity(), PaynetView {

    /**
     * Resolved lazily through Koin; the same instance goes to the presenter, the token refresh and
     * the cancel dialog.
     */
    private val retrofitService by inject<RetrofitService>()
    /**
     * Assigned only through onItem. Because it is lateinit, onResume and onDestroy depend on
     * onCreate having run onItem first.
     */
    lateinit var presenter: PaynetPresenter
        private set
    private val messages = MessageLoader

    /**
     * Taken from the intent in onStart2, and 0 when the extra is absent; forwarded to the cancel
     * dialog and the AML screen.
     */
    private var seq = 0
    /**
     * Stays "" until applyStatus meets category 0 or 10; the clCancel click handler branches only
     * on those two values.
     */
    private var stateCode = ""

    override fun onItem(presenter: PaynetPresenter) {
        this.presenter = presenter
    }

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_history_detail)

        // The presenter has to be assigned here, before onResume dereferences it.
        onItem(HistoryDetailPresenterImpl(this, this, retrofitService))
        // The refresh started here is released by disposeRefresh in onDestroy.
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Lifecycle teardown pairs with onCreate: the presenter is detached, the shared
        // MessageLoader is disposed and the token refresh stopped.
        presenter.detach()
        messages.dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after ChangeNameActivity or the
        // cancel dialog closes.
        presenter.onResult(this)
    }

    //endregion

    //region Presenter

    override fun onStart2() {

        seq = intent.getIntExtra("seq", 0)
        presenter.loadDetail(seq)
        bindClickListeners()

        // The Ask panel is hidden for the "uz" language code and explicitly made visible for every
        // other code.
        if (PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") {
            findViewById<ConstraintLayout>(R.id.clAsk).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.clAsk).visibility = View.VISIBLE
        }
    }

    override fun showDetail(history: InternationalHistory) {
        // Status runs first because it sets tvExpireTitle and view visibility. The value writes
        // below then fill text without touching that visibility.
        applyStatus(history.category)
        applyLabels()

        findViewById<TextView>(R.id.tvSerial).text = history.seq.toString()
        // Keeps characters 0–9 and 11–15 joined by a space, dropping the character at index 10 and
        // the seconds. create_dt must be at least 16 characters long.
        findViewById<TextView>(R.id.tvCreateDate).text =
            history.create_dt?.substring(0, 10) + ' ' + history.create_dt?.substring(11, 16)
        findViewById<TextView>(R.id.tvSending).text =
            TextFormatter.formatAmountInput(history.sending_amount.toString()) + ' ' + history.sending_currency
        // The fee is always suffixed "KRW", whatever sending_currency is.
        findViewById<TextView>(R.id.tvFee).text =
            TextFormatter.formatAmountInput(history.from_fee.toString()) + ' ' + "KRW"
        findViewById<TextView>(R.id.tvReceive).text =
            TextFormatter.formatAmountInput(history.receiving_amount.toString()) + ' ' + history.receiving_currency
        findViewById<TextView>(R.id.tvName).text = history.recipient_name

        // tvDeposit can be written up to three times, from deposit_amount, deposit.amount and
        // payment.amount. The last write that applies wins.
        if (history.deposit_amount != null) findViewById<TextView>(R.id.tvDeposit).text =
            TextFormatter.formatAmountInput(history.deposit_amount.toString()) + ' ' + "KRW"

        if (history.deposit != null) {
            messages.setMessage(this, history.deposit.bank_name, findViewById<TextView>(R.id.tvDepositAccountBank))
            findViewById<TextView>(R.id.tvDepositAccountNumber).text = history.deposit.account_number
            findViewById<TextView>(R.id.tvAccountHolder).text = history.deposit.account_name
            findViewById<TextView>(R.id.tvDeposit).text =
                TextFormatter.formatAmountInput(history.deposit.amount.toString()) + ' ' + "KRW"
            // Unlike the creation date, the expiry keeps characters 11–18, so seconds are shown.
            findViewById<TextView>(R.id.tvExpire).text =
                history.expire_dt?.substring(0, 10) + ' ' + history.expire_dt?.substring(11, 19)

            // Both account views copy the same pair. The text is read back from the views, so the
            // bank name copied is whatever MessageLoader displayed for bank_name.
            findViewById<TextView>(R.id.tvDepositAccountNumber).setOnClickListener {
                copyAccount(
                    findViewById<TextView>(R.id.tvDepositAccountBank).text.toString(),
                    findViewById<TextView>(R.id.tvDepositAccountNumber).text.toString()
                )
            }
            findViewById<TextView>(R.id.tvDepositAccountBank).setOnClickListener {
                copyAccount(
                    findViewById<TextView>(R.id.tvDepositAccountBank).text.toString(),
                    findViewById<TextView>(R.id.tvDepositAccountNumber).text.toString()
                )
            }
        }

        if (history.payment != null) {
            messages.setMessage(this, history.payment.method, findViewById<TextView>(R.id.tvMethod))

            // Once deposit_dt is set, the method text turns grey and tvDeposit switches to the
            // payment amount and currency. tvExpire then shows the deposit time instead of the
            // expiry.
            if (history.payment.deposit_dt != null) {
                findViewById<TextView>(R.id.tvMethod).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey6
                    )
                )

                findViewById<TextView>(R.id.tvDeposit).text =
                    TextFormatter.formatAmountInput(history.payment.amount.toString()) + ' ' + history.payment.currency

                findViewById<TextView>(R.id.tvExpire).text =
                    history.payment.deposit_dt.substring(0, 10) + ' ' + history.payment.deposit_dt.substring(
                        11,
                        19
                    )
            }
        }

        // change_name_available is nullable, so null is treated the same as false.
        if (history.change_name_available != null && history.change_name_available) {
            findViewById<TextView>(R.id.tvEditName).visibility = View.VISIBLE
            // The underline flag is ORed in so the view's existing paint flags are kept.
            findViewById<TextView>(R.id.tvEditName).setPaintFlags(findViewById<TextView>(R.id.tvEditName).paintFlags or Paint.UNDERLINE_TEXT_FLAG)
            findViewById<TextView>(R.id.tvEditName).setOnClickListener {
                val intent = Intent(this, ChangeNameActivity::class.java)
                intent.putExtra("seq", history.seq)
                startActivity(intent)
            }
        }

        // The country label is looked up with the key "country." followed by the invoice's country
        // code.
        if (history.invoice != null) {
            messages.setMessage(
                this,
                "country." + history.invoice.country,
                findViewById<TextView>(R.id.tvCountry)
            )
            findViewById<TextView>(R.id.tvBank).text = history.invoice.bank_name
            messages.appendMessage(
                this,
                "kupay.label.phone",
                findViewById<TextView>(R.id.tvNumberTitle),
                " : "
            )
            findViewById<TextView>(R.id.tvNumber).text = history.invoice.phone
        }
    }

    private fun bindClickListeners() {
        // Only stateCode "0" (cancel dialog) and "10" (AML check screen) act. For any other value
        // the click does nothing.
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            when {
                stateCode == "0" -> {
                    CancelTransactionDialog(retrofitService, this, seq).show()
                }
                stateCode == "10" -> {
                    val intent = Intent(this, InternationalHistoryDetailAmlActivity::class.java)
                    intent.putExtra("seq", seq)
                    startActivity(intent)
                }
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.clAsk).setOnClickListener {
            ActivityNavigator.startPage(this, AskSubmitActivity::class.java)
        }

        findViewById<Button>(R.id.btnHome).setOnClickListener {
            // Opens the Main React page with an empty parameter map.
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }
    }
    //endregion

    //region Messages

    private fun applyStatus(status: Int) {
        when (status) {
            0 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey6
                    )
                )
                // For category 0 the clCancel panel acts as the cancel button: it is shown,
                // labelled "btn.cancel", and stateCode "0" routes its click to
                // CancelTransactionDialog.
                findViewById<ConstraintLayout>(R.id.clCancel).visibility = View.VISIBLE
                messages.setMessage(
                    this,
                    "transfer.label.expireTime",
                    findViewById<TextView>(R.id.tvExpireTitle)
                )
                messages.setMessage(this, "btn.cancel", findViewById<TextView>(R.id.tvCancel))
                stateCode = "0"
            }
            // Categories 1, 2 and 7 share the blue colour and the pending layout.
            2 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue_code
                    )
                )
                hideFieldsForPending()
            }
            1 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue_code
                    )
                )
                hideFieldsForPending()
            }
            3 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                hideFieldsForPending()
            }
            7 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.blue_code
                    )
                )
                hideFieldsForPending()
            }
            10 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey6
                    )
                )
                // The same clCancel panel is reused for category 10, labelled with the AML
                // user-check message, and stateCode "10" routes its click to the AML screen.
                findViewById<ConstraintLayout>(R.id.clCancel).visibility = View.VISIBLE
                messages.setMessage(
                    this,
                    "aml.user.info.check",
                    findViewById<TextView>(R.id.tvCancel)
                )
                messages.setMessage(
                    this,
                    "transfer.label.expireTime",
                    findViewById<TextView>(R.id.tvExpireTitle)
                )
                stateCode = "10"
            }
            // Category 6 only turns the state red. Visibility and labels stay as the layout and
            // applyLabels leave them.
            6 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red_warn
                    )
                )
            }
            8 -> {
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                hideFieldsForPending()
            }
            else -> {
                // Any unlisted category is grey and hides every payment row, including the expiry
                // row.
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey9
                    )
                )
                hideAllPaymentFields()
            }
        }
        // Runs for every category after the branch, so the state text always comes from
        // "category.<status>".
        messages.setMessage(this, "category.$status", findViewById<TextView>(R.id.tvPaymentState))
    }

    /**
     * Sets the static titles from MessageLoader keys. The appendMessage calls are passed a " : "
     * separator for the name, country and bank title rows.
     */
    private fun applyLabels() {
        messages.setMessage(
            this,
            "kupay.history.detail.title",
            findViewById<TextView>(R.id.tvTopTitle)
        )
        messages.setMessage(
            this,
            "inquiry.question",
            findViewById<TextView>(R.id.tvAsk)
        )
        messages.setMessage(
            this,
            "label.home",
            findViewById<Button>(R.id.btnHome)
        )
        messages.setMessage(
            this,
            "transfer.label.serial",
            findViewById<TextView>(R.id.tvSerialTitle)
        )
        messages.setMessage(
            this,
            "label.overview",
            findViewById<TextView>(R.id.tvOverview)
        )
        messages.setMessage(
            this,
            "transfer.label.sendingMoney",
            findViewById<TextView>(R.id.tvSendingTitle)
        )
        messages.setMessage(
            this,
            "label.inclusiveOfCoinshotFee",
            findViewById<TextView>(R.id.tvFeeTitle)
        )
        messages.setMessage(
            this,
            "transfer.label.receivingMoney",
            findViewById<TextView>(R.id.tvReceiveTitle)
        )
        messages.setMessage(
            this,
            "label.payment",
            findViewById<TextView>(R.id.tvPaymentTitle)
        )
        messages.setMessage(
            this,
            "label.depositAmount",
            findViewById<TextView>(R.id.tvDepositTitle)
        )
        messages.setMessage(
            this,
            "transfer.label.paymentMethod",
            findViewById<TextView>(R.id.tvMethodTitle)
        )
        messages.setMessage(
            this,
            "label.accountNumber",
            findViewById<TextView>(R.id.tvDepositAccountTitle)
        )
        messages.setMessage(
            this,
            "label.accountHolder",
            findViewById<TextView>(R.id.tvAccountHolderTitle)
        )
        messages.setMessage(
            this,
            "transfer.label.recipient",
            findViewById<TextView>(R.id.tvRecipient)
        )
        messages.appendMessage(
            this,
            "label.name",
            findViewById<TextView>(R.id.tvNameTitle),
            " : "
        )
        messages.appendMessage(
            this,
            "label.recipientCountry",
            findViewById<TextView>(R.id.tvCountryTitle),
            " : "
        )
        messages.setMessage(
            this,
            "international.transfer.history.editName",
            findViewById<TextView>(R.id.tvEditName)
        )

        // the language check does not change the label set below
        if (PreferenceKey.LANGUAGE_CODE.getString(this) == "uz") {
        }
        // The bank row title always uses "kupay.label.service".
        messages.appendMessage(
            this,
            "kupay.label.service",
            findViewById<TextView>(R.id.tvBankTitle),
            " : "
        )
    }

    /**
     * Used for in-progress and finished categories. It hides the cancel panel, the deposit account
     * and holder rows, and the fee rows, but keeps the expiry row and retitles it with
     * "transfer.label.paymentTime".
     */
    private fun hideFieldsForPending() {
        findViewById<ConstraintLayout>(R.id.clCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountNumber).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountBank).visibility = View.GONE
        findViewById<TextView>(R.id.tvAccountHolderTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvAccountHolder).visibility = View.GONE
        findViewById<TextView>(R.id.tvFee).visibility = View.GONE
        findViewById<TextView>(R.id.tvFeeTitle).visibility = View.GONE
        messages.setMessage(
            this,
            "transfer.label.paymentTime",
            findViewById(R.id.tvExpireTitle)
        )
    }

    /**
     * Unlike hideFieldsForPending, this hides the expiry title and value as well, and leaves the
     * fee rows visible.
     */
    private fun hideAllPaymentFields() {
        findViewById<ConstraintLayout>(R.id.clCancel).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountNumber).visibility = View.GONE
        findViewById<TextView>(R.id.tvDepositAccountBank).visibility = View.GONE
        findViewById<TextView>(R.id.tvAccountHolderTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvAccountHolder).visibility = View.GONE
        findViewById<TextView>(R.id.tvExpireTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvExpire).visibility = View.GONE
    }

    //endregion

    //region Helpers

    private fun copyAccount(bankName: String, accountNumber: String) {
        // Puts "<bank> <account>" on the clipboard as plain text with the label "account", then
        // shows the copied toast.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("account", "$bankName $accountNumber"))
        messages.showMessageToast(this, "message.account.copied")
    }

    //endregion

    companion object
}
