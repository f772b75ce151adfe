/*
 * Drives the international transfer amount screen, where the user types either a KRW sending
 * amount or a foreign receiving amount, may spend part of a wallet balance and picks a transfer
 * purpose. Three TextWatchers read the user's typing, strip commas and Unicode space separators,
 * and pass numbers to the view model through requestCalculate or submitComplexWalletAmount.
 * LiveData observers write the results back into the fields with the matching watcher detached.
 * Shared fields link the steps: inputCurrency chooses which field a result overwrites,
 * depositAmount caps wallet use, and walletMode flips the wallet button. The pay button submits
 * the purpose, and the transaction observer then routes to the next screen.
 */
package com.welrania.coinshot.view.international.renew.amount

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs as fragmentNavArgs

import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.binding.AmountBinding
import com.welrania.coinshot.util.formatAmount
import com.welrania.coinshot.util.formatAmountWithCurrency
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MessageTranslator
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.international.second.amount.OneWonDialog
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InternationalAmountFragment :
    HiltInternationalAmountFragment<AmountBinding, InternationalAmountViewModel>() {

    /**
     * Scoped to this fragment; the JvmName stops the property's generated getter from clashing on
     * the JVM with the getViewModel() override below.
     */
    @get:JvmName("amountViewModel") val viewModel: InternationalAmountViewModel by viewModels()
    override fun getViewModel() = viewModel

    /**
     * Set from the spinner list whenever it is rebuilt or an item is picked, and sent with
     * submitPurpose when pay is pressed.
     */
    private var purposeCode = "" // 빈 문자열로 초기화
    /**
     * Holds the last secondary warning text; the pay button shows it as a toast unless a non-empty
     * primary error is visible.
     */
    private var defaultError = ""
    private var errorMessage = ""
    /**
     * Caps wallet use in both the wallet button and walletWatcher; stays 0 until walletInfo
     * arrives.
     */
    private var walletBalance: Long = 0L
    /**
     * Flipped by onWalletButtonClick and walletWatcher, which also swap the wallet button label
     * between the cancel text and the use-all text.
     */
    private var walletMode = "use"  // "use": 전액 사용, "cancel": 전액 사용 취소
    private var decimalPlaces: Int = 0
    /**
     * Formatted deposit amount from the last calculation; readers strip commas and \p{Z}
     * separators before parsing it, and the initial "0" parses to 0.0 before any result arrives.
     */
    private var depositAmount: String = "0"
    /**
     * Needed by navigateToConfirm; if it is null, navigation is skipped.
     */
    private var lastCalculate: Calculate? = null
    /**
     * Set only by the pay button and cleared on first use, so a transaction value delivered
     * without a pay click does not navigate.
     */
    private var transactionRequested = false
    private var inputCurrency: String = "" // 사용자가 직접 입력한 통화 ("krw" 또는 "foreign")
    /**
     * Checked before the limit dialog opens; the dialog shows only while this is false.
     */
    private var dialogShown = false
    private val messageHelper = MessageLoader

    /**
     * navArgs.data carries the transaction context: tid, purpose list, amount limits, reward rate
     * and remittance method.
     */
    private val navArgs: InternationalAmountFragmentArgs by fragmentNavArgs()

    override val layoutId: Int get() = R.layout.fragment_international_step2_amount

    /**
     * A visible tvWarn blocks the pay button's submit path, so this also disables payment until
     * the warning is hidden again.
     */
    fun showErrorMessage(msg: String) {
        binding.tvWarn.visibility = View.VISIBLE
        binding.tvWarn.text = msg
        errorMessage = msg
    }

    fun showSecondaryMessage(msg: String) {
        binding.tvWarnForeign.visibility = View.VISIBLE
        binding.tvWarnForeign.text = msg
        defaultError = msg
    }

    /**
     * The time text is only overwritten when non-empty, so an empty description leaves the
     * layout's existing text.
     */
    fun bindRemittanceInfo() {
        binding.tvBankName.text = navArgs.data.remittance_method.name
        if (navArgs.data.transfer_time_desc != "") {
            binding.tvTime.text = navArgs.data.transfer_time_desc
        }
    }

    /**
     * Runs setup in order: bind data, attach watchers and request the wallet balance, then wire
     * the buttons, spinner, remittance info and observers.
     */
    override fun observeViewModel() {
        // 1) 넘어온 데이터를 binding에 세팅
        binding.setTransaction(navArgs.data)

        // 2) 기본 UI 초기화
        binding.payButton.isEnabled = false
        // Each watcher detaches itself around its own setText calls, so reformatting the field
        // does not start the watcher again.
        binding.etAmountKrw.addTextChangedListener(sendingWatcher)
        binding.etAmountForeign.addTextChangedListener(receivingWatcher)
        binding.etWallet.addTextChangedListener(walletWatcher)
        viewModel.loadWalletInfo()

        // 3) 버튼 클릭 리스너
        setupClickListeners()

        // 4) 목적 스피너
        setupPurposeSpinner(navArgs.data.purpose_list)

        // 5) 초기 송금 수단 정보
        bindRemittanceInfo()

        // 6) LiveData 관찰
        observeLiveData()
    }

    /**
     * Subscriptions are not kept, so each translation runs to completion independently.
     */
    @SuppressLint("CheckResult")
    fun setupPurposeSpinner(data: List<SpinnerData>) {
        val codes = mutableListOf<String>()
        val names = mutableListOf<String>()

        data.forEach { item ->
            codes.add(item.code)
            names.add(item.name)
        }

        // Placeholders are empty until their translation arrives, so early adapters can show blank
        // entries for names still being translated.
        val translated = Array(names.size) { "" }

        // Translations may finish in any order; the captured index keeps each one in its place.
        // Every success rebuilds the whole adapter, so the adapter is replaced up to names.size
        // times.
        names.forEachIndexed { idx, name ->
            MessageTranslator.translate(name, requireContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ translatedName ->
                    translated[idx] = translatedName
                    // 번역된 리스트 갱신
                    setPurposeAdapter(buildSpinnerData(codes, translated))
                }, { e ->
                    Logger.debug("get transList error : $e")
                })
        }
    }

    private fun buildSpinnerData(
        codes: List<String>,
        names: Array<String>
    ): List<SpinnerData> {
        // Pairs codes and names by position, which relies on both lists coming from the same loop
        // with equal length.
        return codes.mapIndexed { index, code ->
            val translatedName = names[index]
            SpinnerData(code, translatedName)
        }
    }

    private fun setPurposeAdapter(SpinnerData: List<SpinnerData>) {
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            SpinnerData
        )

        binding.purposeSpinner.setAdapter(adapter)
        // Each rebuild selects index 0 and sets purposeCode to the first code. The list is never
        // empty here, because this is only called after at least one translation succeeds.
        binding.purposeSpinner.setSelection(0)

        purposeCode = SpinnerData[0].code

        // The listener is replaced on every rebuild and reads from the newest list.
        binding.purposeSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, i: Int, p3: Long) {
                    purposeCode = SpinnerData[i].code
                }
                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }
    }

    private fun observeLiveData() {
        // Each observer casts its value to the expected type, so it relies on the view model
        // posting that type.
        viewModel.calculate.observe(viewLifecycleOwner, Observer { result ->
            val calculate = result as Calculate
            Logger.debug("international amount calculate result : $calculate")
            applyCalculateResult(calculate)
        })

        // A receiving-side error shows the secondary warning, and resetAmountInput zeroes the
        // field opposite to the one the user typed in.
        viewModel.receivingAmountError.observe(viewLifecycleOwner, Observer { result ->
            val msg = result as String

            showSecondaryMessage(msg)
            resetAmountInput()
        })

        viewModel.sendingAmountError.observe(viewLifecycleOwner, Observer { result ->
            val msg = result as String

            showErrorMessage(msg)
            resetAmountInput()
        })

        viewModel.walletInfo.observe(viewLifecycleOwner, Observer { result ->
            val walletInfo = result as WalletInfo

            Logger.debug("wallet info : $walletInfo")
            showWalletBalance(walletInfo)
        })

        // Results from wallet submissions only update the wallet field and total, not the amount
        // fields.
        viewModel.complexCalculate.observe(viewLifecycleOwner, Observer { result ->
            val walletCalculate = result as Calculate

            Logger.debug("wallet amount : $walletCalculate")
            updateWalletAmount(walletCalculate)
        })

        viewModel.transaction.observe(viewLifecycleOwner, Observer { result ->
            val trans = result as Transaction

            Logger.debug("transaction observed : $trans")

            // Only a transaction that follows a pay click is acted on, and the flag is cleared
            // first so later deliveries do nothing.
            if (transactionRequested) {
                transactionRequested = false
                // 지갑 사용액이 입금액과 같으면 지갑 결제로 수취인 확인 화면으로 이동
                if (trans.wallet_amount == trans.deposit_amount) {
                    val intent = Intent(activity, CheckRecipientActivity::class.java)
                    intent.putExtra("tid", navArgs.data.tid)
                    intent.putExtra("method", "WALLET")
                    requireContext().startActivity(intent)
                } else {
                    navigateToConfirm(trans)
                }
            }
        })

    }

    /**
     * Null fields are left untouched. The watcher is removed around setText so the programmatic
     * wallet text is not resubmitted as user input.
     */
    private fun updateWalletAmount(calculate: Calculate) {
        if (calculate.wallet_amount != null) {
            binding.etWallet.removeTextChangedListener(walletWatcher)
            binding.etWallet.setText(calculate.wallet_amount.toString().formatAmount())
            binding.etWallet.setSelection(binding.etWallet.text.length)
            binding.etWallet.addTextChangedListener(walletWatcher)
        }
        if (calculate.complex_amount != null) {
            binding.tvTotalAmount.setText(calculate.complex_amount.toString().formatAmount())
        }
    }

    private fun applyCalculateResult(calculate: Calculate) {
        binding.apply {
            // Stored so navigateToConfirm can pass the latest calculation along with the
            // transaction.
            lastCalculate = calculate

            tvWarn.visibility = View.GONE
            tvWarnForeign.visibility = View.GONE

            // Only the field the user did not type in is overwritten. Example: typing in the KRW
            // field sets inputCurrency to "krw", so receiving_amount fills the foreign field. That
            // field's watcher then returns early because it is not focused.
            if (inputCurrency == "krw") {
                etAmountForeign.setText(
                    calculate.receiving_amount.toString().formatAmount()
                )
                etAmountForeign.setSelection(etAmountForeign.text.length)
            } else if (inputCurrency == "foreign") {
                etAmountKrw.setText(
                    calculate.sending_amount.toString().formatAmount()
                )
                etAmountKrw.setSelection(etAmountKrw.text.length)
            }

            // Kept for the wallet button and walletWatcher, which use it as the upper bound for
            // wallet spending.
            depositAmount = TextFormatter.formatAmountInput(calculate.deposit_amount.toString())
            val fixedSendingAmount = TextFormatter.formatAmountInput(calculate.sending_amount.toString())
            val fixedServiceFee = TextFormatter.formatAmountInput(calculate.from_fee_origin.toString())
            val receivingCurrency = calculate.receiving_currency
            // The rate is shown to five decimals, for example 0.00074 stays 0.00074 and 1380.5
            // becomes 1380.50000.
            val receivingRate = String.format("%.5f", calculate.rate)

            val rateText = " 1 $receivingCurrency=$receivingRate KRW"
            val sendingInt = calculate.sending_amount
            // The reward is the sending amount times the reward saving rate, truncated toward zero
            // by toInt. For example, 100000 × 0.005 gives 500.
            val calculateFinsCash = (sendingInt * navArgs.data.reward_point.saving_rate).toInt()

            tvAmount.text = "$fixedSendingAmount KRW"
            tvFee.text = "($fixedServiceFee) KRW"

            // A null or zero wallet amount leaves the wallet field as the user left it.
            if (calculate.wallet_amount != null && calculate.wallet_amount != 0.0) {
                etWallet.removeTextChangedListener(walletWatcher)
                etWallet.setText(TextFormatter.formatAmountInput(calculate.wallet_amount.toString()))
                etWallet.addTextChangedListener(walletWatcher)
            }

            if (calculate.complex_amount != null) {
                tvTotalAmount.setText(calculate.complex_amount.toString().formatAmount())
            }

            tvBottomReward.text = "$calculateFinsCash KRW"

            messageHelper.appendMessage(
                requireContext(),
                "label.exchangeRate",
                tvRate,
                rateText
            )

            val feeApplied = calculate.fee_included

            // When the fee is not included, it is shown as an added "+" amount. Only for uz and ru
            // language codes is the fee label text also replaced.
            if (feeApplied == false) {
                tvFee.text = "+ $fixedServiceFee  KRW"

                val languageCode = PreferenceKey.LANGUAGE_CODE.getString(requireContext())

                if (languageCode == "uz" || languageCode == "ru"){
                    messageHelper.setMessage(requireContext(), "label.serviceFee", inclusiveFeeLabel)
                }

            }

            val feeMessage = calculate.from_fee_message
            val feeEventActive = calculate.event_active
            // The discount row shows only when an event is active and a message exists; otherwise
            // both views are hidden.
            if (feeEventActive && feeMessage != null){
                tvEvent.visibility = View.VISIBLE
                tvEventAmount.visibility = View.VISIBLE
                tvEvent.text = feeMessage

                val fixedDiscountAmount = TextFormatter.formatAmountInput(calculate.from_fee_discount.toString())
                tvEventAmount.text = "- $fixedDiscountAmount  KRW"
            }else{
                tvEvent.visibility = View.GONE
                tvEventAmount.visibility = View.GONE
            }

            // 본인인증 전에 한도를 넘으면 안내 다이얼로그를 띄우고 최대 금액으로 맞춘다
            val verificationAccount = calculate.is_account_verification_complete
            val maxValue = calculate.krw_max
            // With a krw_max of 1000000, a sending amount of 1200000, verification not complete
            // and no dialog shown yet, the dialog opens and both fields are set to their maxima.
            // If the KRW field is focused, its watcher sees the new text and requests a new
            // calculation.
            if (maxValue != null) {
                val oneMilionWon = maxValue.toDouble()
                if ((calculate.sending_amount > oneMilionWon) && verificationAccount== false && dialogShown== false ) {
                    OneWonDialog(requireContext(), R.style.DialogTransparent, maxValue.toDouble()).show()
                    binding.etAmountForeign.setText(calculate.currency_max.toString())
                    binding.etAmountKrw.setText(maxValue.toString())
                }
            }
        }
    }

    private fun navigateToConfirm(transaction: Transaction) {
        // Does nothing when no calculation has been received yet.
        lastCalculate?.let { args ->
            val action =
                InternationalAmountFragmentDirections
                    .actionAmountToPayment(transaction, args)
            findNavController()
                .navigate(action)
        }
    }

    /**
     * Only the opposite field is zeroed; if inputCurrency is still empty, nothing changes.
     */
    private fun resetAmountInput(){
        if (inputCurrency == "krw"){
            binding.etAmountForeign.setText("0")
        }
        else if (inputCurrency == "foreign"){
            binding.etAmountKrw.setText("0")
        }
    }

    private fun setupClickListeners() {
        binding.apply {
            btnWallet.setOnClickListener { onWalletButtonClick() }

            // On API 21 and above, removing the state list animator drops the press elevation
            // effect.
            if (Build.VERSION.SDK_INT >= 21) {
                payButton.stateListAnimator = null
            }

            payButton.setOnClickListener {
                // Submitting is allowed only when both warnings are hidden. The flag is set before
                // submitPurpose so the transaction observer acts on the result.
                if (tvWarn.visibility == View.GONE &&
                    tvWarnForeign.visibility == View.GONE
                ) {
                    transactionRequested = true
                    viewModel.submitPurpose(
                        tid = navArgs.data.tid,
                        purpose = purposeCode
                    )
                } else {
                    // Prefers the primary error when tvWarn is visible and has text; otherwise it
                    // shows the secondary message, which may be empty.
                    val toastMessage = if(tvWarn.visibility == View.VISIBLE && errorMessage != "") {
                        errorMessage
                    } else {
                        defaultError
                    }
                    Toast.makeText(requireContext(), toastMessage, Toast.LENGTH_LONG).show()
                }
            }

            btnArrowSummary.setOnClickListener { toggleDetailsVisibility() }
            summaryLayout.setOnClickListener { toggleDetailsVisibility() }
        }
    }

    private fun toggleDetailsVisibility() {
        binding.summaryDetailLayout.visibility =
            if (binding.summaryDetailLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * The wallet needs a KRW amount first. In "use" mode the wallet is filled with the smaller of
     * the balance and the deposit. For example, a balance of 30000 and a deposit of 50000 submits
     * 30000.
     */
    private fun onWalletButtonClick() {
        if (binding.etAmountKrw.text.toString().trim() != "") {
            if (walletMode ==  "use") {
                val trxDepositAmountString = depositAmount.replace(",", "")
                val trxDepositAmountNoSpace = Regex("\\p{Z}").replace(trxDepositAmountString, "")
                val trxDepositAmountInt = trxDepositAmountNoSpace.toDouble()
                // When balance and deposit are equal, the else branch runs, which writes the same
                // value.
                if (walletBalance > trxDepositAmountInt) {
                    binding.etWallet.setText(TextFormatter.formatAmountInput(trxDepositAmountInt.toString()))
                } else {
                    binding.etWallet.setText(TextFormatter.formatAmountInput(walletBalance.toString()))  //사용자가 wallet 입력창에 남아 있는 string 을 없애기위해서
                }
                viewModel.submitComplexWalletAmount(withdrawProceedAmount = minOf(walletBalance.toDouble(), trxDepositAmountInt), tid = navArgs.data.tid)
                MessageTranslator.setMessage("btn.cancel", requireContext(), binding.useAllWalletButton)
                walletMode = "cancel"
            } else if (walletMode == "cancel") {

                // Cancel submits 0.0 to clear wallet use, then restores the use-all label and
                // mode.
                viewModel.submitComplexWalletAmount(withdrawProceedAmount = 0.0, tid = navArgs.data.tid)

                binding.etWallet.setText("0")
                MessageTranslator.setMessage("international.transfer.amount.wallet.btn.useAll", requireContext(), binding.useAllWalletButton)
                walletMode = "use"
            }
        } else {
            messageHelper.showMessageToast(requireContext(), "message.enter.send.amount")
        }
    }

    private fun showWalletBalance(wallet: WalletInfo) {
        // Stored before display so later wallet caps use the newest balance.
        walletBalance = wallet.balance
        MessageTranslator.appendMessage(
            "label.balance",
            requireContext(),
            binding.tvUsedWalletBalance,
            " : ${walletBalance.toString().formatAmountWithCurrency()}"
        )
    }

    private val sendingWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Clearing the field only refreshes the button state, which disables pay; no
            // calculation is requested.
            if (s == null || s.toString() == "") { updateSendingVisibility(); return }
            // Programmatic text set while another field has focus is ignored, which stops results
            // from applyCalculateResult from triggering a new calculation.
            if (!binding.etAmountKrw.isFocused) return

            val inputWithComma = s.toString()
            val inputWithoutComma = inputWithComma.replace(",", "")
            val inputWithoutSpace =
                Regex("\\p{Z}").replace(inputWithoutComma, "")

            // Commas and Unicode separator characters are stripped first, so "1,000 000" parses as
            // 1000000.0.
            val sendAmountInt = inputWithoutSpace.toDouble()
            inputCurrency = "krw"

            binding.etAmountKrw.removeTextChangedListener(this)

            // Sends the typed KRW amount with a wallet value of 0.0; the result comes back through
            // the calculate observer.
            viewModel.requestCalculate(
                sendingAmountValue = sendAmountInt,
                walletAmountValue = 0.0,
                sendingFlag = decimalPlaces,
                tid = navArgs.data.tid
            )

            val inputFormatted =
                TextFormatter.formatAmountInput(s.toString())

            // The reformatted text is set while this watcher is detached, and the cursor is moved
            // to the end.
            binding.etAmountKrw.setText(inputFormatted)
            binding.etAmountKrw.setSelection(binding.etAmountKrw.text.length)

            updateSendingVisibility()


            binding.etAmountKrw.addTextChangedListener(this)
        }

    }

    private val receivingWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }


        override fun afterTextChanged(s: Editable?) {
            // Unlike sendingWatcher, clearing this field returns without changing the pay button
            // state.
            if (s == null || s.toString() == "") return
            if (!binding.etAmountForeign.isFocused) return

            val inputWithComma = s.toString()
            val inputWithoutComma = inputWithComma.replace(",", "")
            val inputWithoutSpace =
                Regex("\\p{Z}").replace(inputWithoutComma, "")

            val receiveAmountInt = inputWithoutSpace.toDouble()
            inputCurrency = "foreign"

            binding.etAmountForeign.removeTextChangedListener(this)

            // The typed foreign amount goes in the walletAmountValue argument with
            // sendingAmountValue 0.0, and inputCurrency marks the result for the KRW field.
            viewModel.requestCalculate(
                sendingAmountValue = 0.0,
                walletAmountValue = receiveAmountInt,
                sendingFlag = decimalPlaces,
                tid = navArgs.data.tid
            )

            val inputFormatted =
                TextFormatter.formatAmountInput(s.toString())

            binding.etAmountForeign.setText(inputFormatted)
            binding.etAmountForeign.setSelection(binding.etAmountForeign.text.length)

            updateReceivingVisibility()

            binding.etAmountForeign.addTextChangedListener(this)
        }

    }

    /**
     * Non-empty text enables pay. The secondary warning is hidden only if the value is within the
     * inclusive sending limits. For example, with limits 10000 to 5000000, 20000 hides it and
     * 6000000 leaves it as it is.
     */
    private fun updateSendingVisibility() {
        val text = binding.etAmountKrw.text.toString()
        if (text != "") {
            binding.payButton.isEnabled = true
            val value = text.replace(",", "")
                .let { s -> Regex("\\p{Z}").replace(s, "") }
                .toDouble()

            val min = navArgs.data.sending_amount_limit.min
            val max = navArgs.data.sending_amount_limit.max
            if (value in min..max) {
                binding.tvWarnForeign.visibility = View.GONE
            }
            // 범위 밖의 경우는 별도의 메시지 표시를 하지 않습니다.
        } else {
            binding.payButton.isEnabled = false
        }
    }

    /**
     * Same as updateSendingVisibility, but it checks the receiving limits and hides the primary
     * warning tvWarn.
     */
    private fun updateReceivingVisibility() {
        val text = binding.etAmountForeign.text.toString()
        if (text != "") {
            binding.payButton.isEnabled = true
            val value = text.replace(",", "")
                .let { s -> Regex("\\p{Z}").replace(s, "") }
                .toDouble()

            val min = navArgs.data.receiving_amount_limit.min
            val max = navArgs.data.receiving_amount_limit.max
            if (value in min..max) {
                binding.tvWarn.visibility = View.GONE
            }
            // 범위 밖의 경우는 별도의 메시지 표시를 하지 않습니다.
        } else {
            binding.payButton.isEnabled = false
        }
    }


    private val walletWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        override fun afterTextChanged(s: Editable?) {
            val tid = navArgs.data.tid

            // Three paths: a typed amount with a KRW amount present is capped and submitted; a
            // typed amount without a KRW amount is reset to "0"; an emptied field submits 0.0.
            if (s != null && s.toString() != "") {
                // Text the code sets while the wallet field is not focused is ignored here.
                if (!binding.etWallet.isFocused) return

                if (binding.etAmountKrw.text.toString().trim() != "") {

                    //사용자가 입력한 string 을 숫자로
                    val trxWalletAmountString = s.toString().replace(",", "")
                    val trxWalletAmountNoSpace = Regex("\\p{Z}").replace(trxWalletAmountString, "")
                    val trxWalletAmountInt = trxWalletAmountNoSpace.toDouble()

                    //계산 결과로 받아온 입금액 string 을 숫자로
                    val trxDepositAmountString = depositAmount.replace(",", "")
                    val trxDepositAmountNoSpace = Regex("\\p{Z}").replace(trxDepositAmountString, "")
                    val trxDepositAmountInt = trxDepositAmountNoSpace.toDouble()

                    // Mode becomes cancel before the capping; this path returns early, so the
                    // reset to "use" at the end does not run.
                    MessageTranslator.setMessage("btn.cancel", requireContext(), binding.useAllWalletButton)
                    walletMode = "cancel"
                    binding.etWallet.removeTextChangedListener(this)

                    // The balance cap is checked before the deposit cap. With a balance of 30000
                    // and a deposit of 50000, typing 40000 submits 30000. With a balance of 100000
                    // and a deposit of 50000, typing 70000 submits 50000 and typing 20000 submits
                    // 20000.
                    if (trxWalletAmountInt > walletBalance) {
                        //입력값이 지갑 잔액보다 크면 지갑 잔액으로 계산한다.
                        viewModel.submitComplexWalletAmount(withdrawProceedAmount = walletBalance.toDouble(), tid = tid)
                        // 사용자 입력창에 지갑에 있는 금액을 보여주고
                        binding.etWallet.setText(TextFormatter.formatAmountInput(walletBalance.toString()))

                    } else if (!(trxWalletAmountInt > trxDepositAmountInt)) {
                        //2)사용자가 직접 입력한 금액을 참조변수에 넣어준다.
                        viewModel.submitComplexWalletAmount(withdrawProceedAmount = trxWalletAmountInt, tid = tid)
                        binding.etWallet.setText(TextFormatter.formatAmountInput(s.toString()))

                    } else {
                        //1)지갑 사용 금액이 보내는 금액보다 큰 경우에는 보내는 금액만큼을 참조변수에 넣어준다.
                        viewModel.submitComplexWalletAmount(withdrawProceedAmount = trxDepositAmountInt, tid = tid)
                        binding.etWallet.setText(TextFormatter.formatAmountInput(trxDepositAmountInt.toString()))
                    }

                    binding.etWallet.setSelection(binding.etWallet.text.length)

                    binding.etWallet.addTextChangedListener(this)
                    return
                }

                //보내는 금액이 지정되어 있지 않아서 wallet을 사용할 수 없음
                binding.etWallet.removeTextChangedListener(this)
                val inputFormatted =
                    "0"
                binding.etWallet.setText(inputFormatted)
                binding.etWallet.setSelection(binding.etWallet.text.length)
                binding.etWallet.addTextChangedListener(this)

                messageHelper.showMessageToast(requireContext(), "message.enter.send.amount")
            } else {
                // An emptied field is shown as "0" and wallet use is cleared with 0.0.
                binding.etWallet.removeTextChangedListener(this)
                binding.etWallet.setText("0")
                binding.etWallet.setSelection(binding.etWallet.text.length)
                binding.etWallet.addTextChangedListener(this)
                viewModel.submitComplexWalletAmount(withdrawProceedAmount = 0.0, tid = tid)
            }

            // Reached only by the reset paths, which restore the use-all label and mode.
            MessageTranslator.setMessage("international.transfer.amount.wallet.btn.useAll", requireContext(), binding.useAllWalletButton)
            walletMode = "use"
        }
    }



}
