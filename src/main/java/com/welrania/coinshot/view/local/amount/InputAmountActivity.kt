/*
 * Collects the amount for a local transfer and the payment method (wallet or registered auto-debit
 * account), then hands the user on to the wallet or account screen chosen by the launching
 * intent's "type" extra. It implements AutoDebitAmountView: user input is pushed into
 * AutoDebitAmountPresenter (amount, method type, account seq, each tagged with accessKey), and the
 * presenter calls back to show wallet info, fees, errors and the saved seq. Selection state lives
 * in the walletSelected/accountSelected flags, which the send button handler reads, not the
 * button's background. onCreate must build the presenter before onStart2 or onResume use it.
 */
package com.welrania.coinshot.view.local.amount

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.AutoDebitPopups
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.local.account.LocalAccountActivity
import com.welrania.coinshot.view.local.amount.autodebit.AutoPayActivity
import com.welrania.coinshot.view.local.wallet.LocalWalletActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.welrania.coinshot.view.wallet.setting.WalletSettingActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject

class InputAmountActivity : AppCompatActivity(), AutoDebitAmountView {

    /**
     * walletSelected and accountSelected are set only as a pair by selectWalletMethod,
     * selectAccountMethod and resetPaymentMethods, so at most one is true.
     */
    private var walletSelected = false
    private var accountSelected = false
    /**
     * True while AutoPayActivity is open or after it returned an account; onStart2 then keeps the
     * account method selected and skips reloading presenter data.
     */
    private var autoPayOpen = false
    /**
     * Set false by openAutoPay and not set back to true anywhere here, so after the account picker
     * has been opened, loadPresenterData no longer reloads.
     */
    private var loadEnabled = true
    private var hasRegisteredAccount = false
    private var autoWithdraw = false
    private var autoDebitAccount: AutoDebitAccount? = null
    /**
     * Amount as last confirmed by showTransactionSaved, and reset to 0 by showErrorCode;
     * updateSendButton and the wallet balance check read this, not the live text.
     */
    private var amount: Double = 0.0
    private var walletBalance: Long = 0
    /**
     * Comes from the "wallet_transfer" intent extra; onPostComplete uses it to force the wallet
     * method.
     */
    private var walletTransfer: Boolean = false
    lateinit var presenter: AutoDebitAmountPresenter
    /**
     * Replaces the presenter built in onCreate with the one passed in.
     */
    override fun onItem(item: AutoDebitAmountPresenter) { presenter = item }
    private var errorMessage: String = ""
    /**
     * Transaction key from showTransactionKey; sent with every presenter put call and passed to
     * the next screen as "key".
     */
    private var accessKey: String = ""
    private var codeNames: ArrayList<CodeName> = ArrayList()

    /**
     * Holds the MessageLoader object, used for localized labels and toasts.
     */
    private val labels = MessageLoader

    private val retrofitService: RetrofitService by inject()



    /**
     * Watches etAmount. It reformats the text and pushes the raw number to the presenter, but only
     * while the field has focus, so programmatic setText calls elsewhere do not trigger a put.
     */
    private val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s == null || s.toString() == "") findViewById<TextView>(R.id.tvAmountHint).visibility = View.VISIBLE
            else if (findViewById<EditText>(R.id.etAmount).isFocused) {
                // Commas, dots and then Unicode separator characters (\p{Z}) are stripped before
                // parsing. For example, "12,000" becomes 12000.
                val amount = findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "").replace(".", "")
                presenter.putAmount(amount.replace("""\p{Z}""".toRegex(), "").toLong(), accessKey)

                findViewById<TextView>(R.id.tvAmountHint).visibility = View.GONE
                // The watcher is detached before setText; otherwise writing the formatted text
                // would call afterTextChanged again and recurse.
                findViewById<EditText>(R.id.etAmount).removeTextChangedListener(this)
                findViewById<EditText>(R.id.etAmount).setText(TextFormatter.formatAmountInput(s.toString()))
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start.
                findViewById<EditText>(R.id.etAmount).setSelection(findViewById<EditText>(R.id.etAmount).text.length)
                findViewById<EditText>(R.id.etAmount).addTextChangedListener(this)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Clears both method selections and greys out both cards. The send button gets the disabled
     * background, but it stays clickable, because the click handler checks the flags.
     */
    private fun resetPaymentMethods() {
        val grey = ContextCompat.getColor(this, R.color.grey3)

        findViewById<ConstraintLayout>(R.id.clWalletMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        findViewById<TextView>(R.id.tvWalletTitle).setTextColor(grey)
        findViewById<TextView>(R.id.tvWalletSetting).setTextColor(grey)
        findViewById<TextView>(R.id.tvWalletBalance).setTextColor(grey)
        findViewById<ImageView>(R.id.ivWalletIcon).setImageResource(R.drawable.icon_wallet_grey)
        findViewById<ImageView>(R.id.ivWalletInfo).setImageResource(R.drawable.ic_info)
        walletSelected = false

        findViewById<ConstraintLayout>(R.id.clAutoDebitMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(grey)
        findViewById<TextView>(R.id.tvAutoAccountNumber).setTextColor(grey)
        findViewById<TextView>(R.id.tvAutoBankName).setTextColor(grey)
        accountSelected = false

        findViewById<Button>(R.id.btnTransfer).background = ContextCompat.getDrawable(this, R.drawable.big_button_back_disabled)

    }

    private fun submitTransfer(state: String) {
        // Only commas are stripped here, and the text is trimmed. Blank text maps to 0, so
        // choosing a method before typing still records the type with amount 0.
        val tmp = findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "")

        val amount = if (tmp.trim() != "") tmp.trim().toLong() else 0L

        presenter.putType(state, amount, accessKey)
    }

    private fun loadPresenterData() {
        // Loads the auto-debit list and posts the transaction only on a normal start. This is
        // skipped on return from the account picker so the chosen account is not overwritten.
        if (!autoPayOpen && loadEnabled) {
            presenter.loadAutoDebitList()
            presenter.postTransaction()
        }

    }

    /**
     * Called from every onStart2. Each setOnClickListener replaces the previous listener, so
     * repeated calls do not stack handlers.
     */
    private fun bindClickListeners() {
        // Checks run in this order: a valid amount, then a chosen method, then the method-specific
        // rules. Only after all of them is the amount saved and the next step started.
        findViewById<Button>(R.id.btnTransfer).setOnClickListener { view ->
            if ( findViewById<TextView>(R.id.tvAmountError).visibility !=View.VISIBLE && findViewById<EditText>(R.id.etAmount).text.toString().trim().toString() != "" ) {
                if (accountSelected || walletSelected) {

                    // Choosing the account method with no registered auto-debit account shows
                    // CancelAutoDebitDialog instead of continuing.
                    if ( accountSelected && !hasRegisteredAccount) {

                        val dialog = CancelAutoDebitDialog(this)

                        dialog.show()
                    }

                    else if (walletSelected && !autoWithdraw && amount > walletBalance.toDouble()) {
                        // 지갑 선택시 잔액이 부족

                        labels.showMessageToast(this, "message.wallet.balance.lack")
                    }

                    else {
                        // amount 값 저장

                        var tmp = findViewById<EditText>(R.id.etAmount).text.toString()

                        // Commas and Unicode separators are removed before toLong. For example,
                        // "1,500,000" becomes 1500000.
                        tmp = tmp.replace(",", "")
                        tmp = tmp.replace("""\p{Z}""".toRegex(), "")
                        presenter.putAmount(tmp.toLong(), accessKey)

                        // 자동이체신청 팝업 생성

                        if (accountSelected)  {
                            // For an account payment, AutoDebitPopups decides from the account's
                            // issue_date whether to show the delay popup. If it does, putSeq is
                            // not called on this tap.
                            if (
                                AutoDebitPopups.shouldShowPopup(
                                    dateString = autoDebitAccount?.issue_date
                                )
                            ) {

                                AutoDebitPopups.showTransferDelayPopup(
                                    context = this,
                                    dateString = autoDebitAccount?.issue_date
                                )

                            } else {
                                // A missing account sends seq 0. The account path goes through
                                // presenter.putSeq, while the wallet path below calls onSeqSaved
                                // directly.
                                presenter.putSeq(autoDebitAccount?.seq ?: 0, accessKey)
                            }
                        }

                        else if (walletSelected) {
                            // A wallet payment needs no seq, so it moves straight to the next
                            // screen.
                            onSeqSaved()
                        }
                    }
                }

                else {

                    // No method chosen: the toast asks for one, and focus is moved to the method
                    // title to draw attention to it.
                    labels.showMessageToast(this, "message.choose.withdraw")

                    findViewById<TextView>(R.id.tvMethodTitle).clearFocus()
                    findViewById<TextView>(R.id.tvMethodTitle).requestFocus()
                }
            }

            else {

                // An error set by showErrorCode takes priority over the generic "enter amount"
                // prompt; hideLoading clears it back to "".
                if (errorMessage != "") Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()

                else {
                    labels.showMessageToast(this, "message.enter.send.amount")
                }

            }
        }

        // Tapping a method card selects it, refreshes the button state and records the type with
        // the presenter.
        findViewById<ConstraintLayout>(R.id.clWalletMethod).setOnClickListener { view ->
            selectWalletMethod()
            updateSendButton()
            submitTransfer("WALLET")
        }
        findViewById<ConstraintLayout>(R.id.clAutoDebitMethod).setOnClickListener { view ->
            selectAccountMethod()
            updateSendButton()
            submitTransfer("ACCOUNT")

            // Selecting the account card without any registered account opens the dialog at once,
            // on top of the selection above.
            if(!hasRegisteredAccount) {

                val dialog = CancelAutoDebitDialog(this)

                dialog.show()
            }
        }
        findViewById<ConstraintLayout>(R.id.clAutoCharge).setOnClickListener {
            // Shows the auto-charge explanation; the card is only visible when the wallet has
            // auto_withdraw set.
            val dialog = SimpleTitleDialog(this, "wallet.autoCharge.title", "wallet.autoCharge.content")
            dialog.show()
        }
        findViewById<ConstraintLayout>(R.id.clChangeAccount).setOnClickListener {
            openAutoPay()
        }
    }

    /**
     * Logs the "local_first" analytics event with the launch "type". That extra must be present,
     * because the !! throws if it is missing.
     */
    private fun logMethodEvent() {
        val analytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString("method", intent.getStringExtra("type")!!)

        analytics.logEvent("local_first", bundle)
    }

    private fun applyLabels() {
        // The same "label.inputTransferAmount" key fills both the screen title and the empty-field
        // hint.
        labels.setMessage(this, "label.inputTransferAmount", findViewById(R.id.tvTitle))
        labels.setMessage(this, "label.inputTransferAmount", findViewById(R.id.tvAmountHint))
        labels.setMessage(this, "transfer.label.sendingMoney", findViewById(R.id.tvSendTitle))

        labels.setMessage(this, "domestic.transfer.coinshotFee", findViewById(R.id.tvFeeTitle))
        labels.setMessage(this, "domestic.transfer.coinshotFee.accountNumber", findViewById(R.id.tvFeeInfo))

        labels.setMessage(this, "label.total", findViewById(R.id.tvSummaryTotalTitle))

        labels.setMessage(this, "domestic.transfer.withdraw.method", findViewById(R.id.tvMethodTitle))
        labels.setMessage(this, "domestic.pay.wallet", findViewById(R.id.tvWalletTitle))

        labels.setMessage(this, "wallet.charge.autoCharge", findViewById(R.id.tvAutoCharge))

        labels.setMessage(this, "domestic.transfer.pay.autoDebit", findViewById(R.id.tvAutoTitle))

        labels.setMessage(this, "label.transfer", findViewById(R.id.btnTransfer))
        labels.setMessage(this, "btn.select", findViewById(R.id.tvChange))
    }

    // wallet 선택
    private fun selectWalletMethod() {
        val grey = ContextCompat.getColor(this, R.color.grey3)
        val white = ContextCompat.getColor(this, R.color.white)

        findViewById<ConstraintLayout>(R.id.clWalletMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_85)
        findViewById<TextView>(R.id.tvWalletTitle).setTextColor(white)
        findViewById<TextView>(R.id.tvWalletSetting).setTextColor(white)
        findViewById<TextView>(R.id.tvWalletBalance).setTextColor(white)
        findViewById<ImageView>(R.id.ivWalletIcon).setImageResource(R.drawable.icon_wallet_white)
        findViewById<ImageView>(R.id.ivWalletInfo).setImageResource(R.drawable.ic_info_white)
        walletSelected = true

        findViewById<ConstraintLayout>(R.id.clAutoDebitMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(grey)
        findViewById<TextView>(R.id.tvAutoAccountNumber).setTextColor(grey)
        findViewById<TextView>(R.id.tvAutoBankName).setTextColor(grey)
        accountSelected = false

    }

    // account 선택
    private fun selectAccountMethod() {
        val grey = ContextCompat.getColor(this, R.color.grey3)
        val white = ContextCompat.getColor(this, R.color.white)

        findViewById<ConstraintLayout>(R.id.clWalletMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_85)
        findViewById<TextView>(R.id.tvWalletTitle).setTextColor(grey)
        findViewById<TextView>(R.id.tvWalletSetting).setTextColor(grey)
        findViewById<TextView>(R.id.tvWalletBalance).setTextColor(grey)
        findViewById<ImageView>(R.id.ivWalletIcon).setImageResource(R.drawable.icon_wallet_grey)
        findViewById<ImageView>(R.id.ivWalletInfo).setImageResource(R.drawable.ic_info)
        walletSelected = false

        findViewById<ConstraintLayout>(R.id.clAutoDebitMethod).background = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_85)
        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(white)
        findViewById<TextView>(R.id.tvAutoAccountNumber).setTextColor(white)
        findViewById<TextView>(R.id.tvAutoBankName).setTextColor(white)
        accountSelected = true
    }

    private fun setupEmpty() {
    }

    /**
     * The button looks enabled only for an amount from 1000 to 2000000 inclusive with a method
     * chosen. For example, 999.0 or no selection gives the disabled background, while 1000.0 with
     * the wallet selected gives the enabled one.
     */
    private fun updateSendButton() {
        // Allow button activate
        if (
            (amount in 1000.0..2000000.0) &&
            (accountSelected || walletSelected)
        ) {
            findViewById<Button>(R.id.btnTransfer).background = ContextCompat.getDrawable(this, R.drawable.big_button_back)
        } else {
            findViewById<Button>(R.id.btnTransfer).background = ContextCompat.getDrawable(this, R.drawable.big_button_back_disabled)
        }
    }

    // private function for open autopay
    private fun openAutoPay() {
        // Both flags are set before launching, so onStart2 on return keeps the account selected
        // and does not reload.
        autoPayOpen = true
        loadEnabled = false
        // The presenter's available account list and the current seq (0 when none) go to
        // AutoPayActivity. Its result arrives in onActivityResult under request code 100.
        val list = presenter.getAvailableAccounts()
        val intent = Intent(this, AutoPayActivity::class.java)
        intent.putExtra("account", list)
        val seq = autoDebitAccount?.seq ?: 0L
        intent.putExtra("seq", seq)
        startActivityForResult(intent, 100)
    }

    ///////////////////////////////////////////////////////////////
    ///// Interface Implementation ////////////////////////////////
    ///////////////////////////////////////////////////////////////
    override fun showErrorCode(code: String) {

        // Shows the error under the amount, greys the input and disables the button background.
        findViewById<TextView>(R.id.tvAmountError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAmountError).text = code
        findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(this, R.color.grey9))
        findViewById<TextView>(R.id.tvAmountCurrency).setTextColor(ContextCompat.getColor(this, R.color.grey9))
        // Resetting amount to 0 keeps updateSendButton disabled until a later showTransactionSaved
        // succeeds.
        amount = 0.0

        findViewById<Button>(R.id.btnTransfer).background = ContextCompat.getDrawable(this, R.drawable.big_button_back_disabled)

        this.errorMessage = code
    }
    /**
     * Runs each time the presenter restarts the view. It restores the method selection, reloads
     * data, rebinds listeners and labels, and refetches wallet info.
     */
    override fun onStart2() {
        if (autoPayOpen) selectAccountMethod()
        else resetPaymentMethods()

        loadPresenterData()
        setupEmpty()
        bindClickListeners()
        applyLabels()
        presenter.getWalletInfo()

        // Remove-then-add ensures exactly one watcher instance is attached, even after onPause
        // removed it or onStart2 ran before.
        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(amountWatcher)

        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, retrofitService)
    }

    /**
     * The next screen follows the launching intent's "type" extra, not the method card selected on
     * this screen. Any other value starts nothing.
     */
    override fun onSeqSaved() {
        // move to next view

        if (intent.getStringExtra("type") == "WALLET") {

            val newIntent = Intent(this, LocalWalletActivity::class.java)

            newIntent.putExtra("key", accessKey)

            startActivity(newIntent)

        } else if (intent.getStringExtra("type") == "ACCOUNT") {

            val newIntent = Intent(this, LocalAccountActivity::class.java)

            newIntent.putExtra("key", accessKey)
            // The bank list delivered earlier through showBankList is passed along. It stays empty
            // if that callback has not run yet.
            newIntent.putExtra("bankList", codeNames)

            startActivity(newIntent)
        }

    }

    override fun onPostComplete() {
        // In a wallet-launched transfer, the wallet method is forced and the auto-debit card is
        // hidden, so the account cannot be chosen.
        if (walletTransfer) {
            selectWalletMethod()
            updateSendButton()
            submitTransfer("WALLET")

            findViewById<ConstraintLayout>(R.id.clAutoDebitMethod).visibility = View.GONE
            Logger.debug("wallet transfer")
        }
    }

    override fun showWalletInfo(item: WalletInfo) {

        // Underlines the balance and the setting link, OR-ing the flag so that existing paint
        // flags are kept.
        findViewById<TextView>(R.id.tvWalletBalance).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvWalletSetting).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        findViewById<TextView>(R.id.tvWalletBalance)
            .text = "${TextFormatter.formatAmountInput(item.usable_amount.toString())} KRW"
        // usable_amount must be non-null here, or the !! throws. The stored balance feeds the
        // wallet balance check in the send handler.
        walletBalance = item.usable_amount!!

        // With auto_withdraw on, the link opens wallet settings and the auto-charge card appears.
        // Otherwise the link opens the charge method screen.
        if (item.auto_withdraw) {
            findViewById<ConstraintLayout>(R.id.clAutoCharge).visibility = View.VISIBLE
            labels.setMessage(this, "label.setting", findViewById(R.id.tvWalletSetting))

            findViewById<TextView>(R.id.tvWalletSetting).setOnClickListener {
                ActivityNavigator.startPage(this, WalletSettingActivity::class.java)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clAutoCharge).visibility = View.GONE
            labels.setMessage(this, "wallet.btn.charge", findViewById(R.id.tvWalletSetting))

            findViewById<TextView>(R.id.tvWalletSetting).setOnClickListener {
                ActivityNavigator.startPage(this, WalletChargeMethodActivity::class.java)
            }
        }

        // When true, the send handler skips the insufficient balance check.
        autoWithdraw = item.auto_withdraw
    }

    override fun showTransactionKey(key: String) {
        accessKey = key
    }

    // get transfer type
    override fun getType(): String {
        // Requires the "type" extra, like logMethodEvent.
        return intent.getStringExtra("type")!!
    }

    override fun showBankList(banks: ArrayList<CodeName>) {
        codeNames = banks
    }

    override fun hideLoading() {
        // Clears the error state set by showErrorCode. It uses INVISIBLE, not GONE, so the layout
        // does not shift, and the send handler checks this visibility.
        findViewById<TextView>(R.id.tvAmountError).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(this, R.color.grey3))
        findViewById<TextView>(R.id.tvAmountCurrency).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        errorMessage = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked; any OK result is expected to carry an AutoDebitAccount
        // under "item", or the !! and cast throw.
        if (resultCode == RESULT_OK) {
            // use new returned item
            val newItem = data!!.getParcelableExtra<Parcelable>("item") as AutoDebitAccount

            Logger.debug("result ok called $newItem")

            // autoPayOpen stays true, so the next onStart2 keeps the account method selected.
            showSelectedAccount(newItem)

        } else {
            // Cancelling clears autoPayOpen, so the next onStart2 resets the method selection. The
            // labels are restored from the previous account, or blank when there is none.
            autoPayOpen = false

            // update selection

            findViewById<TextView>(R.id.tvAutoBankName).text = autoDebitAccount?.bank_name ?: ""
            findViewById<TextView>(R.id.tvAutoAccountNumber).text = autoDebitAccount?.account_number ?: ""


            Logger.debug("result cancel called ")
        }
    }

    override fun showSelectedAccount(item: AutoDebitAccount) {
        // This becomes the account whose seq and issue_date the send handler uses.
        autoDebitAccount = item

        findViewById<TextView>(R.id.tvAutoBankName).text = item.bank_name
        findViewById<TextView>(R.id.tvAutoAccountNumber).text = item.account_number

    }

    override fun onBackPressed() {
        // Back closes the end-side navigation drawer first, and leaves the screen only when the
        // drawer is already closed.
        if ( findViewById<DrawerLayout>(R.id.drawer_layout36).isDrawerOpen(GravityCompat.END) ) {
            findViewById<DrawerLayout>(R.id.drawer_layout36).closeDrawer(GravityCompat.END)
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_amount)

        // The presenter must exist before onResume and onStart2 call into it.
        presenter =
            AutoDebitAmountPresenterImpl(
                this,
                this,
                retrofitService
            )

        TokenManager.refreshIfExpired(retrofitService, this)

        logMethodEvent()

        // Read once here; onPostComplete relies on it.
        walletTransfer = intent.getBooleanExtra("wallet_transfer", false)
        // Publishes this activity through the companion getInstance.
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()

        TokenManager.disposeRefresh()
        // Cleared only if it still points here, so a newer instance's reference survives an older
        // instance's destroy.
        if (instance === this) instance = null
    }

    override fun onPause() {
        super.onPause()
        // Stops amount edits made while paused from reaching the presenter; onStart2 re-attaches
        // the watcher.
        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
    }

    override fun onResume() {
        super.onResume()

        // Hands this view back to the presenter on each resume.
        presenter.onResult(this)
    }

    override fun setHasAvailableAccount(available: Boolean) {
        hasRegisteredAccount = available
    }

    override fun showTransactionSaved(item: DomesticTransaction) {

        // Shows the fee and the deposit total from the saved transaction.
        findViewById<TextView>(R.id.tvFee).text = "${TextFormatter.formatAmountInput(item.fee.toString())} KRW"

        findViewById<TextView>(R.id.tvSummaryTotal).text = "${TextFormatter.formatAmountInput(item.deposit_amount.toString())} KRW"

        // Recomputes amount from the field text, with commas and \p{Z} removed, only when it is
        // non-empty. For example, "25,000" gives 25000.0, which enables the button if a method is
        // selected.
        if (findViewById<EditText>(R.id.etAmount).text.toString() != "") {
            var tmp = findViewById<EditText>(R.id.etAmount).text.toString()
            tmp = tmp.replace(",", "")
            tmp = tmp.replace("""\p{Z}""".toRegex(), "")
            amount =  tmp.toDouble()
            updateSendButton()
        }

        // update fee info
        if (item.fee_message != null && item.fee_message != "") {
            findViewById<TextView>(R.id.tvFeeInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFeeInfo).text = item.fee_message
        } else findViewById<TextView>(R.id.tvFeeInfo).visibility = View.GONE
    }

    companion object {
        /**
         * Static reference to the live activity, set in onCreate and cleared in onDestroy; null
         * when none exists.
         */
        private var instance: InputAmountActivity? = null

        fun getInstance(): InputAmountActivity? {
            return instance
        }

    }

}
