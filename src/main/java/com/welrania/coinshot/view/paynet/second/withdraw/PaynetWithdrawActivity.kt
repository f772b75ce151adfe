/*
 * Runs a withdrawal payment-method screen where the user picks one of three cards (bank transfer,
 * wallet or auto debit). The Next button then sends that choice, with the transaction id from the
 * launching intent, to the presenter. onCreate builds PaynetWithdrawPresenter2 and starts a token
 * refresh that onDestroy disposes of, and onResume hands the activity to the presenter through
 * onResult. onStart2 wires the cards, labels and styles, then asks the presenter for wallet info
 * and the available methods, while showWalletInfo and the three show...Layout methods fill in
 * amounts and reveal cards. The selection lives in three boolean flags that are all cleared before
 * any one is set, so at most one is true.
 */
package com.welrania.coinshot.view.paynet.second.withdraw

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalSecondPaymentFragment
import com.welrania.coinshot.view.international.second.method.AutoDebitInfoDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class PaynetWithdrawActivity : AppCompatActivity(), PaynetWithdrawView {
    /**
     * Built in onCreate, but onItem can replace it; every later call from onResume, onStart2, the
     * Next button and onDestroy goes to whichever presenter is current.
     */
    lateinit var presenter: PaynetWithdrawPresenter
    override fun onItem(item: PaynetWithdrawPresenter) { presenter = item }
    /**
     * Id-to-view cache filled by findViewCached, so the many repeated lookups in the style methods
     * call findViewById once per id.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private val retrofitService: RetrofitService by inject<RetrofitService>()

    private val localizer = MessageLoader.Companion
    /**
     * Only the matching show...Selected method sets one of these flags, and every click clears all
     * three first, so at most one is true; the Next button reads them to choose the request.
     */
    private var bankSelected: Boolean = false
    private var walletSelected: Boolean = false
    private var autoDebitSelected: Boolean = false

    /**
     * Taken from the "tid" intent extra in onStart2; if the extra is absent the field keeps its
     * earlier value, and it is passed unchanged to every presenter request.
     */
    private var transactionId: String = ""

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy when it still points at this activity.
         */
        private var instance: PaynetWithdrawActivity? = null

        /**
         * Returns the live activity, or null before onCreate and after the activity it points at
         * is destroyed.
         */
        fun getInstance(): PaynetWithdrawActivity? {
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_second_payment)
        presenter = PaynetWithdrawPresenter2(this@PaynetWithdrawActivity, this@PaynetWithdrawActivity, retrofitService)
        // Paired with TokenManager.disposeRefresh in onDestroy.
        TokenManager.refreshIfExpired(retrofitService, this@PaynetWithdrawActivity)
        // Set after the presenter is built, so an activity returned by getInstance already has a
        // presenter.
        instance = this@PaynetWithdrawActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        this@PaynetWithdrawActivity.presenter.release()
        TokenManager.disposeRefresh()
        // If a newer copy of this screen was created before this one is destroyed, instance
        // already points at the newer one and must not be cleared.
        if (instance === this@PaynetWithdrawActivity) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter gets the activity again each time it returns to
        // the foreground.
        this@PaynetWithdrawActivity.presenter.onResult(this@PaynetWithdrawActivity)
    }

    override fun onStart2() {
        with(this@PaynetWithdrawActivity) {
            // The fragment in progressLayout must be an InternationalSecondPaymentFragment, or
            // this cast throws.
            val progressFragment =
                supportFragmentManager.findFragmentById(R.id.progressLayout) as InternationalSecondPaymentFragment
            // Listeners are attached first; resetPaymentMethodStyles then paints all cards white,
            // greys out Next and clears the flags, so the screen starts with nothing selected.
            this@PaynetWithdrawActivity.setupPaymentMethodLayouts()
            setupClickListeners()
            applyLocalizedLabels()
            resetPaymentMethodStyles()

            progressFragment.setTitle()
            // Takes no transaction id, so it is requested before the intent extra is read.
            presenter.getWalletInfo()
            val tid = this@PaynetWithdrawActivity.getIntent().getStringExtra("tid")
            if (!(tid == null)) {
                this.transactionId = tid
            }
            this@PaynetWithdrawActivity.presenter.loadPaymentMethods(transactionId)
            // The drawer header is bound with the same injected RetrofitService the presenter
            // uses.
            NavigationHeaderBinder2.bind(
                findViewCached(R.id.navView) as NavigationView,
                this@PaynetWithdrawActivity,
                retrofitService
            )
        }
    }

    override fun showWalletInfo(walletInfo: WalletInfo) {
        // Balance and limit are each turned to a string, passed through formatAmountInput and
        // given a " KRW" suffix.
        val text =
            "${TextFormatter.formatAmountInput(walletInfo.balance.toString())} KRW"
        (findViewCached(R.id.tvWalletBalance) as TextView).setText(text)
        val text2 =
            "${TextFormatter.formatAmountInput(walletInfo.max.toString())} KRW"
        (findViewCached(R.id.tvLimit) as TextView).setText(text2)
        // Hands appendMessage the "wallet.limit" key and the " : " separator for tvLimitTitle on
        // each call of showWalletInfo.
        localizer.appendMessage(this@PaynetWithdrawActivity, "wallet.limit", findViewCached(R.id.tvLimitTitle) as TextView, " : ")
    }

    /**
     * The three show...Layout methods only make a card visible; nothing in this class hides one
     * again.
     */
    override fun showWalletLayout(): Unit {
        (findViewCached(R.id.walletLayout) as ConstraintLayout).visibility = View.VISIBLE
    }

    override fun showBankLayout(): Unit {
        (findViewCached(R.id.bankLayout) as ConstraintLayout).visibility = View.VISIBLE
    }

    override fun showAutoDebitLayout(): Unit {
        (findViewCached(R.id.autoDebitLayout) as ConstraintLayout).visibility = View.VISIBLE
    }

    // Looks a view up by id once and keeps it for later calls.
    fun findViewCached(id: Int): View? {
        val cache = viewCache
        var view = cache.get(id)
        if (view == null) {
            view = this.findViewById<View>(id)
            // Only a found view is cached, so an id absent from the layout is looked up again on
            // every call and yields null, and the casts at the call sites then throw.
            if (view != null) {
                cache.put(id, view)
            }
        }
        return view
    }

    /**
     * Gives each card a click listener; all three listeners share currentExpandedLayout, which
     * starts at bankLayout.
     */
    private fun setupPaymentMethodLayouts() {
        val whiteBg = ResourcesCompat.getDrawable(this@PaynetWithdrawActivity.getResources(), R.drawable.method_back_white, null)
        val greenBg = ResourcesCompat.getDrawable(this@PaynetWithdrawActivity.getResources(), R.drawable.method_back_primary, null)
        var currentExpandedLayout = findViewCached(R.id.bankLayout) as ConstraintLayout

        // The array order fixes the index used below: 0 is bank, 1 wallet, 2 auto debit.
        arrayOf(
            findViewCached(R.id.bankLayout) as ConstraintLayout,
            findViewCached(R.id.walletLayout) as ConstraintLayout,
            findViewCached(R.id.autoDebitLayout) as ConstraintLayout
        ).asList().forEachIndexed{ index, element ->
            element.setOnClickListener { view ->
                currentExpandedLayout.setBackground(whiteBg)
                // Example: bank is current and the user taps wallet (index 1), so bankLayout gets
                // whiteBg, walletLayout becomes current and turns green, and showWalletSelected
                // sets walletSelected.
                currentExpandedLayout = element
                element.setBackground(greenBg)
                // Clearing every flag and style before applying the tapped card keeps the
                // selection to a single card.
                deselectAllMethods()
                when (index) {
                    0 -> showBankSelected()
                    1 -> showWalletSelected()
                    2 -> showAutoDebitSelected()
                }

                // Next gets its active background only once a card is picked;
                // resetPaymentMethodStyles gives it the grey one.
                with(findViewCached(R.id.btnNext) as Button) {
                    setBackground(
                        ContextCompat.getDrawable(
                            this@PaynetWithdrawActivity,
                            R.drawable.big_button_back
                        )
                    )
                }
            }
        }
    }

    /**
     * Fills the static texts from message keys; only tvBankTitle goes through setHtmlMessage, the
     * rest through setMessage.
     */
    private fun applyLocalizedLabels() {
        with(this@PaynetWithdrawActivity) {
            localizer.setMessage(this, "label.paymentMethod", findViewCached(R.id.tvTitle) as TextView)
            localizer.setHtmlMessage(this, "label.paymentMethod.bankTransfer", findViewCached(R.id.tvBankTitle) as TextView)
            localizer.setMessage(this, "label.next", findViewCached(R.id.btnNext) as Button)
            localizer.setMessage(this, "msg.bankTransfer.info1", findViewCached(R.id.tvBankContent) as TextView)
            localizer.setMessage(this, "label.paymentMethod.wallet", findViewCached(R.id.tvWalletTitle) as TextView)
            localizer.setMessage(this, "label.paymentMethod.autoDebit", findViewCached(R.id.tvAutoTitle) as TextView)
            localizer.setMessage(this, "msg.autoDebit.info1", findViewCached(R.id.tvAutoGreen) as TextView)
            localizer.setMessage(this, "label.next", findViewCached(R.id.btnNext) as Button)
        }
    }

    /**
     * Puts the screen in its unselected state: all cards white, Next grey, and the icons, colors
     * and flags reset by deselectAllMethods.
     */
    private fun resetPaymentMethodStyles() {
        val defaultBg = ResourcesCompat.getDrawable(this@PaynetWithdrawActivity.getResources(), R.drawable.method_back_white, null)
        (findViewCached(R.id.bankLayout) as ConstraintLayout).setBackground(defaultBg)
        (findViewCached(R.id.walletLayout) as ConstraintLayout).setBackground(defaultBg)
        (findViewCached(R.id.autoDebitLayout) as ConstraintLayout).setBackground(defaultBg)
        (findViewCached(R.id.btnNext) as Button).setBackground(
            ContextCompat.getDrawable(
                this@PaynetWithdrawActivity,
                R.drawable.big_button_back_grey
            )
        )
        deselectAllMethods()
    }

    /**
     * Returns every card's circle, icon and text colors to the unselected look and clears all
     * three flags; each show...Selected method afterwards changes only its own card.
     */
    private fun deselectAllMethods() {
        val circleBg = ResourcesCompat.getDrawable(this@PaynetWithdrawActivity.getResources(), R.drawable.circle_back_primary, null)
        val textColorGrey = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.grey3, null)
        val ledgerColor = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.grey6, null)
        val infoColor = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.colorPrimary, null)
        bankSelected = false
        walletSelected = false
        autoDebitSelected = false
        (findViewCached(R.id.bankIconLayout) as ConstraintLayout).setBackground(circleBg)
        (findViewCached(R.id.walletIconLayout) as ConstraintLayout).setBackground(circleBg)
        (findViewCached(R.id.autoDebitIconLayout) as ConstraintLayout).setBackground(circleBg)
        (findViewCached(R.id.ivBank) as ImageView).setImageResource(R.drawable.icon_bank_white)
        (findViewCached(R.id.ivWallet) as ImageView).setImageResource(R.drawable.icon_wallet_white)
        (findViewCached(R.id.ivAuto) as ImageView).setImageResource(R.drawable.icon_auto_white)
        (findViewCached(R.id.ivAutoInfo) as ImageView).setImageResource(R.drawable.ic_info)
        (findViewCached(R.id.tvBankTitle) as TextView).setTextColor(textColorGrey)
        (findViewCached(R.id.tvWalletTitle) as TextView).setTextColor(textColorGrey)
        (findViewCached(R.id.tvAutoTitle) as TextView).setTextColor(textColorGrey)
        (findViewCached(R.id.tvBankContent) as TextView).setTextColor(ledgerColor)
        (findViewCached(R.id.tvLimitTitle) as TextView).setTextColor(ledgerColor)
        (findViewCached(R.id.tvLimit) as TextView).setTextColor(ledgerColor)
        (findViewCached(R.id.tvWalletBalance) as TextView).setTextColor(ledgerColor)
        (findViewCached(R.id.tvAutoGreen) as TextView).setTextColor(infoColor)
    }

    private fun setupClickListeners() {
        val context = this
        // Sends the request matching the selected payment method.
        (findViewCached(R.id.btnNext) as Button).setOnClickListener(View.OnClickListener{ view ->
            if (bankSelected) {
                // Bank and auto debit both go through requestWithdrawal, told apart only by the
                // method string; the wallet uses its own withdrawWallet call.
                presenter.requestWithdrawal(transactionId, "VIRTUAL_ACCOUNT")
            } else if (autoDebitSelected) {
                presenter.requestWithdrawal(transactionId, "AUTO_DEBIT")
            } else if (walletSelected) {
                presenter.withdrawWallet(transactionId)
            } else {
                // With no card picked, only a localized toast appears and no request is sent.
                localizer.showMessageToast(context, "label.paymentMethod.notSelected")
            }
        })

        (findViewCached(R.id.ivAutoInfo) as ImageView).setOnClickListener(View.OnClickListener{ view ->
            AutoDebitInfoDialog(context).show()
        })
    }

    /**
     * Gives the wallet card its selected look, with white texts, a white circle and a green icon;
     * it relies on deselectAllMethods having cleared the earlier selection.
     */
    private fun showWalletSelected() {
        walletSelected = true
        val gray = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.white, null)
        (findViewCached(R.id.tvWalletTitle) as TextView).setTextColor(gray)
        (findViewCached(R.id.tvWalletBalance) as TextView).setTextColor(gray)
        (findViewCached(R.id.tvLimitTitle) as TextView).setTextColor(gray)
        (findViewCached(R.id.tvLimit) as TextView).setTextColor(gray)
        (findViewCached(R.id.walletIconLayout) as ConstraintLayout).setBackground(
            ResourcesCompat.getDrawable(
                this@PaynetWithdrawActivity.getResources(),
                R.drawable.circle_back_white,
                null
            )
        )
        (findViewCached(R.id.ivWallet) as ImageView).setImageResource(R.drawable.icon_wallet_green)
    }

    /**
     * Same pattern for the auto-debit card, which also swaps its info icon to the white version.
     */
    private fun showAutoDebitSelected() {
        autoDebitSelected = true
        val gray = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.white, null)
        (findViewCached(R.id.tvAutoTitle) as TextView).setTextColor(gray)
        (findViewCached(R.id.tvAutoGreen) as TextView).setTextColor(gray)
        (findViewCached(R.id.ivAutoInfo) as ImageView).setImageResource(R.drawable.ic_info_white)
        (findViewCached(R.id.autoDebitIconLayout) as ConstraintLayout).setBackground(
            ResourcesCompat.getDrawable(
                this@PaynetWithdrawActivity.getResources(),
                R.drawable.circle_back_white,
                null
            )
        )
        (findViewCached(R.id.ivAuto) as ImageView).setImageResource(R.drawable.icon_auto_green)
    }

    /**
     * Same pattern for the bank card: its title and content text turn white and the icon turns
     * green.
     */
    private fun showBankSelected() {
        bankSelected = true
        val grayColor = ResourcesCompat.getColor(this@PaynetWithdrawActivity.getResources(), R.color.white, null)
        (findViewCached(R.id.tvBankTitle) as TextView).setTextColor(grayColor)
        (findViewCached(R.id.tvBankContent) as TextView).setTextColor(grayColor)
        (findViewCached(R.id.bankIconLayout) as ConstraintLayout).setBackground(
            ResourcesCompat.getDrawable(
                this@PaynetWithdrawActivity.getResources(),
                R.drawable.circle_back_white,
                null
            )
        )
        (findViewCached(R.id.ivBank) as ImageView).setImageResource(R.drawable.icon_bank_green)
    }
}
