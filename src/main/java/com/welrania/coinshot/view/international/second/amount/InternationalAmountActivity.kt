/*
 * Runs the amount-entry step of an international transfer. It reads a Transaction from the
 * launching intent and keeps the sending, receiving and wallet amount fields in step through text
 * watchers. Those watchers pass typed amounts to the `presenter` object created in onCreate, which
 * calls back into the override methods that write calculation results, wallet balance, purpose
 * list and error states into the views. Setup happens in onStart2, not in a lifecycle method, so
 * `transaction` stays null until that runs. `balance`, `depositAmount` and `walletMode` are shared
 * between the wallet button and the wallet watcher, and the companion keeps a process-wide
 * instance reference and dialog flag.
 */
package com.welrania.coinshot.view.international.second.amount

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalSecondFragment
import com.welrania.coinshot.view.international.second.method.InternationalMethodActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_international_second_amount.*
import org.koin.android.ext.android.inject

class InternationalAmountActivity : AppCompatActivity(), InternationalAmountPresenter {

    /**
     * Set in onCreate and replaced whenever onItem is called, so later calls go to the most
     * recently supplied object.
     */
    lateinit var presenter: InternationalAmountView
    override fun onItem(item: InternationalAmountView) { presenter = item }
    /**
     * Null until onStart2 reads the "response" extra; most methods dereference it with !!, so they
     * throw if they run before onStart2.
     */
    private var transaction: Transaction? = null
    /**
     * Wallet balance from setWalletInfo; it stays 0 until that callback arrives, so wallet
     * clamping caps at 0 before then.
     */
    private var balance: Long = 0
    private val retrofitService: RetrofitService by inject()
    private val translator = MessageLoader
    /**
     * Never changed in the shown code, so every showCalculation call passes 0.
     */
    private var decimalPlaces: Int = 0
    /**
     * Holds the code of the chosen entry from setSpinnerData (first entry by default); it is sent
     * with showRecipientInfo when Next is pressed.
     */
    private var selectedCurrencyCode: String = ""
    /**
     * Last messages from loadBankInfo and onSendAmountChanged, shown as a toast when Next is
     * pressed while an error label is visible.
     */
    private var sendErrorMessage: String = ""
    private var receiveErrorMessage: String = ""
    /**
     * Either "use" or "cancel"; it decides what the wallet button does next and which label it
     * shows.
     */
    private var walletMode = "use"
    /**
     * Formatted string from updateCalculate (may contain commas); every reader strips commas and
     * Unicode space separators before parsing it.
     */
    private var depositAmount = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_second_amount)
        // The presenter must exist before onStart2, which calls it several times.
        presenter = AmountPresenter(this, this, retrofitService)
        TokenManager.refreshIfExpired(retrofitService, this)
        logScreenView()
    }

    /**
     * Order matters: `transaction` is read first because bindTransactionInfo, showSpinnerData and
     * the watchers all depend on it. The `as` casts throw if progressLayout holds no
     * InternationalSecondFragment or if the intent has no Transaction under "response".
     */
    override fun onStart2() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.progressLayout) as InternationalSecondFragment
        transaction = intent.getSerializableExtra("response") as Transaction
        // Registers this activity for getActivity; onDestroy clears it only while it still points
        // here.
        instance = this
        // Resets the shared dialog flag in the companion each time setup runs.
        isDialogOpen = false
        bindFocusListeners()
        bindAmountInputs()
        bindClickListeners()
        applyLabels()
        bindTransactionInfo()
        fragment.setStepTitle()
        presenter.getWalletInfo()
        presenter.showSpinnerData(transaction!!.purpose_list)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    /**
     * The focus colours are plain primary/grey; they overwrite any red border set by validation
     * when focus changes.
     */
    private fun bindFocusListeners() {
        et_international_send_amount_amount.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) R.drawable.down_line_back_primary else R.drawable.down_line_back_grey6
            cl_international_send_amount_send_amount.background = ResourcesCompat.getDrawable(resources, color, null)
        }

        et_international_send_amount_receive_amount.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) R.drawable.down_line_back_primary else R.drawable.down_line_back_grey6
            cl_international_send_amount_receive_amount.background = ResourcesCompat.getDrawable(resources, color, null)
        }
    }

    /**
     * Each watcher is removed before it is added, so running this again does not stack a second
     * copy of the same watcher on a field.
     */
    private fun bindAmountInputs() {
        tvOther.paintFlags = tvOther.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvOther.setOnClickListener {
            TransferTimeDialog(this, retrofitService).show()
        }
        et_international_send_amount_amount.imeOptions = EditorInfo.IME_ACTION_DONE
        et_international_send_amount_amount.removeTextChangedListener(sendingWatcher)
        et_international_send_amount_receive_amount.removeTextChangedListener(receivingWatcher)
        et_international_send_amount_wallet_amount.removeTextChangedListener(walletWatcher)
        et_international_send_amount_amount.addTextChangedListener(sendingWatcher)
        et_international_send_amount_receive_amount.addTextChangedListener(receivingWatcher)
        et_international_send_amount_wallet_amount.addTextChangedListener(walletWatcher)
        // On an Enter key-down the soft keyboard is hidden; returning false lets the key event
        // continue to the default handling.
        et_international_send_amount_amount.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(et_international_send_amount_amount.windowToken, 0)
                }
            }
            false
        }
    }

    private fun bindClickListeners() {
        // Next proceeds only when both error labels are GONE. The validate methods hide a label
        // but never show one, so a label becomes visible only through loadBankInfo or
        // onSendAmountChanged.
        btnNext.setOnClickListener {
            if (tv_international_send_amount_receiving_error.visibility == GONE && tv_international_send_amount_sending_error.visibility == GONE) {
                presenter.showRecipientInfo(transaction!!.tid, selectedCurrencyCode)
            } else {
                // When both error labels are visible, the receiving error is shown first.
                Toast.makeText(this, if (tv_international_send_amount_receiving_error.visibility == VISIBLE) receiveErrorMessage else sendErrorMessage, Toast.LENGTH_LONG)
                    .show()
            }
        }

        // The visibility of tvFeeTitle serves as the expanded/collapsed state, so any new summary
        // row must be toggled in both collapseSummary and expandSummary.
        tvSummaryTitle.setOnClickListener {
            if (tvFeeTitle.visibility == View.VISIBLE) {
                collapseSummary()
            } else {
                expandSummary()
            }
        }

        img_international_amount_summary.setOnClickListener {
            if (tvFeeTitle.visibility == View.VISIBLE) {
                collapseSummary()
            } else {
                expandSummary()
            }
        }

        btnWallet.setOnClickListener {
            onWalletAmountToggled()
        }
    }

    /**
     * Needs a non-blank sending amount; otherwise it only shows a toast. In "use" mode it fills
     * the wallet field with the smaller of balance and deposit, e.g. balance 50000 and deposit
     * "30,000" give 30000.0. In "cancel" mode it resets the wallet amount to 0. The walletWatcher
     * ignores these setText calls unless the wallet field has focus.
     */
    private fun onWalletAmountToggled() {
        if (et_international_send_amount_amount.text.toString().trim() != "") {
            if (walletMode == "use") {
                val balanceValue = depositAmount.replace(",","").replace("\\p{Z}".toRegex(), "").toDouble()
                if (balance.toLong() > balanceValue) {
                    et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(balanceValue.toString()))
                } else {
                    et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(balance.toString()))
                }
                // The total is requested with the same minimum that was written into the field.
                presenter.showTotal(minOf(balance.toDouble(), balanceValue), transaction!!.tid)
                translator.setMessage(applicationContext, "btn.cancel", btnWallet)
                walletMode = "cancel"
            } else if (walletMode == "cancel") {
                presenter.showTotal(0.0, transaction!!.tid)
                et_international_send_amount_wallet_amount.setText("0")
                translator.setMessage(applicationContext, "international.transfer.amount.wallet.btn.useAll", btnWallet)
                walletMode = "use"
            }
        } else {
            translator.showMessageToast(this@InternationalAmountActivity, "message.enter.send.amount")
        }
    }

    /**
     * Each key is resolved through MessageLoader and written into the given view; the last label
     * is wrapped in parentheses.
     */
    private fun applyLabels() {
        translator.setMessage(this, "label.inputTransferAmount", tvMainTitle)
        translator.setMessage(this, "label.sending", tvSendTitle)
        translator.setMessage(this, "label.receiving", tvReceiveTitle)
        translator.setMessage(this, "label.purpose", tvPurposeTitle)
        translator.setMessage(this, "international.transfer.amount.wallet.title", tvWalletTitle)
        translator.setMessage(this, "international.transfer.amount.wallet.availableBalance", tvWalletAvailableTitle)
        translator.setMessage(this, "international.transfer.amount.wallet.btn.useAll", btnWallet)
        translator.setMessage(this, "label.new", tvWalletNew)
        translator.setMessage(this, "international.transfer.amount.summary.wallet.title", tvWalletAmountTitle)
        translator.setMessage(this, "international.transfer.amount.summary.additionalPaymentAmount", tvAddAmountTitle)
        translator.setMessage(this, "label.inclusiveOfCoinshotFee", tvFeeTitle)
        translator.setMessage(this, "label.summary", tvSummaryTitle)
        translator.setMessage(this, "label.sendingAmount", tvSummaryAmountTitle)
        translator.setMessage(this, "label.rewardDiscount", tvUsedPointTitle)
        translator.setMessage(this, "label.total", tvTotalTitle)
        translator.setMessage(this, "label.payoutTime", tvPayoutTitle)
        translator.setMessage(this, "international.transfer.amount.pay.btn", btnNext)
        translator.setMessage(this, "label.othersPayoutTime", tvOther)
        translator.setMessage(this, "international.transfer.amount.payback.title", tvBottomRewardTitle)
        translator.setMessage(this, "label.youWillGet", tvYouWill)
        translator.setWrappedMessage(this, "msg.point.instruction3", tvBottomRewardContent, "(", ")")
    }


    /**
     * Logs the "international_second" event with an empty bundle.
     */
    private fun logScreenView() {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@InternationalAmountActivity)
        val bundle = Bundle()
        mFirebaseAnalytics.logEvent("international_second", bundle)
    }

    /**
     * Shows the receiving currency and remittance method name. The transfer time description
     * replaces the layout's text only when it is non-null and non-empty.
     */
    private fun bindTransactionInfo() {
        if(transaction != null) {
            tv_international_sending_method_step2_country.text = transaction!!.receiving_currency
            tv_international_sending_method_step2_remittance_method.text = transaction!!.remittance_method.name
            transaction!!.reward_point.point
            if(transaction!!.transfer_time_desc != null && transaction!!.transfer_time_desc != "")
                tv_international_amount_send_amount.text = transaction!!.transfer_time_desc
        }
    }

    /**
     * Hides the summary rows and shows the up arrow; the click handlers treat this state as
     * collapsed because tvFeeTitle is GONE.
     */
    private fun collapseSummary() {
        Glide.with(this).load(R.drawable.ic_arrow_up_black).into(img_international_amount_summary)
        tvSummaryAmountTitle.visibility = GONE
        tv_international_amount_send_currency_send_amount.visibility = GONE
        tvFeeTitle.visibility = GONE
        tv_international_send_amount_send_currency_send_amount.visibility = GONE
        constraint_layout_4.visibility = GONE
    }

    /**
     * Reads the companion flag, so the value is shared by every instance of this activity.
     */
    override fun isDialogOpen(): Boolean? = isDialogOpen

    /**
     * Mirror of collapseSummary; it must show exactly the rows that collapseSummary hides.
     */
    private fun expandSummary() {
        Glide.with(this).load(R.drawable.ic_arrow_down_black).into(img_international_amount_summary)
        tvSummaryAmountTitle.visibility = VISIBLE
        tv_international_amount_send_currency_send_amount.visibility = VISIBLE
        tvFeeTitle.visibility = VISIBLE
        tv_international_send_amount_send_currency_send_amount.visibility = VISIBLE
        constraint_layout_4.visibility = VISIBLE
    }

    /**
     * Empty text disables Next. Any non-empty amount enables Next, even one out of range. An
     * in-range amount gets a primary border and hides the receiving error; an out-of-range amount
     * only gets a red border, e.g. "6,000" against a max of 5000. The text must parse as a number
     * once commas and Unicode space separators are removed.
     */
    private fun validateReceivingAmount() {
        if(et_international_send_amount_receive_amount.text.toString() != "") {
            btnNext.isEnabled = true
            val amount = et_international_send_amount_receive_amount.text.toString().replace(",","").replace("\\p{Z}".toRegex(), "").toDouble()
            val minRemittanceAmount: Double = transaction!!.receiving_amount_limit.min
            val maxRemittanceAmount: Double = transaction!!.receiving_amount_limit.max
            if(amount <= maxRemittanceAmount && minRemittanceAmount <= amount) {
                cl_international_send_amount_receive_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_primary, null)
                tv_international_send_amount_receiving_error.visibility = GONE
            } else {
                cl_international_send_amount_receive_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
            }
        }
        else {
            btnNext.isEnabled = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter each time the screen resumes.
        presenter.onResult(this)
    }

    /**
     * The watchers are added back only in bindAmountInputs, which runs from onStart2.
     */
    override fun onPause() {
        super.onPause()
        et_international_send_amount_amount.removeTextChangedListener(sendingWatcher)
        et_international_send_amount_receive_amount.removeTextChangedListener(receivingWatcher)
        et_international_send_amount_wallet_amount.removeTextChangedListener(walletWatcher)
    }

    /**
     * Releases the message loader, presenter and token refresh. The identity check keeps a newer
     * instance registered in getActivity from being cleared by an older one.
     */
    override fun onDestroy() {
        super.onDestroy()
        translator.dispose()
        presenter.dispose()
        TokenManager.disposeRefresh()
        if (instance === this) instance = null
    }

    /**
     * Acts only while the sending field has focus, so amounts written by presenter callbacks do
     * not start a new calculation and bounce between the two fields.
     */
    private val sendingWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if(s != null && s.toString() != "") {
                if(et_international_send_amount_amount.isFocused) {
                    val sendAmount:Double = s.toString().replace(",", "").replace("\\p{Z}".toRegex(), "")
                            .toDouble()
                    // The "krw" mode passes the sending amount and 0 for the receiving amount.
                    presenter.showCalculation(sendAmount, 0.0,decimalPlaces,"krw")
                    // The watcher removes itself so that reformatting with setText does not call
                    // it again recursively. The cursor is moved to the end because setText moves
                    // it, and validation runs on the formatted text.
                    et_international_send_amount_amount.removeTextChangedListener(this)
                    et_international_send_amount_amount.setText(TextFormatter.formatAmountInput(s.toString()))
                    et_international_send_amount_amount.setSelection(et_international_send_amount_amount.text.length)
                    validateSendingAmount()
                    et_international_send_amount_amount.addTextChangedListener(this)
                }
            } else validateSendingAmount()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Clamps a typed wallet amount and requests a new total. It ignores changes while the wallet
     * field is unfocused, which lets onWalletAmountToggled and updateCalculate set the field
     * without running this logic.
     */
    private val walletWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != "") {
                if (!et_international_send_amount_wallet_amount.isFocused) {
                    return
                }
                // Wallet use needs a sending amount; without one the field is reset to "0" and a
                // toast is shown.
                if (et_international_send_amount_amount.text.toString().trim() != "") {
                    val transferableAmount: Double = s.toString().replace(",", "").replace(
                        "\\p{Z}".toRegex(),
                        ""
                    ).toDouble()
                    // This local Double shadows the String field of the same name for the rest of
                    // this block.
                    val depositAmount: Double = depositAmount.replace(",", "").replace("\\p{Z}".toRegex(), "").toDouble()
                    // Switches to "cancel" mode; the return below skips the reset to "use" at the
                    // end of the method.
                    translator.setMessage(applicationContext, "btn.cancel", btnWallet)
                    walletMode = "cancel"
                    et_international_send_amount_wallet_amount.removeTextChangedListener(this)
                    // The wallet amount may not exceed the balance or the deposit amount
                    if (transferableAmount > balance.toLong() && balance.toDouble() <= depositAmount) {
                        presenter.showTotal(balance.toDouble(), transaction!!.tid)
                        et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(balance.toString()))
                    } else if(transferableAmount > depositAmount) {
                        presenter.showTotal(depositAmount.toDouble(), transaction!!.tid)
                        et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(depositAmount.toString()))
                    } else {
                        presenter.showTotal(transferableAmount, transaction!!.tid)
                        et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(s.toString()))
                    }
                    et_international_send_amount_wallet_amount.setSelection(et_international_send_amount_wallet_amount.text.length)
                    et_international_send_amount_wallet_amount.addTextChangedListener(this)
                    return
                } else {
                    // The field is reset with the watcher detached, so setting "0" does not call
                    // the watcher again.
                    et_international_send_amount_wallet_amount.removeTextChangedListener(this)
                    et_international_send_amount_wallet_amount.setText("0")
                    et_international_send_amount_wallet_amount.setSelection(et_international_send_amount_wallet_amount.text.length)
                    et_international_send_amount_wallet_amount.addTextChangedListener(this)
                    translator.showMessageToast(applicationContext, "message.enter.send.amount")
                }
            } else {
                // Clearing the field becomes an explicit "0" and a total without wallet use.
                et_international_send_amount_wallet_amount.removeTextChangedListener(this)
                et_international_send_amount_wallet_amount.setText("0")
                et_international_send_amount_wallet_amount.setSelection(et_international_send_amount_wallet_amount.text.length)
                et_international_send_amount_wallet_amount.addTextChangedListener(this)
                presenter.showTotal(0.0, transaction!!.tid)
            }
            // Reached only from the paths that leave no wallet amount applied, so the button goes
            // back to "use".
            translator.setMessage(applicationContext, "international.transfer.amount.wallet.btn.useAll", btnWallet)
            walletMode = "use"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Same rules as validateReceivingAmount, applied to the sending field and
     * sending_amount_limit.
     */
    private fun validateSendingAmount() {
        if(et_international_send_amount_amount.text.toString() != "") {
            btnNext.isEnabled = true
            val amount = et_international_send_amount_amount.text.toString().replace(",","").replace("\\p{Z}".toRegex(), "").toDouble()
            val minRemittanceAmount: Double = transaction!!.sending_amount_limit.min
            val maxRemittanceAmount: Double = transaction!!.sending_amount_limit.max
            if(amount <= maxRemittanceAmount && minRemittanceAmount <= amount) {
                cl_international_send_amount_send_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_primary, null)
                tv_international_send_amount_sending_error.visibility = GONE
            } else {
                cl_international_send_amount_send_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
            }
        }
        else {
            btnNext.isEnabled = false
        }
    }

    /**
     * Counterpart of sendingWatcher in "foreign" mode. Unlike that watcher, empty text does
     * nothing here, so Next keeps its current enabled state.
     */
    private val receivingWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if(s != null && s.toString() != "")
                if(et_international_send_amount_receive_amount.isFocused) {
                    val foreignAmount:Double = s.toString().replace(",", "").replace("\\p{Z}".toRegex(), "")
                            .toDouble()
                    // The "foreign" mode passes 0 for the sending amount and the typed receiving
                    // amount.
                    presenter.showCalculation(0.0, foreignAmount,decimalPlaces,"foreign")
                    et_international_send_amount_receive_amount.removeTextChangedListener(this)
                    et_international_send_amount_receive_amount.setText(TextFormatter.formatAmountInput(s.toString()))
                    et_international_send_amount_receive_amount.setSelection(et_international_send_amount_receive_amount.text.length)
                    validateReceivingAmount()
                    et_international_send_amount_receive_amount.addTextChangedListener(this)
                }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Opens InternationalMethodActivity with the transaction id under "tid"; this activity is not
     * finished here.
     */
    override fun clearAmount() {
        val intent = Intent(this@InternationalAmountActivity, InternationalMethodActivity::class.java)
        intent.putExtra("tid", transaction!!.tid)
        startActivity(intent)
    }

    /**
     * The list must be non-empty because element 0 supplies the hint and the default code. Only
     * picking an item from the dropdown changes the code; typed text alone leaves it unchanged.
     */
    override fun setSpinnerData(spinnerData:List<SpinnerData>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, spinnerData)
        val acTextView = et_international_amount_purpose
        acTextView.setAdapter(adapter)
        acTextView.setHint(spinnerData[0].name)
        selectedCurrencyCode = spinnerData[0].code
        acTextView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            selectedCurrencyCode = (parent.getItemAtPosition(position) as SpinnerData).code
        }
    }

    /**
     * Fills the summary from a calculation result and keeps depositAmount for the wallet logic.
     */
    @SuppressLint("SetTextI18n")
    override fun updateCalculate(response: Calculate) {
        depositAmount = TextFormatter.formatAmountInput(response.deposit_amount.toString())
        val sendingAmount = TextFormatter.formatAmountInput(response.sending_amount.toString())
        val feeAmount = TextFormatter.formatAmountInput(response.from_fee_origin.toString())
        val currency = response.receiving_currency
        // Formatted with the default locale to five decimals; e.g. currency "USD" and rate
        // 1300.123456 give " 1 USD=1300.12346 KRW".
        val rateValue = String.format("%.5f", response.rate)
        val rayon = " 1 " + currency + "=" + rateValue + " KRW"
        // toInt truncates toward zero: 12345 × 0.01 = 123.45 gives 123 points.
        val point = (response.sending_amount * transaction!!.reward_point.saving_rate).toInt()
        tv_international_amount_send_currency_send_amount.text = "$sendingAmount KRW"
        tv_international_amount_send_amount2.text = "$depositAmount KRW"
        tv_international_send_amount_send_currency_send_amount.text = "($feeAmount) KRW"
        // A non-zero wallet amount is also written into the wallet field; walletWatcher ignores
        // that unless the field has focus.
        if (response.wallet_amount !=null) {
            tv_international_amount_send_wallet_amount.text = "-${TextFormatter.formatAmountInput(response.wallet_amount.toString())} KRW"
            if (response.wallet_amount !=0.0) {
                et_international_send_amount_wallet_amount.setText(TextFormatter.formatAmountInput(response.wallet_amount.toString()))
            }
        }
        if(response.complex_amount!=null) {
            tv_international_amount_summary_add_pay_amount.text = "${TextFormatter.formatAmountInput(response.complex_amount.toString())} KRW"
        }
        translator.prependMessage(this, "label.points", tvBottomReward, "$point ")
        translator.appendMessage(this, "label.exchangeRate", tvRate, rayon)
        // When the fee is not included, the fee text changes from "(fee)" to "+ fee". Only for
        // "uz" and "ru" is the fee title replaced; other languages keep the title from
        // applyLabels.
        if (!response.fee_included){
            tv_international_send_amount_send_currency_send_amount.text = "+ $feeAmount  KRW"
            if(PreferenceKey.LANGUAGE_CODE.getString(this) == "uz" || PreferenceKey.LANGUAGE_CODE.getString(this) == "ru") {
                translator.setMessage(this, "label.serviceFee", tvFeeTitle)
            }
        }
        // The event rows are shown only when an event is active and it has a fee message; in every
        // other case both rows are hidden.
        if(response.event_active) {
            if(response.from_fee_message!=null) {
                tv_international_send_amount_event_title.visibility = VISIBLE
                tv_international_send_amount_event_discount.visibility = VISIBLE
                tv_international_send_amount_event_title.text = response.from_fee_message
                tv_international_send_amount_event_discount.text = "- ${TextFormatter.formatAmountInput(response.from_fee_discount.toString())}  KRW"
            } else {
                tv_international_send_amount_event_title.visibility = GONE
                tv_international_send_amount_event_discount.visibility = GONE
            }
        } else {
            tv_international_send_amount_event_title.visibility = GONE
            tv_international_send_amount_event_discount.visibility = GONE
        }
    }

    /**
     * Stores the balance that the wallet clamps read. The tooltip dialog receives info.max,
     * captured when this callback runs.
     */
    override fun setWalletInfo(info: WalletInfo) {
        balance = info.balance
        tv_international_amount_wallet_balance_amount.text = "${TextFormatter.formatAmountInput(info.balance.toString())} KRW"
        img_international_amount_wallet_tooltip.setOnClickListener {
            WalletTransferableDialog(this, R.style.DialogTransparent, info.max).show()
        }
    }

    /**
     * Writes raw Double.toString values such as "1000.0"; the watchers skip them unless the field
     * has focus.
     */
    override fun updateAmounts(sendingAmount: Double, receivingAmount: Double) {
        et_international_send_amount_receive_amount.setText(receivingAmount.toString())
        et_international_send_amount_amount.setText(sendingAmount.toString())
    }

    /**
     * Updates only the wallet and additional-payment rows, a subset of updateCalculate.
     */
    override fun saveCalculate(res: Calculate) {
        if (res.wallet_amount !=null) {
            tv_international_amount_send_wallet_amount.text = "-${TextFormatter.formatAmountInput(res.wallet_amount.toString())} KRW"
        }
        if(res.complex_amount!=null) {
            tv_international_amount_summary_add_pay_amount.text = "${TextFormatter.formatAmountInput(res.complex_amount.toString())} KRW"
        }
    }

    /**
     * Clears both error labels and red borders, which is what allows Next to proceed.
     */
    override fun requestTransfer() {
        cl_international_send_amount_receive_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_primary, null)
        cl_international_send_amount_send_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_primary, null)
        tv_international_send_amount_receiving_error.visibility = GONE
        tv_international_send_amount_sending_error.visibility = GONE
    }

    /**
     * Marks the sending field as invalid and keeps the message for the Next-button toast.
     */
    override fun loadBankInfo(msg: String) {
        cl_international_send_amount_send_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
        tv_international_send_amount_sending_error.visibility = VISIBLE
        tv_international_send_amount_sending_error.text = msg
        sendErrorMessage = msg
    }

    /**
     * Throws if called before onStart2 has set the transaction.
     */
    override fun getTransaction(): Transaction {
        return transaction!!
    }

    /**
     * Marks the receiving field as invalid and keeps the message for the Next-button toast.
     */
    override fun onSendAmountChanged(msg: String) {
        cl_international_send_amount_receive_amount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
        tv_international_send_amount_receiving_error.visibility = VISIBLE
        tv_international_send_amount_receiving_error.text = msg
        receiveErrorMessage = msg
    }

    override fun loadCalculation() {
        et_international_send_amount_amount.setText("0")
    }

    /**
     * The sending watcher ignores this setText unless the sending field has focus.
     */
    override fun showCalculateResult(response: Calculate) {
        val amount = TextFormatter.formatAmountInput(response.sending_amount.toString())
        et_international_send_amount_amount.setText(amount)
        et_international_send_amount_amount.setSelection(et_international_send_amount_amount.text.length)
    }

    override fun refreshRemittanceFee() {
        et_international_send_amount_receive_amount.setText("0")
    }

    /**
     * Writes the calculated receiving amount and moves the cursor to the end; the receiving
     * watcher ignores this unless that field has focus.
     */
    override fun onCalculateChanged(response: Calculate) {
        val amount = TextFormatter.formatAmountInput(response.receiving_amount.toString())
        et_international_send_amount_receive_amount.setText(amount)
        et_international_send_amount_receive_amount.setSelection(et_international_send_amount_receive_amount.text.length)
    }

    override fun onBackPressed() {
        // Back closes an open end drawer first and leaves the screen only when no drawer is open.
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * Process-wide reference to the current activity, set in onStart2 and cleared in
         * onDestroy; getActivity returns null when none is registered.
         */
        private var instance: InternationalAmountActivity? = null
        fun getActivity(): InternationalAmountActivity? {
            return instance
        }

        /**
         * Shared across instances; setFlag writes it, isDialogOpen reads it, and onStart2 resets
         * it to false.
         */
        private var isDialogOpen: Boolean? = false
        fun setFlag(flag: Boolean?) {
            this.isDialogOpen = flag
        }
    }
}
