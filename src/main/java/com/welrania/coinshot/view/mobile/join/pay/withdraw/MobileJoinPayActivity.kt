/*
 * Runs the payment-method screen for the mobile signup, charge and plan-change flows, acting as
 * the WithdrawView that a WithdrawPresenter fills with amounts, summaries, wallet info and
 * auto-debit accounts. The launching intent's isCharge and isPlanChange extras set the mode, which
 * decides the presenter request made on start and on each wallet-amount change. The user picks a
 * virtual account or an auto-debit card, may put part or all of the wallet balance toward
 * planPrice, and may turn auto charge on. The Next button reads these flags and then shows a
 * dialog, asks the presenter to proceed, or opens the password screen.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.MvnoPayment
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.local.amount.autodebit.AutoPayActivity
import com.welrania.coinshot.view.local.amount.CancelAutoDebitDialog
import com.welrania.coinshot.view.mobile.join.password.MobileJoinPasswordActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_join_pay.*
import org.koin.android.ext.android.inject

class MobileJoinPayActivity : AppCompatActivity(), WithdrawView {

    /**
     * Set in onCreate and replaceable through onItem; because it is lateinit, reading it before
     * either has run throws.
     */
    lateinit var presenter: WithdrawPresenter
    override fun onItem(item: WithdrawPresenter) { presenter = item }
    private val retrofitService: RetrofitService by inject()
    private val messageLoader = MessageLoader
    /**
     * True while AutoPayActivity is open, so the next onStart2 skips presenter.refreshView;
     * onActivityResult and onStart2 both clear it.
     */
    private var isAutoPayOpen = false

    private var isCharge = false
    private var isPlanChange = false

    /**
     * Method code sent to the password screen: "VIRTUAL_ACCOUNT", "AUTO_DEBIT", empty after
     * resetPaymentMethods, or "WALLET" when the wallet covers the whole price.
     */
    private var method = ""
    /**
     * Seq of the chosen auto-debit account, given to AutoPayActivity to mark the current choice
     * and to the password screen as method_seq.
     */
    private var methodSeq: Long = 0
    private var bankName = ""
    private var accountNumber = ""

    /**
     * Caps the wallet amount and is compared with it for isAllWallet. It comes from the signup
     * result in plain signup, or only once, from the first auto-charge result, in charge and
     * plan-change modes.
     */
    private var planPrice: Long = 0
    private var planSeq: Long = 0

    private var isAutoChargeOn: Boolean = false
    /**
     * Either "use" or "cancel". It tells toggleWalletUse whether the wallet button fills the
     * amount or clears it, and it tracks the button label.
     */
    private var walletUseCancel = "use"
    private var isWalletSelected: Boolean = false
    /**
     * Wallet amount parsed from the input field in showAutoChargeResult; a value equal to
     * planPrice means the wallet pays everything.
     */
    private var complexAmount: Double = 0.0
    private var walletBalance: Double = 0.0
    private var isAllWallet: Boolean = false
    /**
     * False only while auto charge is checked; it is sent to the presenter and to the password
     * screen.
     */
    private var isOnce: Boolean = true
    /**
     * Limits the text watcher to one RegisterCheck per activity instance; toggleWalletUse ignores
     * this flag.
     */
    private var isPinRequested: Boolean = false
    /**
     * Lets showAutoChargeResult take planPrice from the response only once, so later
     * recalculations keep the first price.
     */
    private var isFirstLoad: Boolean = true
    private var isComplexSelected: Boolean = false

    /**
     * Cleared by openAutoPay so the next onStart2 does not refresh the view; onStart2 sets it back
     * to true.
     */
    private var shouldRefresh: Boolean = true

    /**
     * Without the isCharge extra, the response amount is shown and becomes planPrice; in charge
     * mode that amount is ignored here. The summary list is rebound only when it is non-empty.
     */
    override fun showSignupResult(data: MvnoSignupResponse) {
        if (!intent.getBooleanExtra("isCharge", false)) {
            payment_card_amount.text = "${TextFormatter.formatAmountInput(data.payment?.amount.toString())} KRW"
            if (data.payment?.amount != null) {
                planPrice = data.payment?.amount!!
            }
        }
        if (data.payment?.summary_list.isNullOrEmpty().not()) {
            setupSummaryList(data.payment?.summary_list!!)
        }
    }

    /**
     * Opens the completion screen with the response's payment, plan and plan-change text, plus the
     * current mode flags.
     */
    override fun showSignupError(res: MvnoSignupResponse) {
        startActivity(Intent(this, MobileJoinPayCompleteActivity::class.java).apply {
            putExtra("payment", res.payment)
            putExtra("plan", res.plan)
            putExtra("isCharge", isCharge)
            putExtra("isPlanChange", isPlanChange)
            putExtra("planChangeText", res.plan_change_text)
        })
    }

    override fun showLoading() {
        payment_card_auto_debit.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        payment_card_auto_debit.visibility = View.GONE
    }

    /**
     * Keeps the bank, number and seq so that a cancelled picker can restore the labels and
     * navigateToPassword can send the seq.
     */
    override fun showAutoDebitAccount(item: AutoDebitAccount) {
        bankName = item.bank_name
        accountNumber = item.account_number
        tv_auto_pay_label.text = bankName
        tv_auto_pay_account_number.text = accountNumber
        methodSeq = item.seq
    }

    /**
     * Runs after each presenter recalculation and rereads the wallet field. For example, "8,000"
     * with planPrice 8000 gives complexAmount 8000.0 and isAllWallet true, which hides the
     * new-amount row; "5,000" shows it. A blank or "0" field leaves isWalletSelected and
     * complexAmount unchanged.
     */
    override fun showAutoChargeResult(res: MvnoSignupResponse) {
        payment_card_amount.text = "${TextFormatter.formatAmountInput(res.payment?.amount.toString())} KRW"
        setupSummaryList(res.payment?.summary_list!!)
        if (rt_charge_wallet_value.text.toString().trim() != "" && rt_charge_wallet_value.text.toString().trim() != "0") {
            isWalletSelected = true
            // Strips commas and Unicode separator characters (\p{Z}) so the formatted text parses
            // as a number.
            complexAmount = rt_charge_wallet_value.text.toString().replace(",", "").replace(Regex("\\p{Z}"), "").toDouble()
        }
        if (isFirstLoad && (isCharge || isPlanChange)) {
            planPrice = res.payment!!.amount!!
            isFirstLoad = false
        }

        isAllWallet = (complexAmount == planPrice.toDouble())

        if (isAllWallet) {
            hideNewAmount()
        } else {
            showNewAmount()
        }

        Logger.debug("isAllWallet : $isAllWallet")
    }

    /**
     * Handles the AutoPayActivity result without checking the request code. On RESULT_OK it
     * applies the account in the "item" extra; otherwise it restores the previous bank name and
     * number.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            val selectedAccount = data!!.getParcelableExtra<Parcelable>("item") as AutoDebitAccount
            Logger.debug("result ok called $selectedAccount")

            showAutoDebitAccount(selectedAccount)

        } else {
            isAutoPayOpen = false
            tv_auto_pay_label.text = bankName
            tv_auto_pay_account_number.text = accountNumber
            Logger.debug("result cancel called ")
        }
    }

    /**
     * Watches the wallet amount field; only afterTextChanged does any work.
     */
    private val amountWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            if (s?.toString().isNullOrEmpty().not()) {
                // Non-empty text is processed only while the field has focus, so setText on an
                // unfocused field is ignored here.
                if (rt_charge_wallet_value.isFocused) {
                    val _amount = s.toString().replace(",", "").replace(
                            Regex("\\p{Z}"),
                            ""
                    ).toDouble()
                    // the wallet can cover at most its current balance
                    val amount = if (_amount > walletBalance) walletBalance else _amount

                    // The presenter gets the balance-capped amount before the planPrice cap below.
                    // Typing 12,000 with balance 10000 and planPrice 8000 requests 10000, then the
                    // field shows 8,000.
                    requestBalanceUpdate(amount)

                    messageLoader.setMessage(
                            applicationContext,
                            "btn.cancel",
                            btnWallet
                    )
                    walletUseCancel = "cancel"

                    // The watcher is detached while the text is rewritten so that setText does not
                    // re-enter afterTextChanged, then attached again.
                    rt_charge_wallet_value.removeTextChangedListener(this)
                    if (amount > planPrice) {
                        rt_charge_wallet_value.setText(TextFormatter.formatAmountInput("$planPrice"))
                    } else {
                        rt_charge_wallet_value.setText(TextFormatter.formatAmountInput("$amount"))
                    }
                    // Puts the cursor back at the end after reformatting.
                    rt_charge_wallet_value.setSelection(rt_charge_wallet_value.text.length)
                    rt_charge_wallet_value.addTextChangedListener(this)

                    if (isPinRequested.not()) {
                        Logger.debug("checking pin")
                        RegisterCheck.check(retrofitService, this@MobileJoinPayActivity, "mvno")
                        isPinRequested = true
                    }
                }
            } else {
                // An empty field resets the wallet to "0", with the watcher detached so the
                // setText inside resetWallet does not recurse.
                rt_charge_wallet_value.removeTextChangedListener(this)

                resetWallet()

                rt_charge_wallet_value.addTextChangedListener(this)
            }
        }

    }

    /**
     * Sends the mode flags and wallet choices to the password screen. The amount extra is
     * forwarded from this activity's own intent rather than planPrice, and isAllWallet replaces
     * method with "WALLET".
     */
    private fun navigateToPassword() {
        if (isAllWallet) { method = "WALLET" }
        startActivity(Intent(this@MobileJoinPayActivity, MobileJoinPasswordActivity::class.java).apply {
            putExtra("method", method)
            putExtra("method_seq", methodSeq)
            putExtra("isOnce", isOnce)
            putExtra("isCharge", isCharge)
            putExtra("isPlanChange", isPlanChange)
            putExtra("planSeq", planSeq)
            putExtra("amount", intent.getLongExtra("amount", 0))
            putExtra("isWalletSelected", isWalletSelected)
            putExtra("complexAmount", complexAmount)
        })
    }

    /**
     * Releases the TokenManager attachment and clears the shared instance only if it still points
     * here, so a newer activity registered in onCreate is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.loadWalletInfo()
        TokenManager.detach()
        if (instance === this) {
            instance = null
        }
    }

    /**
     * Called from onStart2; each setOnClickListener replaces the earlier listener rather than
     * adding another.
     */
    private fun setupClickListeners() {
        payment_card_bank_transfer.setOnClickListener {
            selectVirtualAccountMethod()
        }
        payment_card_auto_debit.setOnClickListener {
            selectAutoDebitMethod()
        }
        openAutoPayList.setOnClickListener {
            openAutoPay()
        }
        // wallet input select
        btnWallet.setOnClickListener {
            toggleWalletUse()
        }
        // auto charge select
        auto_charge_wrapper.setOnClickListener {
            if (checkAutoCharge.isChecked) {
                setAutoChargeOff()
            } else {
                setAutoChargeOn()
            }
        }
        // auto charge checkbox select
        checkAutoCharge.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setAutoChargeOn()
            } else {
                setAutoChargeOff()
            }
        }
        // next button click
        btnNext.setOnClickListener {
            // The checks run in order and the first match returns. With nothing selected, or with
            // the wallet alone not covering the whole price, the choose-method toast appears.
            if ((isWalletSelected || isAutoDebitSelected || isVirtualSelected).not()
                    || (isWalletSelected && (isAutoDebitSelected || isVirtualSelected).not() && (isAllWallet.not()))
            ) {
                messageLoader.showToastMessage(this@MobileJoinPayActivity, "message.choose.withdraw")
                return@setOnClickListener
            }

            // wallet payment with auto charge on
            if (isWalletSelected && isOnce.not() && isComplexSelected.not()) {
                if (isAllWallet.not()) {
                    navigateToPassword()
                    return@setOnClickListener
                }
                if (isAutoChargeOn) {
                    AutoChargeDialog(this@MobileJoinPayActivity, retrofitService).show()
                } else {
                    CancelAutoDebitDialog(this@MobileJoinPayActivity).show()
                }
                return@setOnClickListener
            }
            // A wallet amount above the balance proceeds when a virtual account is also chosen;
            // otherwise WalletBalanceLackDialog is shown.
            if (isWalletSelected && isComplexSelected.not() && (complexAmount > walletBalance)) {
                if (isVirtualSelected.not()) {
                    WalletBalanceLackDialog(this@MobileJoinPayActivity).show()
                    Logger.debug("planPrice : $planPrice, walletBalance : $walletBalance")
                    return@setOnClickListener
                } else {
                    navigateToPassword()
                    return@setOnClickListener
                }
            }
            // Auto debit needs auto charge enabled by the presenter through setAutoChargeEnabled;
            // otherwise CancelAutoDebitDialog is shown.
            if (isAutoDebitSelected && isAutoChargeOn.not()) {
                CancelAutoDebitDialog(this@MobileJoinPayActivity).show()
                return@setOnClickListener
            }
            // Wallet or auto-debit payments go to the password screen. A virtual account alone is
            // submitted through the presenter, with a planSeq of 0 sent as null.
            if (isWalletSelected || isAutoDebitSelected) {
                navigateToPassword()
            } else {
                presenter.setAutoDebitState(isCharge, isPlanChange, isOnce, method, if (planSeq == 0L) null else planSeq)
                Logger.debug("walletSelected : $isWalletSelected, virtualSelected : $isVirtualSelected")
            }
            Logger.debug("method : $method, withdrawSeq: $methodSeq")
        }
    }

    /**
     * Both are cleared by resetPaymentMethods, and each select method sets only its own, so at
     * most one is true.
     */
    private var isVirtualSelected = false
    private var isAutoDebitSelected = false

    /**
     * Builds a new layout manager and adapter each time a response arrives.
     */
    private fun setupSummaryList(summary: ArrayList<MvnoPayment.MvnoSummary>) {
        rv_summary.layoutManager = LinearLayoutManager(this@MobileJoinPayActivity)
        rv_summary.adapter = MvnoSummaryAdapter(summary, this@MobileJoinPayActivity)
    }

    /**
     * Fills the labels from MessageLoader keys and underlines the auto-charge text.
     */
    private fun bindLabels() {
        messageLoader.setMessage(this@MobileJoinPayActivity, "mvno.pay.title", tvTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "mvno.pay.method", tvMethodTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "international.transfer.amount.wallet.title", tvWalletTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "international.transfer.amount.wallet.availableBalance", tvWalletAvailableTitle)
        messageLoader.setMessage(
            this@MobileJoinPayActivity,
            "international.transfer.amount.btn.useAll",
            btnWallet
        )
        messageLoader.setMessage(this@MobileJoinPayActivity, "label.new", tvWalletNew)
        messageLoader.setMessage(this@MobileJoinPayActivity, "domestic.transfer.pay.autoDebit", tvAutoTitle)
        messageLoader.setHtmlMessage(this@MobileJoinPayActivity, "label.paymentMethod.bankTransfer", tvBankTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "label.next", btnNext)
        messageLoader.setMessage(this@MobileJoinPayActivity, "msg.bankTransfer.info1", tvBankContent)
        messageLoader.setMessage(this@MobileJoinPayActivity, "label.summary", tvSummaryTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "label.total", tvTotalTitle)
        messageLoader.setMessage(this@MobileJoinPayActivity, "mvno.pay.label.autocharge.title", checkAutoCharge)
        messageLoader.setMessage(this@MobileJoinPayActivity, "mvno.pay.label.autocharge.content", tvAutoChargeContent)
        tvAutoChargeContent.paintFlags = tvAutoChargeContent.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Highlights the bank-transfer card and hides the auto-charge option, which
     * selectAutoDebitMethod shows again.
     */
    private fun selectVirtualAccountMethod() {
        resetPaymentMethods()

        val white = ContextCompat.getColor(this, R.color.white)

        method = "VIRTUAL_ACCOUNT"
        payment_card_bank_transfer.background = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_85)
        tvBankTitle.setTextColor(white)
        tvBankContent.setTextColor(white)
        payment_card_bank_transfer_select_value.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_next_white))
        isVirtualSelected = true

        auto_charge_wrapper.visibility = View.GONE
    }

    private fun selectAutoDebitMethod() {
        resetPaymentMethods()

        val white = ContextCompat.getColor(this, R.color.white)

        method = "AUTO_DEBIT"
        payment_card_auto_debit.background = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_85)
        tvAutoTitle.setTextColor(white)
        tv_auto_pay_account_number.setTextColor(white)
        tv_auto_pay_label.setTextColor(white)
        iv_auto_pay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_next_white))
        isAutoDebitSelected = true

        auto_charge_wrapper.visibility = View.VISIBLE
    }

    /**
     * Greys both cards and clears method and both flags. It runs before each selection and on
     * every onStart2, so the user picks the method again each time.
     */
    private fun resetPaymentMethods() {
        val textGrey = ContextCompat.getColor(this, R.color.grey3)
        method = ""
        payment_card_auto_debit.background =
            ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        tvAutoTitle.setTextColor(textGrey)
        tv_auto_pay_account_number.setTextColor(textGrey)
        tv_auto_pay_label.setTextColor(textGrey)
        iv_auto_pay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_next_grey3))
        isAutoDebitSelected = false

        payment_card_bank_transfer.background = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        tvBankTitle.setTextColor(textGrey)
        tvBankContent.setTextColor(textGrey)
        payment_card_bank_transfer_select_value.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_next_grey3))
        isVirtualSelected = false
    }

    private fun resetWalletState() {
        isAllWallet = false
        showNewAmount()
    }

    /**
     * Opens the account picker with request code 100, passing the presenter's account list and the
     * current seq; the two flags stop the following onStart2 from refreshing.
     */
    private fun openAutoPay() {
        isAutoPayOpen = true
        shouldRefresh = false

        val intent = Intent(this, AutoPayActivity::class.java)
        intent.putExtra("account", presenter.getAutoDebitAccounts())
        intent.putExtra("seq", methodSeq)

        startActivityForResult(intent, 100)
    }

    /**
     * Charge limit from the intent's amount extra, 0 when absent.
     */
    override fun getWithdrawLimit(): Long {
        Logger.debug("amount : ${intent.getLongExtra("amount", 0)}")
        return intent.getLongExtra("amount", 0)
    }

    /**
     * Stores the balance that caps wallet input; the transfer button opens WalletTransferDialog
     * with info.max.
     */
    override fun showWalletInfo(info: WalletInfo) {
        regular_payment_tv_wallet_value.text =
            "${TextFormatter.formatAmountInput(info.balance.toString())} KRW"

        walletBalance = info.balance.toDouble()

        regular_payment_iv_transfer_button.setOnClickListener {
            WalletTransferDialog(this@MobileJoinPayActivity, R.style.DialogTransparent, info.max).show()
        }
    }

    /**
     * Hands the view to the presenter on each resume.
     */
    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

    /**
     * Sets the field to "0", asks the presenter to recalculate with 0, restores the use-all label
     * and clears every wallet selection value.
     */
    private fun resetWallet() {
        rt_charge_wallet_value.setText("0")
        rt_charge_wallet_value.setSelection(rt_charge_wallet_value.text.length)
        requestBalanceUpdate(0.0)

        messageLoader.setMessage(
                applicationContext,
                "international.transfer.amount.wallet.btn.useAll",
                btnWallet
        )
        walletUseCancel = "use"

        isWalletSelected = false
        complexAmount = 0.0
        isAllWallet = false
        showNewAmount()
    }

    /**
     * Detaches the watcher before clearing the field so that clearing does not trigger resetWallet
     * and presenter calls; onStart2 attaches it again.
     */
    override fun onPause() {
        super.onPause()

        rt_charge_wallet_value.removeTextChangedListener(amountWatcher)
        rt_charge_wallet_value.setText("")
    }

    /**
     * With balance 5000 and planPrice 8000 the field gets the balance; with balance 10000 it gets
     * 8000. Either way the presenter is asked with the full walletBalance, and RegisterCheck runs
     * on every use.
     */
    private fun toggleWalletUse() {
        if (walletUseCancel == "use") {
            val wallet = if (walletBalance >= planPrice) "$planPrice" else "$walletBalance"
            rt_charge_wallet_value.setText(TextFormatter.formatAmountInput(wallet))
            requestBalanceUpdate(walletBalance)
            RegisterCheck.check(retrofitService, this, "mvno")
            messageLoader.setMessage(
                    applicationContext,
                    "btn.cancel",
                    btnWallet
            )
            walletUseCancel = "cancel"
        } else if (walletUseCancel == "cancel") {
            resetWallet()
        }
    }

    /**
     * Auto charge on sets isOnce to false and switches the checkbox colour and wrapper border.
     */
    private fun setAutoChargeOn() {
        isOnce = false
        checkAutoCharge.apply {
            setTextColor(ContextCompat.getColor(this@MobileJoinPayActivity, R.color.mobile))
            isChecked = true
        }
        auto_charge_wrapper.background = ContextCompat.getDrawable(this@MobileJoinPayActivity, R.drawable.white_radius_3_stroke_mobile)
    }

    private fun setAutoChargeOff() {
        isOnce = true
        checkAutoCharge.apply {
            setTextColor(ContextCompat.getColor(this@MobileJoinPayActivity, R.color.grey3))
            isChecked = false
        }
        auto_charge_wrapper.background = ContextCompat.getDrawable(this@MobileJoinPayActivity, R.drawable.white_radius_3)
    }

    private fun showNewAmount() {
        v_regular_amount.visibility = View.VISIBLE
    }

    private fun hideNewAmount() {
        v_regular_amount.visibility = View.GONE
    }

    /**
     * Picks the presenter call by mode; isCharge is tested first, so it takes precedence when both
     * flags are set.
     */
    private fun requestBalanceUpdate(balance: Double) {
        when {
            isCharge -> presenter.setMaximumAmount(balance, getWithdrawLimit())
            isPlanChange -> presenter.setMinimumAmount(balance, planSeq)
            else -> presenter.setBalance(balance)
        }
    }

    /**
     * Sets up the screen in order: listeners, labels and a cleared method, then a refresh unless
     * returning from AutoPayActivity, then wallet and account loads. Removing the watcher before
     * adding it keeps one copy attached across repeated calls. Last, the initial amount is
     * requested by mode with a null balance.
     */
    override fun onStart2() {
        setupClickListeners()
        bindLabels()

        resetPaymentMethods()

        if (isAutoPayOpen.not() && shouldRefresh) {
            presenter.refreshView()
        }
        isAutoPayOpen = false
        shouldRefresh = true
        presenter.getWalletInfo()
        presenter.requestAutoDebitAccounts()

        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
        TokenManager.attach(retrofitService, this)

        rt_charge_wallet_value.removeTextChangedListener(amountWatcher)
        rt_charge_wallet_value.addTextChangedListener(amountWatcher)

        resetWalletState()

        if (isCharge) {
            presenter.setMaximumAmount(null, getWithdrawLimit())
        } else if (isPlanChange) {
            presenter.setMinimumAmount(null, planSeq)
        } else {
            presenter.submitWithdraw()
        }
    }

    override fun showAutoDebitEmpty() {
        payment_card_bank_transfer.visibility = View.GONE
    }

    override fun showConnectionError() {
        payment_card_bank_transfer.visibility = View.VISIBLE
    }

    /**
     * Records whether the presenter allows auto charge; the Next button reads it.
     */
    override fun setAutoChargeEnabled(enabled: Boolean) {
        isAutoChargeOn = enabled
    }

    /**
     * Reads the mode flags and planSeq from the intent. planSeq defaults to 0;
     * requestBalanceUpdate passes it on unchanged, while the Next button sends it as null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_pay)

        presenter = MvnoPayPresenterImpl(this, this, retrofitService)

        TokenManager.attach(retrofitService, this)

        // Registers this activity as the one current() returns.
        instance = this

        isCharge = intent.getBooleanExtra("isCharge", false)
        isPlanChange = intent.getBooleanExtra("isPlanChange", false)
        planSeq = intent.getLongExtra("planSeq", 0)
        Logger.debug("pay page planSeq : $planSeq")
    }


    /**
     * Holds the most recently created activity so other code can reach it through current(); it is
     * cleared when that activity is destroyed.
     */
    companion object {
        private var instance: MobileJoinPayActivity? = null

        fun current() : MobileJoinPayActivity? {
            return instance
        }
    }
}
