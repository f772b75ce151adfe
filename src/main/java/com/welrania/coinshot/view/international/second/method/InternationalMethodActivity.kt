/*
 * Runs step two of the international transfer, where the user picks bank transfer (virtual
 * account) or automatic debit and then goes on. onCreate inflates the layout, builds
 * InternationalMethodPresenter2, reads the transaction id from the "tid" extra and registers the
 * instance. onStart2, an override inherited through InternationalMethodView, then wires the option
 * cards and buttons, fills the localized text, clears any selection, and asks the presenter for
 * the transaction data. The presenter answers through showTransactionInfo, showBankLayout,
 * showAutoDebitLayout, enableNextButton, showContent and showLoading. The Next button reads
 * bankSelected and autoDebitSelected to decide which presenter call to make.
 */
package com.welrania.coinshot.view.international.second.method

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalSecondPaymentFragment
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

//단계-2
//송금 수단 선택(VTACT, AUTO 중 택 1)

class InternationalMethodActivity: AppCompatActivity(), InternationalMethodView {
    /**
     * Assigned in onCreate, and replaced whenever onItem hands in another presenter.
     */
    lateinit var presenter: InternationalMethodPresenter

    companion object{
        /**
         * Holds the activity that last ran onCreate, and is null before any has or once it is destroyed.
         */
        private var instance: InternationalMethodActivity? = null

        /**
         * Callers get null before the first onCreate or after the registered activity is
         * destroyed, so they must check for it.
         */
        fun getActivity(): InternationalMethodActivity? {
            return instance
        }
    }

    private val retrofitService: RetrofitService by inject()

    /**
     * Empty until onCreate reads the "tid" extra; every presenter call gets this value, so a
     * missing extra sends "".
     */
    private var transactionId = ""
    /**
     * The click handler runs resetSelectionColors before setting a flag, so at most one of these
     * two flags is true at a time.
     */
    private var bankSelected = false
    private var autoDebitSelected = false
    /**
     * Set only by enableNextButton and never cleared; the Next handler uses it only when neither
     * option is selected.
     */
    private var nextEnabled = false
    private val strings = MessageLoader

    private fun setupPaymentOptions() {
        val back1 = ResourcesCompat.getDrawable(resources, R.drawable.method_back_white, null)
        val back2 = ResourcesCompat.getDrawable(resources, R.drawable.method_back_primary, null)

        // Starts at the bank card, so the first tap on either card repaints the bank card white,
        // which matches what resetPaymentOptions already set.
        var selected: ConstraintLayout =
            findViewById(R.id.bankLayout)

        arrayOf<ConstraintLayout>(
            findViewById(R.id.bankLayout),
            findViewById(R.id.autoDebitLayout)
        ).forEachIndexed { i, view ->
            view.setOnClickListener {
                // The old card is whitened before the new one is painted. Tapping the same card
                // twice therefore ends with it highlighted.
                selected.setBackground(back1)
                selected = view
                view.setBackground(back2)

                // Clears both flags and the icon colours before one option is applied. For
                // example, tapping auto debit and then bank leaves autoDebitSelected false and
                // bankSelected true.
                resetSelectionColors()

                // The index follows the array order: 0 is the bank card and 1 is the auto debit
                // card.
                if (i == 0) {
                    // 은행 선택
                    selectBankTransfer()
                } else if (i == 1) {
                    // 자동결제 선택
                    selectAutoDebit()
                }

                // Any tap on an option gives Next its active background, replacing the grey one
                // set by resetPaymentOptions.
                val button = findViewById<Button>(R.id.btnNext)
                button.setBackground(ContextCompat.getDrawable(this@InternationalMethodActivity, R.drawable.big_button_back))
            }
        }
    }

    private fun applyLocalizedText() {
        strings.setMessage(this, "label.paymentMethod", findViewById(R.id.tvTitle))
        // Only the bank title goes through setHtmlMessage; the other keys are set as plain
        // messages.
        strings.setHtmlMessage(this, "label.paymentMethod.bankTransfer", findViewById(R.id.tvBankTitle))
        strings.setMessage(this, "label.next", findViewById(R.id.btnNext))

        strings.setMessage(this, "msg.bankTransfer.info1", findViewById(R.id.tvBankContent))
        strings.setMessage(this, "label.summary", findViewById(R.id.tvSummaryTitle))
        strings.setMessage(this, "label.sendingAmount", findViewById(R.id.tvSummaryAmountTitle))
        strings.setMessage(this, "label.inclusiveOfCoinshotFee", findViewById(R.id.tvFeeTitle))
        strings.setMessage(this, "international.transfer.amount.summary.wallet.title", findViewById(R.id.tvWalletAmountTitle))
        strings.setMessage(this, "label.total", findViewById(R.id.tvTotalTitle))

        strings.setMessage(this, "label.paymentMethod.autoDebit", findViewById(R.id.tvAutoTitle))
        strings.setMessage(this, "msg.autoDebit.info1", findViewById(R.id.tvAutoGreen))
        strings.setMessage(this, "label.next", findViewById(R.id.btnNext))
    }

    /**
     * Paints the auto debit card's text and info icon white and puts the green icon on a white
     * circle, to contrast with the primary background the click handler just set.
     */
    private fun selectAutoDebit() {
        autoDebitSelected = true
        val color = ResourcesCompat.getColor(resources, R.color.white, null)
        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(color)
        findViewById<TextView>(R.id.tvAutoGreen).setTextColor(color)
        findViewById<ImageView>(R.id.ivAutoInfo)
            .setImageResource(R.drawable.ic_info_white)

        val circle = ResourcesCompat.getDrawable(resources, R.drawable.circle_back_white, null)
        findViewById<ConstraintLayout>(R.id.autoIconLayout).setBackground(circle)
        findViewById<ImageView>(R.id.ivAutoIcon)
            .setImageResource(R.drawable.icon_auto_green)
    }


    /**
     * Uses the same white-on-primary scheme for the bank card and raises bankSelected, which makes
     * Next submit "VIRTUAL_ACCOUNT".
     */
    private fun selectBankTransfer() {
        bankSelected = true
        val color = ResourcesCompat.getColor(resources, R.color.white, null)
        findViewById<TextView>(R.id.tvBankTitle).setTextColor(color)
        findViewById<TextView>(R.id.tvBankContent).setTextColor(color)

        val circle = ResourcesCompat.getDrawable(resources, R.drawable.circle_back_white, null)
        findViewById<ConstraintLayout>(R.id.bankIconLayout).setBackground(circle)
        findViewById<ImageView>(R.id.ivBankIcon)
            .setImageResource(R.drawable.icon_bank_green)
    }

    /**
     * Returns the screen to its no-choice state: both cards white, Next grey, and both flags
     * cleared by resetSelectionColors.
     */
    private fun resetPaymentOptions() {
        val back = ResourcesCompat.getDrawable(resources, R.drawable.method_back_white, null)
        findViewById<ConstraintLayout>(R.id.bankLayout).setBackground(back)
        findViewById<ConstraintLayout>(R.id.autoDebitLayout).setBackground(back)
        findViewById<Button>(R.id.btnNext)
            .setBackground(ContextCompat.getDrawable(this, R.drawable.big_button_back_grey))

        resetSelectionColors()
    }

    /**
     * Restores both icon circles, icons and text colours to their unselected look. tvWalletAmount
     * is also reset to grey6 here.
     */
    private fun resetSelectionColors() {
        val back = ResourcesCompat.getDrawable(resources, R.drawable.circle_back_primary, null)
        val textColor1 = ResourcesCompat.getColor(resources, R.color.grey3, null)
        val textColor2 = ResourcesCompat.getColor(resources, R.color.grey6, null)
        val highlight = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)

        bankSelected = false
        autoDebitSelected = false
        findViewById<ConstraintLayout>(R.id.bankIconLayout).setBackground(back)
        findViewById<ConstraintLayout>(R.id.autoIconLayout).setBackground(back)
        findViewById<ImageView>(R.id.ivBankIcon).setImageResource(R.drawable.icon_bank_white)
        findViewById<ImageView>(R.id.ivAutoIcon).setImageResource(R.drawable.icon_auto_white)
        findViewById<ImageView>(R.id.ivAutoInfo).setImageResource(R.drawable.ic_info)

        findViewById<TextView>(R.id.tvBankTitle).setTextColor(textColor1)
        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(textColor1)
        findViewById<TextView>(R.id.tvBankContent).setTextColor(textColor2)
        findViewById<TextView>(R.id.tvWalletAmount).setTextColor(textColor2)
        findViewById<TextView>(R.id.tvAutoGreen).setTextColor(highlight)
    }

    /**
     * Checks in priority order: bank, then auto debit, then nextEnabled, and shows a toast
     * otherwise. For example, if the presenter enabled Next and nothing is picked, the tap calls
     * confirmPayment.
     */
    private fun setupButtons() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            if (bankSelected) {
                presenter.submitPayment(transactionId, "VIRTUAL_ACCOUNT")
            } else if (autoDebitSelected) {
                presenter.submitPayment(transactionId, "AUTO_DEBIT")
            } else if (nextEnabled) {
                presenter.confirmPayment(transactionId)
            } else {
                strings.showMessageToast(this, "label.paymentMethod.notSelected")
            }
        }

        // The info icon opens AutoDebitInfoDialog without changing the selection.
        findViewById<ImageView>(R.id.ivAutoInfo).setOnClickListener {
            AutoDebitInfoDialog(this).show()
        }
    }

    /**
     * showContent and showLoading are opposites: the title and loadingLayout are never visible
     * together.
     */
    override fun showContent() {
        findViewById<TextView>(R.id.tvTitle).setVisibility(View.VISIBLE)
        findViewById<ConstraintLayout>(R.id.loadingLayout).setVisibility(View.GONE)
    }

    override fun onStart2() {
        val fm = supportFragmentManager
        // The cast throws if progressLayout holds no fragment or a fragment of another type.
        val fragment = fm.findFragmentById(R.id.progressLayout) as InternationalSecondPaymentFragment

        // Listeners and text go in first and resetPaymentOptions runs last, so the screen starts
        // with no option chosen and a grey Next before the presenter loads data.
        setupPaymentOptions()
        setupButtons()
        applyLocalizedText()
        resetPaymentOptions()

        // 하단 프로그레스 바 초기화
        fragment.setTitle()
        // Both requests use the transactionId read in onCreate; their results come back through
        // the view callbacks.
        presenter.getTransactionInfo(transactionId)
        presenter.loadSummary(transactionId)

        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    override fun showLoading() {
        findViewById<TextView>(R.id.tvTitle).setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.loadingLayout).setVisibility(View.VISIBLE)
    }

    /**
     * When the end-side navigation drawer is open, Back only closes it; otherwise the normal back
     * behaviour runs.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_second_payment)
        presenter = InternationalMethodPresenter2(this, this, retrofitService)
        // The token check starts here, and onDestroy disposes it through disposeRefresh.
        TokenManager.refreshIfExpired(retrofitService, this)
        transactionId = intent.getStringExtra("tid") ?: ""
        // The instance is registered only after the presenter and transactionId are ready.
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        strings.dispose()
        TokenManager.disposeRefresh()
        // The field is cleared only if it still points to this activity. A newer activity that
        // registered before this one was destroyed keeps its entry.
        if (instance === this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands the activity to the presenter on every resume through the ValueCallback2 onResult
        // method.
        presenter.onResult(this)
    }

    /**
     * Both option cards stay in their layout-defined visibility until the presenter calls these.
     */
    override fun showAutoDebitLayout() {
        findViewById<ConstraintLayout>(R.id.autoDebitLayout).setVisibility(View.VISIBLE)
    }

    override fun showBankLayout() {
        findViewById<ConstraintLayout>(R.id.bankLayout).setVisibility(View.VISIBLE)
    }

    /**
     * Unlike a card tap, this also raises nextEnabled, which lets Next confirm without a chosen
     * option.
     */
    override fun enableNextButton() {
        nextEnabled = true
        findViewById<Button>(R.id.btnNext)
            .setBackground(ContextCompat.getDrawable(this, R.drawable.big_button_back))
    }

    /**
     * Each amount is formatted and followed by " KRW". The wallet amount gets a leading "-": a
     * wallet_amount of 5000 shows "-", the formatted 5000, then " KRW".
     */
    override fun showTransactionInfo(trans: Transaction) {
        findViewById<TextView>(R.id.tvSummaryAmount)
            .setText(TextFormatter.formatAmountInput(trans.sending_amount.toString()) + " KRW")
        findViewById<TextView>(R.id.tvFee)
            .setText(TextFormatter.formatAmountInput(trans.from_fee.toString()) + " KRW")
        findViewById<TextView>(R.id.tvWalletAmount)
            .setText("-" + TextFormatter.formatAmountInput(trans.wallet_amount.toString()) + " KRW")
        findViewById<TextView>(R.id.tvTotal)
            .setText(TextFormatter.formatAmountInput(trans.complex_amount.toString()) + " KRW")
    }

    /**
     * Replaces the presenter made in onCreate; later clicks and onDestroy use the new one.
     */
    override fun onItem(presenter: InternationalMethodPresenter) {
        this.presenter = presenter
    }

}
