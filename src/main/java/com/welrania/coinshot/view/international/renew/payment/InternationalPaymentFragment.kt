/*
 * Runs the payment step of an international transfer, where the user pays by virtual account or
 * auto debit, covers the amount from the wallet balance, or mixes these, and then submits. Setup
 * wires the click and text listeners, asks the view model for wallet info and transaction methods,
 * fills the screen from the navigation arguments, and then subscribes to the view model's
 * LiveData. Each wallet amount that is typed or toggled goes to calculateWalletAmount, and the
 * Calculate it returns rewrites the wallet field and the total. The fields isSelectVirtualAccount,
 * isSelectAutoDebit and canSubmit decide what submitting does. Deposit results and errors both
 * lead to the completion destination, carrying either a sequence number or a message.
 */
package com.welrania.coinshot.view.international.renew.payment

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.welrania.coinshot.R
import com.welrania.coinshot.binding.FragmentPaymentBinding
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.util.formatAmount
import com.welrania.coinshot.util.formatAmountWithCurrency
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.MessageTranslator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.dialog.TitleRenewListDialog
import com.welrania.coinshot.view.international.renew.dialog.AutoDebitRegisterDialog
import com.welrania.coinshot.view.international.renew.dialog.AutoDebitPinDialog
import com.welrania.coinshot.view.international.second.method.WalletShortageDialog
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.reactnative.ReactPage

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * The binding and the view model type come from the generic base class; this class supplies the
 * layout id, the view model instance and the observeViewModel setup hook.
 */
class InternationalPaymentFragment : HiltPaymentFragment<FragmentPaymentBinding, InternationalPaymentViewModel>() {

    /**
     * The JVM getter is renamed to paymentViewModel because the default getter name would clash
     * with the getViewModel() override on the next line, which returns this same instance.
     */
    @get:JvmName("paymentViewModel") val viewModel: InternationalPaymentViewModel by viewModels()
    override fun getViewModel() = viewModel

    /**
     * args.data is the Transaction being paid, and its tid keys every view model request here;
     * args.calculate carries the rate and currency from the earlier step.
     */
    private val args: InternationalPaymentFragmentArgs by navArgs()

    override val layoutId: Int get() {
        return R.layout.fragment_international_step3_payment
    }

    /**
     * The fetches start before the observers are attached in observeLiveData, but LiveData hands
     * its latest value to an observer when it becomes active, so results that arrive early are
     * still applied.
     */
    override fun observeViewModel() {

        binding.bankLayout.setOnClickListener {
            selectPaymentMethod("VIRTUAL_ACCOUNT")
        }

        binding.autoDebitLayout.setOnClickListener {
            selectPaymentMethod("AUTO_DEBIT")
        }

        // The watcher is attached before bindTransaction, which detaches it around its own prefill
        // so that filling the field does not send a recalculation.
        binding.etWallet.addTextChangedListener(walletTextWatcher)


        binding.nextButton.setOnClickListener {
            submitPayment()
        }

        binding.btnWallet.setOnClickListener {
            toggleWalletUsage()
        }

        viewModel.fetchWalletInfo()
        viewModel.fetchTransactionMethods(args.data.tid)

        bindTransaction()

        observeLiveData()
    }

    /**
     * Holds either "use" or "cancel" and decides what the next wallet button press does. The
     * watcher and toggleWalletUsage keep it matched to the label on useAllButton.
     */
    private var walletAction = "use"

    /**
     * Stays 0 until wallet info arrives. Until then every cap uses 0, so pressing the wallet
     * button early fills 0 and calculates minOf(0, deposit) = 0.
     */
    private var walletBalance: Long = 0L

    /**
     * Stores the balance used by the toggle and the watcher caps, and appends the formatted
     * balance to the translated label.
     */
    private fun applyWalletInfo(walletInfo: WalletInfo) {
        walletBalance = walletInfo.balance

        MessageTranslator.appendMessage("label.balance", requireContext(), binding.tvWalletBalance, " : " + walletBalance.toString().formatAmountWithCurrency())
    }

    private fun applyCalculate(calculate: Calculate) {
        if(calculate.wallet_amount != null){

            // Without detaching, this setText would reach afterTextChanged, which could send
            // another calculateWalletAmount, and each response would start the cycle again.
            binding.etWallet.removeTextChangedListener(walletTextWatcher)

            binding.etWallet.setText(calculate.wallet_amount.toString().formatAmount())
            binding.etWallet.setSelection(binding.etWallet.text.length)

            binding.etWallet.addTextChangedListener(walletTextWatcher)

        }

        // A null amount leaves the current total on screen unchanged.
        if(calculate.complex_amount != null){
            binding.tvTotalAmount.setText(calculate.complex_amount.toString().formatAmount())
        }
    }

    /**
     * Used when the wallet already covers the whole transfer. It enables submit directly, and
     * because no method flag is set, submitPayment then goes straight to the wallet check.
     */
    private fun showTransactionSummary() {
        val binding = this.binding
        val transaction: Transaction = args.data

        binding.nextButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_button_back)

        canSubmit = true

        binding.tvAmount.setText(transaction.sending_amount.toString().formatAmountWithCurrency())
        binding.tvFee.setText(transaction.from_fee.toString().formatAmountWithCurrency())
        // The wallet share is shown with a leading minus because it is deducted from the amount
        // owed.
        binding.tvWalletAmount.setText("-" + transaction.wallet_amount.toString().formatAmountWithCurrency())
        binding.tvTotal.setText(transaction.complex_amount.toString().formatAmountWithCurrency())
    }

    private fun bindTransaction() {
        val binding = this.binding
        val transaction: Transaction = args.data

        // Nothing left to pay beyond the wallet: show the summary only
        if (transaction.complex_amount == 0.0) {
            binding.summaryLayout.visibility = View.VISIBLE
            binding.mainLayout.visibility = View.GONE

            showTransactionSummary()
            return
        }

        val calculate = args.calculate

        val calcRate = String.format("%.5f", calculate.rate)

        val receiving_country = calculate.receiving_currency



        // The field is prefilled only for a non-zero wallet amount; a null or 0 amount leaves the
        // field as the layout sets it.
        if(transaction.wallet_amount != null && transaction.wallet_amount != 0.0){
            binding.etWallet.removeTextChangedListener(walletTextWatcher)
            binding.etWallet.setText(TextFormatter.formatAmountInput(transaction.wallet_amount.toString()))
            binding.etWallet.addTextChangedListener(walletTextWatcher)
        }
        if(transaction.complex_amount != null){
            binding.tvTotalAmount.setText(transaction.complex_amount.toString().formatAmount())
        }

        // This compares the formatted text, not the number. When the total reads exactly "0",
        // submitting needs no payment method.
        if(binding.tvTotalAmount.text.toString() == "0"){
            canSubmit = true
            binding.nextButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.primary_radius_15dp)
        }
    }

    /**
     * Example with a deposit of 30,000: with a balance of 50,000, "use" fills 30,000, enables
     * submit and calculates 30,000. With a balance of 20,000 it fills 20,000, calculates 20,000
     * and leaves submit off, so a method must still be chosen.
     */
    private fun toggleWalletUsage() {
        if(walletAction == "use"){
            val depositAmount = args.data.deposit_amount!!
            if(walletBalance >= depositAmount){
                binding.etWallet.setText(TextFormatter.formatAmountInput(depositAmount.toString()))

                binding.walletLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back_selected_line)

                canSubmit = true

                binding.nextButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_button_back)
            }else{
                binding.etWallet.setText(TextFormatter.formatAmountInput(walletBalance.toString()))
            }

            // The setText calls above go through the watcher, which recalculates only while the
            // field has focus, so this call sends the amount explicitly.
            viewModel.calculateWalletAmount(minOf(walletBalance.toDouble(), depositAmount), args.data.tid)

            MessageTranslator.setMessage("btn.cancel", requireContext(), binding.useAllButton)

            walletAction = "cancel"
        }else if(walletAction == "cancel"){
            // Resets the server-side calculation to no wallet use before the field shows 0. The
            // setText below is non-empty, so the watcher ignores it unless the field has focus.
            viewModel.calculateWalletAmount(0.0, args.data.tid)

            binding.etWallet.setText("0")

            MessageTranslator.setMessage("international.transfer.amount.wallet.btn.useAll", requireContext(), binding.useAllButton)

            walletAction = "use"

            binding.walletLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back)

            canSubmit = false
        }
    }

    // Caps the typed wallet amount at the wallet balance and the deposit amount
    private val walletTextWatcher = object : TextWatcher {
        // An empty field is rewritten to "0" and the wallet state is reset. Non-empty text is
        // handled only while the field has focus, so text set by the code while the field is
        // unfocused is not recalculated.
        override fun afterTextChanged(p0: Editable?) {

            val tid = args.data.tid

            if (p0 == null || p0.toString() == "") {
                binding.etWallet.removeTextChangedListener(this)
                binding.etWallet.setText("0")
                binding.etWallet.setSelection(binding.etWallet.text.length)
                binding.etWallet.addTextChangedListener(this)

                viewModel.calculateWalletAmount(0.0, tid)

                MessageTranslator.setMessage("international.transfer.amount.wallet.btn.useAll", requireContext(), binding.useAllButton)
                walletAction = "use"

                binding.walletLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back)
                canSubmit = false

            } else {

                if (binding.etWallet.isFocused) {
                    // Commas and Unicode separator characters are stripped, so "30,000" parses as
                    // 30000.0.
                    val value = p0.toString().replace(",", "").replace("\\p{Z}".toRegex(), "").toDouble()

                    val depositAmount = args.data.deposit_amount!!

                    // Any non-empty typed value turns the button into cancel, so the next press
                    // clears the wallet amount.
                    MessageTranslator.setMessage("btn.cancel", requireContext(), binding.useAllButton)
                    walletAction = "cancel"

                    // The watcher stays detached through every branch's setText and is reattached
                    // at the end, so the reformatting does not fire this method again.
                    binding.etWallet.removeTextChangedListener(this)
                    Logger.debug("wallet textwatcher : $value")

                    // The balance check comes before the deposit check. Example: with a balance of
                    // 50,000 and a deposit of 30,000, typing 40,000 or 60,000 is capped to 30,000
                    // and enables submit, and typing 10,000 is kept as typed.
                    if (value > walletBalance && walletBalance < depositAmount) {
                        viewModel.calculateWalletAmount(walletBalance.toDouble(), tid)
                        binding.etWallet.setText(TextFormatter.formatAmountInput(walletBalance.toString()))
                    }else if(value >= depositAmount){
                        viewModel.calculateWalletAmount(depositAmount, tid)
                        binding.etWallet.setText(TextFormatter.formatAmountInput(depositAmount.toString()))

                        binding.walletLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back_selected_line)
                        canSubmit = true

                        binding.nextButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_button_back)

                    } else {
                        viewModel.calculateWalletAmount(value, tid)
                        // Reformatting can change the text length, which is why the caret is moved
                        // to the end afterwards.
                        binding.etWallet.setText(TextFormatter.formatAmountInput(p0.toString()))
                    }

                    binding.etWallet.setSelection(binding.etWallet.text.length)
                    binding.etWallet.addTextChangedListener(this)
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    /**
     * Clears both flags so that selectPaymentMethod leaves only the chosen one set.
     */
    private fun resetMethodSelection() {
        isSelectVirtualAccount = false
        isSelectAutoDebit = false
    }

    /**
     * Passed as the payment type when a deposit succeeds; it stays "" if no method was clicked.
     */
    private var selectedMethod = ""

    /**
     * When the total reads "0" the click only enables submit, with no highlight or flag. In every
     * other case exactly one method flag is set and its layout is highlighted. canSubmit is not
     * changed here, because submitPayment checks the method flags first.
     */
    private fun selectPaymentMethod(type: String) {
        if(binding.tvTotalAmount.text.toString() == "0"){
            canSubmit = true
            return
        }

        resetMethodSelection()

        selectedMethod = type

        if(type == "VIRTUAL_ACCOUNT"){
            isSelectVirtualAccount = true

            binding.bankLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back_selected_line)
            binding.autoDebitLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back)
        }else{
            isSelectAutoDebit = true

            binding.bankLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back)
            binding.autoDebitLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back_selected_line)
        }

        // The wallet layout stays highlighted next to the chosen method when a positive wallet
        // amount is part of the payment.
        if(binding.etWallet.text.toString().trim() != ""){
            val value = binding.etWallet.text.toString().replace(",", "").replace("\\p{Z}".toRegex(), "").toDouble()

            if(value > 0){
                binding.walletLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.international_method_back_selected_line)
            }
        }

        binding.nextButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bottom_button_back)
    }

    /**
     * Precedence runs virtual account, then auto debit, then the wallet-only check if canSubmit is
     * set. If none of these applies, an error dialog is shown and nothing is sent.
     */
    private fun submitPayment() {

        val tid = args.data.tid

        if(isSelectVirtualAccount){
            viewModel.requestDeposit(tid, "VIRTUAL_ACCOUNT")
        }else if(isSelectAutoDebit){
            viewModel.requestDeposit(tid, "AUTO_DEBIT")
        }else{
            if(canSubmit){
                viewModel.checkInternationalWallet(tid)
                return
            }


            TitleRenewListDialog(requireContext(),
                "label.international.payment.error.title",
                "label.international.payment.error.content"
            ).show()
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it is removed when the fragment's view is
     * destroyed and never touches a stale binding.
     */
    private fun observeLiveData() {
        viewModel.walletInfo.observe(viewLifecycleOwner, Observer { walletInfo ->
            applyWalletInfo(walletInfo)
        })

        viewModel.calculate.observe(viewLifecycleOwner, Observer { calculate ->

            applyCalculate(calculate)
        })

        viewModel.autoDebitAvailable.observe(viewLifecycleOwner, Observer { result ->

            binding.autoDebitLayout.visibility = View.VISIBLE
        })

        // An empty account list sends the user to the account management page; otherwise the auto
        // debit screen opens in "payment" mode for this tid.
        viewModel.autoDebitAccounts.observe(viewLifecycleOwner, Observer { automaticPaymentList ->

            if (automaticPaymentList.isEmpty()) {
                ReactPageState.launch(requireContext(), ReactPage.ManageAccount, mutableMapOf())
            } else {
                val intent: Intent = Intent(requireContext(), AutoDebitActivity::class.java)
                intent.putExtra("type","payment")
                intent.putExtra("tid", args.data.tid)

                requireContext().startActivity(intent)
            }
        })

        viewModel.autoDebitError.observe(viewLifecycleOwner, Observer { error ->
            val type = "payment"
            val tid = args.data.tid
            showAutoDebitError(error, type, tid)
        })

        // true continues to recipient confirmation with method WALLET; false shows the wallet
        // shortage dialog.
        viewModel.walletCheckSuccess.observe(viewLifecycleOwner, Observer { walletTransferable ->
            Logger.debug("walletTransferable observed : $walletTransferable")
            if (walletTransferable) {
                val intent = Intent(context, CheckRecipientActivity::class.java)
                intent.putExtra("tid", args.data.tid)
                intent.putExtra("method", "WALLET")
                requireContext().startActivity(intent)
            } else {
                WalletShortageDialog(requireContext()).show()
            }
        })

        viewModel.depositResponse.observe(viewLifecycleOwner,
            Observer {
                // A missing seq is passed as 0.
                navigateDepositFragment(it.seq ?: 0, selectedMethod)
            }
        )

        viewModel.depositError.observe(viewLifecycleOwner,
            Observer {
                showApiError(it)
            }
        )
    }

    /**
     * Only an HTTP error with a JSON body produces feedback. Without violations its "error" text
     * is toasted; otherwise the first violation's field_name chooses the account page, the PIN
     * dialog, the registration dialog or a toast. Any other error, or a body that cannot be
     * parsed, is only logged.
     */
    fun showAutoDebitError(e: Throwable, type: String, tid: String?) {
        Logger.debug("handleAutoDebitError called")

        if(e is HttpException){

            // string() consumes the response body, so the text is read once and kept in this
            // value.
            val errorBody = e.response()?.errorBody()?.string()

            Logger.debug("errorBody : $errorBody")

            val errorJson = try {
                // A null body becomes the text "null", which org.json will not turn into a
                // JSONObject, so that case ends in the catch and returns.
                JSONObject(errorBody.toString())
            } catch (ex: JSONException) {
                Logger.debug("e : $e")
                return
            }

            if(errorJson.isNull("violations")){
                Logger.debug("violation null")

                if (errorJson.isNull("error")){
                    return
                }

                val errorMessage = errorJson.getString("error")
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                return
            }

            val violationError = errorJson.getJSONArray("violations")
            // Only the first violation is used to choose the response.
            val violation = violationError.get(0)

            val name = JSONObject(violation?.toString()).getString("field_name")
            val message = JSONObject(violation?.toString()).getString("message")

            Logger.debug("violation : $violation, name : $name")

            when(name){
                "autodebit" -> {
                    ReactPageState.launch(requireContext(), ReactPage.ManageAccount, mutableMapOf())
                }
                "password" -> {
                    val dialog: Dialog = AutoDebitPinDialog(requireContext(), "", type, tid)
                    dialog.show()
                }
                "ars" -> {
                    val dialog: Dialog = AutoDebitRegisterDialog(requireContext(), type, tid)
                    dialog.show()
                }
                else -> {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                }
            }
        }else {
            Logger.debug("e : $e")
        }
    }

    /**
     * Works like showAutoDebitError but keys on the violation's "code" and sends most failures to
     * the completion screen with a message. A failed login attempt shows a toast, and
     * "check.password" opens recipient confirmation with method VIRTUAL_ACCOUNT.
     */
    private fun showApiError(error: Throwable) {
        if (error is HttpException) {
            val errorBody = error.response()?.errorBody()?.string()

            Logger.debug("errorBody : $errorBody")

            val errorJson = try {
                JSONObject(errorBody.toString())
            } catch (ex: JSONException) {
                navigateToErrorMessage(error.localizedMessage ?: error.toString())
                return
            }

            if (errorJson.isNull("violations")) {
                Logger.debug("violation null")

                // With neither violations nor an error text, nothing is shown and the user stays
                // on this screen.
                if (errorJson.isNull("error")) {
                    return
                }

                val errorMessage = errorJson.getString("error")
                navigateToErrorMessage(errorMessage)
            } else {
                val violationError = errorJson.getJSONArray("violations")
                val violation = violationError.get(0)

                val code = JSONObject(violation.toString()).getString("code")
                val message = JSONObject(violation.toString()).getString("message")

                when(code){
                    "login.message.attemptFailed" -> {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                    "check.password" -> {
                        val intent = Intent(requireContext(), CheckRecipientActivity::class.java)
                        intent.putExtra("tid", args.data.tid)
                        intent.putExtra("method", "VIRTUAL_ACCOUNT")

                        requireContext().startActivity(intent)
                    }
                    else -> {
                        navigateToErrorMessage(message)
                    }
                }
            }
        } else {
            navigateToErrorMessage(error.localizedMessage ?: error.toString())
        }
    }

    /**
     * Passes seq 0 and no payment type along with the message. navigateDepositFragment fills the
     * opposite arguments, so the completion destination gets one kind of result or the other.
     */
    private fun navigateToErrorMessage(message: String) {
        val action = InternationalPaymentDirections.actionPaymentToComplete(0, null, message)
        findNavController().navigate(action)
    }

    private fun navigateDepositFragment(seq: Int, paymentType: String){
        val action = InternationalPaymentDirections.actionPaymentToComplete(seq, paymentType, null)
        findNavController().navigate(action)
    }

    /**
     * The two method flags are set only through selectPaymentMethod. canSubmit is set by a wallet
     * amount that covers the deposit, by a zero total, or by the summary view, and it is cleared
     * whenever the wallet amount is reset.
     */
    private var isSelectVirtualAccount = false
    private var isSelectAutoDebit = false
    private var canSubmit = false
}
