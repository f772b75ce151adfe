/*
 * Shows the result screen after an international transfer request, filling it from navigation
 * arguments and from a history record loaded by the view model. observeViewModel reads the
 * sequence number, error text and payment method. It asks the view model for the record when the
 * sequence is nonzero, sets up the failure layout and the button handlers, and then subscribes to
 * the history LiveData so that updateHistory fills the recipient, amount, deposit and location
 * fields. The paymentType field is written in observeViewModel and read later in updateHistory, so
 * it must be set before the observer delivers a record.
 */
package com.welrania.coinshot.view.international.renew.complete

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs as fragmentNavArgs
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.CompleteFragmentBinding
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.main.SupportNewActivity

class InternationalCompleteFragment : HiltCompleteFragment<CompleteFragmentBinding, InternationalCompleteViewModel>() {

    /**
     * The explicit JVM name keeps this property's getter from clashing with the getViewModel
     * override below, which hands this same instance to the base class.
     */
    @get:JvmName("completeViewModel") val viewModel: InternationalCompleteViewModel by viewModels()
    override fun getViewModel() = viewModel

    private val navArgs: InternationalCompleteFragmentArgs by fragmentNavArgs()

    /**
     * Stays empty until observeViewModel copies the method argument in. An absent method also
     * leaves it empty, which matches none of the branches that switch on it.
     */
    private var paymentType = ""
    /**
     * Shared label helper that loads localized text into views by message key and shows toasts.
     */
    private val networkStateHolder = MessageLoader

    override val layoutId: Int
        get() = R.layout.fragment_international_third_complete

    /**
     * Reads the navigation arguments before doing anything else, because both the layout choices
     * here and the later history update depend on them.
     */
    override fun observeViewModel() {
        val seq = navArgs.seq
        val error = navArgs.error
        paymentType = navArgs.method ?: ""

        // A sequence of 0 means there is no record to fetch. Together with a non-null error, it
        // selects the failure layout below.
        if (seq != 0)
            viewModel.loadHistory(seq)

        val binding = binding as CompleteFragmentBinding

        // Auto-debit and wallet payments hide the deposit-time block. Virtual-account payments
        // show it for the deadline that updateHistory fills in. Any other method leaves visibility
        // as the layout defines it.
        if (paymentType == "AUTO_DEBIT" ||
            paymentType == "WALLET") {
            binding.depositTimeLayout.visibility = View.GONE
            networkStateHolder.setMessage(requireContext(), "category.3", binding.categoryText)
        }
        else if (paymentType == "VIRTUAL_ACCOUNT") {
            binding.depositTimeLayout.visibility = View.VISIBLE
            networkStateHolder.setMessage(requireContext(), "msg.transfer.requestComplete", binding.categoryText)
        }

        // The failure view hides the deposit, recipient and category blocks, underlines the
        // support title so it reads as a link, and shows the error text as given. The shared
        // buttons below are still wired in this case.
        if (seq == 0 && error != null) {
            binding.depositTimeLayout.visibility = View.GONE
            binding.recipientLayout.visibility = View.GONE
            binding.failLayout.visibility = View.VISIBLE
            binding.categoryText.visibility = View.GONE
            binding.supportTitleText.paintFlags = binding.supportTitleText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            binding.supportLayout.setOnClickListener {
                openSupport(it)
            }

            binding.tvFailContent.text = error
        }

        binding.shareButton.setOnClickListener {
            shareSummary(it)
        }

        binding.copyButton.setOnClickListener {
            copySummary(it)
        }

        binding.homeButton.setOnClickListener {
            openMainScreen(it)
        }

        binding.historyButton.setOnClickListener {
            openHistoryList(it)
        }
        // Subscribing last means updateHistory only runs after paymentType has been set.
        observeHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openSupport(view: View) {
        ActivityNavigator.startPage(requireContext(), SupportNewActivity::class.java)
    }

    private fun shareSummary(view: View) {
        ActivityNavigator.shareText(requireContext(), buildSummaryText())
    }

    private fun copySummary(view: View) {
        copyToClipboard(buildSummaryText())
    }

    private fun copyToClipboard(text: String) {
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("link", text))
        // Confirms the copy with a toast loaded by message key.
        networkStateHolder.showMessageToast(requireContext(), "label.copied.info")
    }

    /**
     * Joins five "label: value" pairs read from the current view, one per line with no trailing
     * newline. Share and copy both send this same text.
     */
    private fun buildSummaryText(): String {
        val view = requireView()
        return (
            "${view.findViewById<TextView>(R.id.summaryLabel1).text}: ${view.findViewById<TextView>(R.id.summaryValue1).text}\n" +
            "${view.findViewById<TextView>(R.id.summaryLabel2).text}: ${view.findViewById<TextView>(R.id.summaryValue2).text}\n" +
            "${view.findViewById<TextView>(R.id.summaryLabel3).text}: ${view.findViewById<TextView>(R.id.summaryValue3).text}\n" +
            "${view.findViewById<TextView>(R.id.summaryLabel4).text}: ${view.findViewById<TextView>(R.id.summaryValue4).text}\n" +
            "${view.findViewById<TextView>(R.id.summaryLabel5).text}: ${view.findViewById<TextView>(R.id.summaryValue5).text}")
    }

    private fun openMainScreen(view: View) {
        ReactPageState.launch(requireContext(), ReactPage.Main, mutableMapOf())
    }

    private fun openHistoryList(view: View)  {
        ReactPageState.launch(requireContext(), ReactPage.History_International_List, mutableMapOf())
        // Finishes the host activity after launching the history list, unlike the home button,
        // which does not finish it.
        requireActivity().finish()
    }

    private fun observeHistory() {
        // Observing with the view lifecycle owner stops updates once the fragment's view is
        // destroyed.
        viewModel.history.observe(viewLifecycleOwner) { history ->
            updateHistory(history)
        }
    }

    private fun updateHistory(history: InternationalHistory) {
        val binding = binding as CompleteFragmentBinding

        // Deposit details are filled only for virtual-account payments.
        if (paymentType == "VIRTUAL_ACCOUNT") {

            // Takes characters 0 to 9 as the date and 11 to 18 as the time, which assumes a fixed
            // layout such as yyyy-MM-ddTHH:mm:ss where index 10 is the separator.
            binding.tvDate.text =
                "${history.expire_dt?.substring(0, 10)}  ${history.expire_dt?.substring(11, 19)}"

            history.deposit?.let { deposit ->
                networkStateHolder.setMessage(requireContext(), deposit.bank_name, binding.tvBank)
                binding.tvAccountNum.text = deposit.account_number
                binding.tvAccountHolder.text = deposit.account_name
                // The deposit amount is formatted and followed by a space and the sending currency
                // code.
                binding.tvDepositAmount.text =
                    TextFormatter.formatAmountInput(deposit.amount.toString()) + " ${history.sending_currency}"
            }
        }

        history.recipient_name?.let { binding.tvName.text = it }
        history.invoice?.bank_name?.let { binding.tvRecipientBank.text = it }

        // Listed transfer types get a type-specific label key built from the lowercased type; for
        // example, EWALLET gives transfer.label.ewallet. Every other type falls back to a bank
        // label, with a separate key when the stored language code is uz. A null transfer type
        // leaves the label unchanged.
        history.invoice?.transfer_type?.let { transferType ->
            if (transferType in setOf("CORPORATE_ACCOUNT", "MOBILE", "PICKUP", "ELECTRICITY",
                    "EWALLET", "UNIONPAYCARD", "WU", "GAS", "INTERNET")) {

                networkStateHolder.setMessage(requireContext(),
                    "transfer.label.${transferType.lowercase()}",
                    binding.bankText
                )
            } else {
                networkStateHolder.setMessage(
                    requireContext(),
                    if (PreferenceKey.LANGUAGE_CODE.getString(requireContext()) == "uz") "uz.recipient.bank" else "label.bank",
                    binding.bankText
                )
            }
        }

        // Null and empty account numbers are both treated as absent, which hides the number row
        // and its label.
        if (history.invoice?.account_number == null || history.invoice?.account_number == "") {
            binding.tvRecipientNumber.visibility = View.GONE
            binding.accountNumberValueText.visibility = View.GONE
        } else {
            binding.tvRecipientNumber.visibility = View.VISIBLE
            binding.accountNumberValueText.visibility = View.VISIBLE
            binding.tvRecipientNumber.text = history.invoice?.account_number
        }

        // The receiving amount uses the same formatter, with the receiving currency appended after
        // a space.
        binding.tvReceiveAmount.text =
            "${TextFormatter.formatAmountInput(history.receiving_amount.toString())} ${history.receiving_currency}"

        // The country label key is built from the code; for example, receiving_country US gives
        // country.US.
        networkStateHolder.setMessage(requireContext(), "country.${history.receiving_country}", binding.tvCountry)

        // City and state rows apply only to CA, MX and US. Each row is shown when its value is
        // non-empty and hidden otherwise, and both are hidden for every other country.
        if (history.receiving_country in listOf("CA", "MX", "US")) {
            if (!history.invoice?.city.isNullOrEmpty()) {
                binding.tvCity.text = history.invoice?.city
                networkStateHolder.setMessage(requireContext(), "label.recipientCity", binding.recipientCityText)
            } else {
                binding.tvCity.visibility = View.GONE
                binding.recipientCityText.visibility = View.GONE
            }
            if (!history.invoice?.state.isNullOrEmpty()) {
                binding.tvState.text = history.invoice?.state
                networkStateHolder.setMessage(requireContext(), "label.recipientState", binding.recipientStateText)
            } else {
                binding.tvState.visibility = View.GONE
                binding.recipientStateText.visibility = View.GONE
            }
        } else {
            binding.tvCity.visibility = View.GONE
            binding.tvState.visibility = View.GONE
            binding.recipientCityText.visibility = View.GONE
            binding.recipientStateText.visibility = View.GONE
        }
    }
}
