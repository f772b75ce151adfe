/*
 * Collects a transfer amount typed either as the KRW sending figure or as the receiving-currency
 * figure, optionally covers part of the total from a wallet balance, and takes a purpose code
 * before moving on to the method screen. Three TextWatchers turn user edits into presenter
 * requests, and AmountView overrides write the presenter's results back into the fields and
 * summary. The transaction from the intent, walletBalance, depositAmount and walletMode are shared
 * state that the watchers, the wallet button and the summary all read. onCreate installs the
 * presenter, and onStart2 then reads the transaction before any step that dereferences it.
 */
package com.welrania.coinshot.view.international.second.amount.uzbek

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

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
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.international.InternationalSecondFragment
import com.welrania.coinshot.view.international.second.amount.WalletTransferableDialog
import com.welrania.coinshot.view.international.second.method.InternationalMethodActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.android.synthetic.main.activity_international_second_amount_uz.*
import org.koin.android.ext.android.inject

class InternationalAmountUzActivity : AppCompatActivity() , AmountView {
    companion object {
        /**
         * Static flag returned by isDialogOpen; onStart2 resets it to false, and this class never
         * sets it to anything else.
         */
        var flag: Boolean? = false
        // 전역 접근용 instance
        var internationalAmountActivity: InternationalAmountUzActivity? = null
            /**
             * The setter is private, so only this class can publish or clear the shared instance.
             */
            private set
    }
    /**
     * Holds the last message from showSendingAmountError, so the Next button can show it in a
     * toast after the error text is gone from view.
     */
    private var sendingError: String = ""
    private var receivingError: String = ""

    // 현재 선택된 용도 코드(용도 스피너)
    private var selectedPurposeCode = ""

    // 지갑 사용/취소 모드 상태
    private var walletMode = "use"

    // Presenter 및 서비스
    private lateinit var presenter: AmountPresenter
    /**
     * Filled from the "response" intent extra in onStart2; most uses dereference it with !!, so
     * they must run after onStart2.
     */
    private var transaction: Transaction? = null
    private val retrofitService: RetrofitService by inject()

    // 라벨 로더
    private val labels = MessageLoader

    // 지갑 잔액
    private var walletBalance: Long = 0

    // 예치금액
    private var depositAmount: String = "0"

    /**
     * Passed to every calculateAmount call; the shown code never changes it from 0.
     */
    private var decimalPlaces = 0



    /**
     * Recalculates from a user-typed KRW amount and reformats the field in place.
     */
    private val sendingWatcher = object : TextWatcher
    {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun afterTextChanged(s: Editable?)
        {
            // An empty field skips calculation but still runs validation, which disables Next.
            if (s != null && s.toString() != "")
            {
                // Only edits made while this field has focus are sent for calculation. Text
                // written by applyForeignCalculate or showMaxAmounts also passes through here, but
                // it is ignored unless the field is focused, so the two amount fields do not keep
                // recalculating each other.
                if (etSendingAmount.isFocused)
                {
                    // Strips grouping commas and all Unicode space separators before parsing, so
                    // "1,000 000" becomes 1000000.0. A parse failure throws.
                    val krwAmount = s.toString().replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
                    // The foreign amount is passed as 0.0 and "krw" marks the sending side as the
                    // source.
                    presenter.calculateAmount(krwAmount, 0.0, decimalPlaces,"krw")
                    // The watcher is detached around setText; otherwise writing the formatted text
                    // would call afterTextChanged again and recurse.
                    etSendingAmount.removeTextChangedListener(this)
                    etSendingAmount.setText(TextFormatter.formatAmountInput(s.toString()))
                    // setText puts the cursor at the start, so it is moved back to the end for
                    // continued typing.
                    etSendingAmount.setSelection(etSendingAmount.text.length)
                    validateSendingAmount()
                    etSendingAmount.addTextChangedListener(this)
                }
            }
            else
            {
                validateSendingAmount()
            }
        }
    }

    /**
     * Mirror of sendingWatcher for the receiving field, with the "foreign" mode and the KRW
     * argument at 0.0. An empty value here does nothing, not even validation.
     */
    private val receivingWatcher = object : TextWatcher
    {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun afterTextChanged(s: Editable?)
        {
            if (s != null && s.toString() != "")
            {
                if (etReceivingAmount.isFocused)
                {
                    val foreignAmount = s.toString().replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
                    presenter.calculateAmount(0.0, foreignAmount, decimalPlaces,"foreign")
                    etReceivingAmount.removeTextChangedListener(this)
                    etReceivingAmount.setText(TextFormatter.formatAmountInput(s.toString()))
                    etReceivingAmount.setSelection(etReceivingAmount.text.length)
                    validateReceivingAmount()
                    etReceivingAmount.addTextChangedListener(this)
                }
            }
        }
    }


    /**
     * Handles a wallet amount typed by hand. It clamps the amount, sends it to the presenter and
     * switches the wallet button between use and cancel.
     */
    private val walletWatcher = object : TextWatcher
    {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int)
        {
        }

        override fun afterTextChanged(editable: Editable?)
        {
            if (editable != null && editable.toString() != "")
            {
                // Text that reaches the field by code while it has no focus, such as from
                // showCalculate or toggleWalletUse, ends here with no presenter call.
                if (!etWalletAmount.isFocused)
                {
                    return
                }
                // A wallet amount only counts once a sending amount exists, because depositAmount
                // comes from that calculation.
                val text = etSendingAmount.text.toString().trim()
                if (text != "")
                {
                    val value = editable.toString().replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
                    val depositValue = depositAmount.replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
                    labels.setMessage(applicationContext, "btn.cancel", btnWallet)
                    walletMode = "cancel"
                    etWalletAmount.removeTextChangedListener(this)
                    // Clamp to the smaller cap. With a balance of 20000, a deposit of 30000 and
                    // 25000 typed, the first branch applies the 20000 balance. With a balance of
                    // 50000, a deposit of 30000 and 40000 typed, the second branch caps it at
                    // 30000. Otherwise the typed value stands.
                    if (value > walletBalance && walletBalance <= depositValue)
                    {
                        presenter.putComplexAmount(walletBalance.toDouble(), transaction!!.tid)
                        etWalletAmount.setText(TextFormatter.formatAmountInput(walletBalance.toString()))
                    }
                    else if (value > depositValue)
                    {
                        presenter.putComplexAmount(depositValue, transaction!!.tid)
                        etWalletAmount.setText(TextFormatter.formatAmountInput(depositValue.toString()))
                    }
                    else
                    {
                        presenter.putComplexAmount(value, transaction!!.tid)
                        etWalletAmount.setText(TextFormatter.formatAmountInput(editable.toString()))
                    }
                    etWalletAmount.setSelection(etWalletAmount.text.length)
                    etWalletAmount.addTextChangedListener(this)
                    // The early return keeps the button in cancel mode; the reset to use mode
                    // below runs only for the no-sending-amount and cleared-field paths.
                    return
                }
                // With no sending amount, the typed value is replaced by "0" and the user is told
                // to enter a send amount first.
                etWalletAmount.removeTextChangedListener(this)
                etWalletAmount.setText("0")
                etWalletAmount.setSelection(etWalletAmount.text.length)
                etWalletAmount.addTextChangedListener(this)
                labels.showMessageToast(applicationContext,  "message.enter.send.amount")
            }
            else
            {
                // Clearing the field is treated as using no wallet: it shows "0" and sends 0.0 to
                // the presenter.
                etWalletAmount.removeTextChangedListener(this)
                etWalletAmount.setText("0")
                etWalletAmount.setSelection(etWalletAmount.text.length)
                etWalletAmount.addTextChangedListener(this)
                presenter.putComplexAmount(0.0, transaction!!.tid)
            }
            labels.setMessage(applicationContext,"international.transfer.amount.wallet.btn.useAll",btnWallet)
            walletMode = "use"
        }
    }

    /**
     * An empty field disables Next. Any other value enables it, even one outside the limits; the
     * range check only recolours the underline.
     */
    private fun validateReceivingAmount()
    {
        if (etReceivingAmount.text.toString() == "")
        {
            btnNext.isEnabled = false
            return
        }
        btnNext.isEnabled = true
        val amount = etReceivingAmount.text.toString().replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
        val limit = transaction!!.receiving_amount_limit
        val minReceivingAmount = limit.min
        val maxReceivingAmount = limit.max
        // Both bounds are inclusive. With min 10000 and max 5000000, 10000 and 5000000 pass and
        // 9999 fails.
        val isValid = amount <= maxReceivingAmount && minReceivingAmount <= amount
        val receivingAmountBox = layoutReceivingAmount
        if (isValid)
        {
            receivingAmountBox.background  = ResourcesCompat.getDrawable(
                resources, R.drawable.down_line_back_primary ,null)
            // A valid value hides the error text, which is what the Next button checks. An invalid
            // value leaves the text as it was.
            tvReceivingError.visibility = View.GONE

        }
        else
        {
            receivingAmountBox.background  = ResourcesCompat.getDrawable(
                resources, R.drawable.down_line_back_red ,null)
        }
    }

    /**
     * Same rules as validateReceivingAmount, applied to the sending field and
     * sending_amount_limit.
     */
    private fun validateSendingAmount()
    {
        if (etSendingAmount.text.toString() == "")
        {
            btnNext.isEnabled = false
            return
        }
        btnNext.isEnabled = true
        val amount = etSendingAmount.text.toString().replace(",", "").replace("\\p{Z}".toRegex(),"").toDouble()
        val limit = transaction!!.sending_amount_limit
        val minSendingAmount = limit.min
        val maxSendingAmount = limit.max
        val isValid = amount <= maxSendingAmount && minSendingAmount <= amount
        val sendingAmountBox = layoutSendingAmount
        if (isValid)
        {
            sendingAmountBox.background  = ResourcesCompat.getDrawable(
                resources, R.drawable.down_line_back_primary ,null)
            tvSendingError.visibility = View.GONE

        }
        else
        {
            sendingAmountBox.background  = ResourcesCompat.getDrawable(
                resources, R.drawable.down_line_back_red ,null)

        }
    }

    /**
     * Only the layout, presenter and token refresh are set up here; views are bound and the
     * transaction is read in onStart2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_second_amount_uz)
        // onItem must run before anything that touches the lateinit presenter, onResume included.
        onItem(AmountPresenterImpl(this,this,retrofitService))
        TokenManager.refreshIfExpired(retrofitService,this)
        // Firebase 화면 이벤트 기록
        FirebaseAnalytics.getInstance(this).logEvent("international_second",Bundle())

    }

    /**
     * Watchers are detached while paused. They are attached again only in setupAmountInputs, which
     * onStart2 calls.
     */
    override fun onPause() {
        super.onPause()
        etSendingAmount.removeTextChangedListener(sendingWatcher)
        etReceivingAmount.removeTextChangedListener(receivingWatcher)
        etWalletAmount.removeTextChangedListener(walletWatcher)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
        Logger.debug("onResume")
    }

    /**
     * AmountView override that binds the whole screen. The transaction is read first because the
     * later steps dereference it.
     */
    override fun onStart2() {
        // The cast throws if the progressLayout container does not hold an
        // InternationalSecondFragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.progressLayout) as InternationalSecondFragment
        // A missing or wrongly typed "response" extra makes this non-null cast throw.
        transaction = intent.getSerializableExtra("response") as Transaction
        internationalAmountActivity = this
        flag = false
        // 1) 입력 필드 초기 설정
        bindFocusListeners()
        setupAmountInputs()
        // 2) 버튼 리스너
        bindClickListeners()
        // 3) 라벨 적용 (다국어)
        applyLabels()
        // 4) 거래 정보 표시, 지갑정보 및 용도 조회
        bindTransactionInfo()
        fragment.setStepTitle()
        presenter.getWalletInfo()
        // The presenter is given the purpose list from the transaction; showPurposeList is the
        // override that fills the spinner.
        presenter.setPurposeList(transaction!!.purpose_list)
        // 5) 네비게이션 헤더 바인딩
        NavigationHeaderBinder.bindHeader(navView,this,retrofitService)
    }

    /**
     * The identity check keeps an older instance being destroyed from clearing a newer instance
     * that already replaced it.
     */
    override fun onDestroy(){
        super.onDestroy()
        labels.dispose()
        presenter.release()
        TokenManager.disposeRefresh() // 토큰 매니저 제거
        if (internationalAmountActivity === this) internationalAmountActivity = null

    }


    /**
     * Reads the chosen item from the adapter view and keeps only its code for putPurpose.
     */
    private fun onSpinnerItemSelected(purposeList: List<SpinnerData>,
                                      parent: AdapterView<*>?,
                                      view: View?,
                                      position: Int,
                                      id: Long)
    {
        val selected = parent!!.getItemAtPosition(position) as SpinnerData
        selectedPurposeCode = selected.code
    }


    /**
     * An open end-side drawer takes the back press first; otherwise the normal back navigation
     * runs.
     */
    override fun onBackPressed()
    {
        val drawer = drawerLayout
        if (drawer.isDrawerOpen(Gravity.END))
        {
            drawer.closeDrawer(Gravity.END)
        } else
        {
            super.onBackPressed()
        }
    }


    /**
     * Removing each watcher before adding it keeps one registration per field when this runs
     * again.
     */
    private fun setupAmountInputs()
    {
        etSendingAmount.imeOptions = EditorInfo.IME_ACTION_DONE
        // 기존 TextWatcher 제거 후 새로 등록
        etSendingAmount.removeTextChangedListener(sendingWatcher)
        etReceivingAmount.removeTextChangedListener(receivingWatcher)
        etWalletAmount.removeTextChangedListener(walletWatcher)
        etSendingAmount.addTextChangedListener(sendingWatcher)
        etReceivingAmount.addTextChangedListener(receivingWatcher)
        etWalletAmount.addTextChangedListener(walletWatcher)
        // Returning false lets Enter go on to normal handling after the keyboard is hidden.
        etSendingAmount.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
            {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etSendingAmount.windowToken, 0)
            }
            false
        }
        // 언어 코드에 따라 지급 시간 표시 여부 결정

        if (PreferenceKey.LANGUAGE_CODE.getString(this)== "ru")
        {
            tvTransferTime.visibility = View.GONE

        }
        else
        {
            tvTransferTime.visibility = View.VISIBLE
        }
    }


    // 2) 초점 변경시 보더 색상 변경
    private fun bindFocusListeners()
    {
        // Losing focus sets a grey underline, which replaces a red one left by validation.
        etSendingAmount.setOnFocusChangeListener { v, focus ->
            if (focus)
            {
                layoutSendingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary,null)
            } else
            {
                layoutSendingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_grey6,null)
            }
        }

        etReceivingAmount.setOnFocusChangeListener { v, focus ->
            if (focus)
            {
                layoutReceivingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary,null)
            } else
            {
                layoutReceivingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_grey6,null)
            }
        }
    }

    // 3) 라벨 적용 (다국어 처리)
    private fun applyLabels()
    {
        // Each call fills one view with the text for its message key from MessageLoader.
        labels.setMessage(this,"label.inputTransferAmount",tvMainTitle)
        labels.setMessage(this,"label.sending",tvSendTitle)
        labels.setMessage(this,"label.receiving",tvReceiveTitle)
        labels.setMessage(this,"label.purpose",tvPurposeTitle)
        labels.setMessage(this,"international.transfer.amount.wallet.title",tvWalletTitle)
        labels.setMessage(this,"international.transfer.amount.wallet.availableBalance",tvWalletAvailableTitle)
        labels.setMessage(this,"international.transfer.amount.wallet.btn.useAll",btnWallet) // 버튼 라벨 설정
        labels.setMessage(this,"label.new",tvWalletNew)
        labels.setMessage(this,"international.transfer.amount.summary.wallet.title",tvWalletAmountTitle)
        labels.setMessage(this,"international.transfer.amount.summary.additionalPaymentAmount",tvAddAmountTitle)
        labels.setMessage(this,"label.inclusiveOfCoinshotFee",tvFeeTitle)
        labels.setMessage(this,"label.summary",tvSummaryTitle)
        labels.setMessage(this,"label.sendingAmount",tvSummaryAmountTitle)
        labels.setMessage(this,"label.total",tvTotalTitle)
        labels.setMessage(this,"label.rewardDiscount",tvUsedPointTitle)
        labels.setMessage(this,"label.payoutTime",tvPayoutTitle)

        labels.setMessage(this,"international.transfer.amount.pay.btn",btnNext)
        labels.setMessage(this,"international.transfer.amount.payback.title",tvBottomRewardTitle)
        labels.setMessage(this,"label.youWillGet",tvYouWill)
        labels.setWrappedMessage(this,"msg.point.instruction3",tvBottomRewardContent,"(",")")
    }

    // 4) 버튼 리스너
    private fun bindClickListeners() {
        // Proceeding requires both error texts to be hidden. The underline colour and the enabled
        // state of Next are not checked.
        btnNext.setOnClickListener { view ->
            if (tvReceivingError.visibility == View.GONE && tvSendingError.visibility == View.GONE) {
                presenter.putPurpose(transaction!!.tid, selectedPurposeCode)
            } else {
                // When both errors show, the receiving message is the one toasted.
                Toast.makeText(
                    this,
                    if (tvReceivingError.visibility == View.VISIBLE)  receivingError else sendingError,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        btnWallet.setOnClickListener { view ->
            toggleWalletUse()
        }
    }

    /**
     * AmountView override that fills the summary from a calculation and caches depositAmount for
     * the wallet logic.
     */
    @SuppressLint("SetTextI18n")
    override fun showCalculate(response: Calculate)
    {
        // depositAmount keeps the formatted text; the wallet code strips commas and spaces again
        // before parsing it.
        depositAmount = TextFormatter.formatAmountInput(response.deposit_amount.toString())
        val sendingAmountText =  TextFormatter.formatAmountInput(response.sending_amount.toString())
        val feeFromText =  TextFormatter.formatAmountInput(response.from_fee_origin.toString())
        val currencyCode = response.receiving_currency
        val rate = response.rate
        val rateFormatted = String.format("%.5f",rate)
        val rateLabel = " 1 $currencyCode=$rateFormatted KRW"
        // Reward points are truncated toward zero: a sending amount of 1000000 at a saving rate of
        // 0.001 gives 1000.
        val point = (response.sending_amount * transaction!!.reward_point.saving_rate).toInt()
        tvSummaryAmount.text = "$sendingAmountText KRW"
        tvTotal.text = "$depositAmount KRW"
        tvFee.text = "($feeFromText) KRW"
        // A null wallet amount leaves the wallet summary line as it was; 0.0 updates the summary
        // but keeps the current field text.
        if (response.wallet_amount != null)
        {
            tvWalletAmount.text ="-" +  TextFormatter.formatAmountInput(response.wallet_amount.toString()) + " KRW"
            if (response.wallet_amount != 0.0)
            {
                etWalletAmount.setText(TextFormatter.formatAmountInput(response.wallet_amount.toString()))
            }
        }
        if (response.complex_amount != null)
        {            tvAddAmount.text = TextFormatter.formatAmountInput(response.complex_amount.toString()) + " KRW"
        }
        labels.prependMessage(this,"label.points",tvBottomReward, "$point ")
        labels.appendMessage(this,"label.exchangeRate", tvRate,rateLabel) // 환율 라벨 설정
        // When the fee is not included it is shown as an addition. Only for the "uz" language code
        // is the fee title also replaced.
        if (!response.fee_included)
        {
            tvFee.text = "+ $feeFromText" + "  KRW"
            if (PreferenceKey.LANGUAGE_CODE.getString(this@InternationalAmountUzActivity) == "uz")
            {
                labels.setMessage(this,"label.serviceFee",tvFeeTitle)
            }
        }
        // 이벤트 할인 정보
        if (response.event_active && response.from_fee_message != null)
        {
            tvFeeEventMessage.visibility = View.VISIBLE
            tvFeeDiscount.visibility = View.VISIBLE
            tvFeeEventMessage.text = response.from_fee_message
            tvFeeDiscount.text = "- " + TextFormatter.formatAmountInput(response.from_fee_discount.toString())+ "  KRW"
        }
        else
        {
            tvFeeEventMessage.visibility = View.GONE
            tvFeeDiscount.visibility = View.GONE
        }
    }

    /**
     * Fills the static transaction details. An empty or null transfer-time description keeps the
     * text already in the layout.
     */
    private fun bindTransactionInfo() {
        transaction?.let {
            tvReceivingCurrency.text = it.receiving_currency
            tvMethod.text = it.remittance_method.name
            it.reward_point.point
            if (it.transfer_time_desc != null && it.transfer_time_desc != "") {
                tvTransferTime.text = it.transfer_time_desc
            }
        }
    }

    /**
     * Button action that moves between using the most wallet funds possible and using none.
     * walletMode holds "use" or "cancel" to choose the branch.
     */
    private fun toggleWalletUse() {
        val openAmount =
            etSendingAmount.text.toString().trim()
        if (!openAmount.equals("")) {
            if (walletMode == "use") {
                val depositTxt = depositAmount
                val es =
                    depositTxt.replace(",", "").replace("\\p{Z}".toRegex(), "").toDouble()
                // The amount used is the smaller of balance and deposit. With a balance of 50000
                // and a deposit of "30,000", the field gets 30000.0 and the presenter gets
                // 30000.0.
                if (walletBalance > es) {
                    etWalletAmount.setText(TextFormatter.formatAmountInput(es.toString()))
                } else {
                    etWalletAmount.setText(TextFormatter.formatAmountInput(walletBalance.toString()))
                }

                // These writes happen without focus on the wallet field, so walletWatcher does not
                // send a second request.
                presenter.putComplexAmount(minOf(walletBalance.toDouble(), es), transaction!!.tid)
                labels.setMessage(applicationContext, "btn.cancel", btnWallet)
                walletMode = "cancel"
            } else if (walletMode == "cancel") {
                presenter.putComplexAmount(0.0, transaction!!.tid)
                etWalletAmount.setText("0")
                labels.setMessage(
                    applicationContext,
                    "international.transfer.amount.wallet.btn.useAll",btnWallet
                )
                walletMode = "use"
            }
        } else {
            labels.showMessageToast(this,"message.enter.send.amount")

        }
    }


    // 각종 UI 상태 초기화
    override fun clearErrors() {

        layoutReceivingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary,null)
        layoutSendingAmount.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary,null)
        tvReceivingError.visibility = View.GONE
        tvSendingError.visibility = View.GONE
    }

    // Calculate 적용: 받는금액 / 보내는금액 필드 갱신
    override fun applyKrwCalculate(response: Calculate) {
        val formattedForeignAmount = TextFormatter.formatAmountInput(response.receiving_amount.toString())
        etReceivingAmount.setText(formattedForeignAmount)
        etReceivingAmount.setSelection(etReceivingAmount.text.length)
    }

    override fun showKrwCalculateError() {
        // Shows "0" in the receiving field, but the watcher does not validate it.
        etReceivingAmount.setText("0")
    }
    /**
     * Reverse of applyKrwCalculate: the computed KRW amount goes into the sending field.
     */
    override fun applyForeignCalculate(response: Calculate) {
        val formattedKrwAmount = TextFormatter.formatAmountInput(response.sending_amount.toString())
        etSendingAmount.setText(formattedKrwAmount)
        etSendingAmount.setSelection(etSendingAmount.text.length)
    }

    override fun showForeignCalculateError() {
        etSendingAmount.setText("0")
    }


    /**
     * Writes the raw Double text without formatting, receiving field first. The watchers skip it
     * unless a field has focus.
     */
    override fun showMaxAmounts(sendingAmount: Double, receivingAmount: Double) {
        etReceivingAmount.setText(receivingAmount.toString())
        etSendingAmount.setText(sendingAmount.toString())

    }

    /**
     * Passes only the transaction id on and leaves this activity on the back stack.
     */
    override fun onPurposeSaved() {
        val intent = Intent(this@InternationalAmountUzActivity, InternationalMethodActivity::class.java)
        intent.putExtra("tid",transaction!!.tid)
        startActivity(intent)
    }


    override fun isDialogOpen(): Boolean? {
        return flag
    }


    // 지갑 정보 처리
    override fun showWalletInfo(walletInfo: WalletInfo) {
        walletBalance = walletInfo.balance// 기존 TextView 값도 갱신
        tvWalletBalance.text = TextFormatter.formatAmountInput(walletInfo.balance.toString()) + " KRW"
        val plusimg = ivWalletInfo
        plusimg.setOnClickListener { view ->
            WalletTransferableDialog(this@InternationalAmountUzActivity, R.style.DialogTransparent, walletInfo.max).show()
        }
    }
    /**
     * Shows the message and also stores it, so the Next button can toast it later.
     */
    override fun showReceivingAmountError(msg: String) {
        layoutReceivingAmount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red ,null)
        tvReceivingError.visibility = View.VISIBLE
        tvReceivingError.text = msg
        receivingError = msg
    }

    /**
     * An empty list throws at index 0. The first item's code is selected by default until the user
     * picks another.
     */
    override fun showPurposeList(purposeList: List<SpinnerData>) {
        val purposeAdapter = ArrayAdapter(this@InternationalAmountUzActivity, android.R.layout.simple_dropdown_item_1line, purposeList)
        val purposeSpinner = spinnerPurpose
        purposeSpinner.setAdapter(purposeAdapter)
        purposeSpinner.setHint(purposeList[0].name)
        selectedPurposeCode = purposeList[0].code
        // Selection comes from a dropdown item click. The position indexes the adapter's
        // filtered list, so the item is read from the adapter view, not from purposeList.
        purposeSpinner.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onSpinnerItemSelected(purposeList, parent, view, position, id)
        }
    }

    /**
     * Gives other code access to the lateinit presenter; it throws if onItem has not run yet.
     */
    fun getPresenter(): AmountPresenter {
        return presenter
    }

    override fun onItem(presenter: AmountPresenter) {
        this.presenter = presenter
    }

    /**
     * Throws if called before onStart2 has read the transaction.
     */
    override fun getTransaction(): Transaction {
        return transaction!!
    }


    override fun showSendingAmountError(msg: String) {
        layoutSendingAmount.background = ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red ,null)
        tvSendingError.visibility = View.VISIBLE
        tvSendingError.text = msg
        sendingError = msg
    }

    /**
     * Updates only the summary lines; the wallet input field is left unchanged.
     */
    override fun onComplexAmountSaved(response: Calculate) {
        if (response.wallet_amount != null) {
             tvWalletAmount.text = "-" + TextFormatter.formatAmountInput(response.wallet_amount.toString()) + " KRW"
        }
        if (response.complex_amount != null) {
            tvAddAmount.text =  TextFormatter.formatAmountInput(response.complex_amount.toString()) + " KRW"
        }
    }
}
