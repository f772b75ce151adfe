/*
 * Lets the user choose whether a refund for one transaction goes to the wallet or to a verified
 * bank account. Each onResume passes the activity to the presenter, which calls back onStart2 to
 * bind clicks, set labels and load accounts. showAccounts then stores the list for the bank dialog
 * or hides the bank option. A tap on an option records it in selectedMethod and restyles both
 * cards, and next either opens BankAccountDialog or asks the presenter for a wallet refund.
 * Success on either path finishes this activity.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import kotlinx.android.synthetic.main.activity_international_refund.*
import org.koin.android.ext.android.inject

class InternationalRefundMethodActivity: AppCompatActivity(), RefundMethodView {
    /**
     * Transaction sequence from the "seq" extra, or 0 when the extra is missing; both refund kinds
     * send it.
     */
    private var sequenceNumber = 0
    lateinit var presenter: RefundMethodPresenter
    private lateinit var selectedBackground: Drawable
    private lateinit var notSelectedBackground: Drawable
    private val localizer = MessageLoader
    private val service: RetrofitService by inject()
    /**
     * Holds "bank", "wallet" or empty; when it is empty, no option is chosen and next does
     * nothing.
     */
    private var selectedMethod = ""
    private var accounts = ArrayList<VerifiedAccount>()

    /**
     * Greys both option cards and disables next; both select methods call it first, so only one
     * card stays highlighted.
     */
    private fun resetMethodSelection() {
        selectedMethod = ""
        dialog_layout.background = notSelectedBackground
        tv_text.background = ContextCompat.getDrawable(this, R.drawable.circle_back_white)
        tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        tvAutoContent.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        image1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_transaction))
        image2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))

        dialog_layout2.background = notSelectedBackground
        tv_text2.background = ContextCompat.getDrawable(this, R.drawable.circle_back_white)
        tvWalletTitle.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        tvWalletContent.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        image3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_grey))
        image4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))

        btnNext.isEnabled = false
    }

    private fun selectBank() {
        resetMethodSelection()
        selectedMethod = "bank"
        dialog_layout.background = selectedBackground
        tv_text.background = ContextCompat.getDrawable(this, R.drawable.circle_back_white_select)
        tvAutoTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvAutoContent.setTextColor(ContextCompat.getColor(this, R.color.white))
        image1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_green_transaction))
        image2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_white_check))
        btnNext.isEnabled = true
    }

    private fun selectWallet() {
        resetMethodSelection()
        selectedMethod = "wallet"
        dialog_layout2.background = selectedBackground
        tv_text2.background = ContextCompat.getDrawable(this, R.drawable.circle_back_white_select)
        tvWalletTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvWalletContent.setTextColor(ContextCompat.getColor(this, R.color.white))
        image3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_green))
        image4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_white_check))
        btnNext.isEnabled = true
    }

    private fun bindClicks() {
        layout_wallet.setOnClickListener { selectWallet() }
        layout_bank.setOnClickListener { selectBank() }
        btnNext.setOnClickListener {
            // The bank path waits for an account choice in the dialog, while the wallet path posts
            // straight away through the presenter.
            if(selectedMethod == "bank") showAccountDialog()
            else if(selectedMethod == "wallet") presenter.requestRefund(sequenceNumber)
        }
    }

    private fun applyLabels() {
        localizer.setMessage(this, "international.refund.title", tvTitle)
        localizer.setMessage(this, "international.refund.wallet.title", tvWalletTitle)
        localizer.setMessage(this, "international.refund.wallet.content", tvWalletContent)
        localizer.setMessage(this, "international.refund.bank.title", tvAutoTitle)
        localizer.setMessage(this, "international.refund.bank.content", tvAutoContent)
        localizer.setMessage(this, "label.next", btnNext)
    }

    fun showAccountDialog() {
        val dialog = BankAccountDialog(this, service, sequenceNumber, accounts)
        dialog.show()
    }

    /**
     * Called by the presenter from onResult, which onResume triggers, so click binding, labels,
     * the account request and the token check repeat on every resume.
     */
    override fun onStart2() {
        bindClicks()
        applyLabels()
        presenter.loadAccounts()
        TokenManager.refreshIfExpired(service, this)
    }

    override fun showAccounts(list: ArrayList<VerifiedAccount>) {
        // Without verified accounts the bank refund option is hidden
        if(list.isEmpty()) layout_bank.visibility = View.GONE
        else {
            // Kept for showAccountDialog; an empty result leaves the previous list in place.
            accounts = list
            layout_bank.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_refund)
        // The presenter already registers itself through onItem in its constructor; this call sets
        // the same instance again.
        onItem(RefundMethodPresenterImpl(this, this, service))
        TokenManager.refreshIfExpired(service, this)
        // Cached here because the select and reset methods swap these backgrounds on each tap.
        selectedBackground = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_9)!!
        notSelectedBackground = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_9)!!
        sequenceNumber = intent.getIntExtra("seq",0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases both presenter requests and the token refresh, so no callback reaches a
        // destroyed activity.
        presenter.dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: RefundMethodPresenter) {
        this.presenter = presenter
    }
}
