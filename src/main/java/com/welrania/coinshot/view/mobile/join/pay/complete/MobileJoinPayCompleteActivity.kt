/*
 * Shows the outcome of a mobile plan payment: which plan was paid for, the amount, and either the
 * wallet or card details or virtual account transfer details. onCreate reads the payment and plan
 * from the launching intent into fields. onStart2 then reads those fields to wire buttons, set
 * localized labels and fill the views. Intent flags (isPlanChange, isPaid, isCharge, isWaiting)
 * decide which sections are visible and where the close button leads. Share and copy rebuild their
 * text from whatever the views currently display, so they depend on the binding having already
 * run.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPayment
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinPayCompleteActivity : AppCompatActivity(), MobileJoinPayFailView {
    /**
     * Assigned in onCreate and replaced whenever onItem is called; reading it before either
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: MobileJoinPayFailPresenter
    override fun onItem(item: MobileJoinPayFailPresenter) { presenter = item }

    /**
     * Koin lazy injection: the service is resolved on the first getRetrofitService call and reused
     * after that.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()

    private val labelStore = MessageLoader

    /**
     * Both fields are filled from intent extras in onCreate and stay null when the extra is
     * absent; bindPlanDetails requires plan to be non-null.
     */
    private var payment: MvnoPayment? = null
    private var plan: MvnoPlan? = null

    private fun bindPlanDetails() {
        findViewById<TextView>(R.id.tvPlanName).text = plan!!.name

        // A non-null payment with a nonzero amount takes priority; a missing payment or an amount
        // of 0 falls back to the plan's base price.
        if (payment != null && payment?.amount != 0L) {
            findViewById<TextView>(R.id.tvAmount).text =
                TextFormatter.formatAmountInput("${payment?.amount}") + " KRW"
        } else {
            findViewById<TextView>(R.id.tvAmount).text =
                TextFormatter.formatAmountInput("${plan!!.base}") + " KRW"
        }

        // The periodic section appears only when periodic is true and this is not a plan change; a
        // null, false or plan-change case hides it.
        if (plan!!.periodic != null) {
            if (plan!!.periodic!! && !intent.getBooleanExtra("isPlanChange", false)) {
                findViewById<ConstraintLayout>(R.id.clPeriodic).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.clPeriodic).visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clPeriodic).visibility = View.GONE
        }

        // Order matters: bindPaymentMethod may make the payment and account sections visible and
        // overwrite tvAmount, and applyPlanChangeView runs afterwards so a paid plan change can
        // hide both sections again.
        bindPaymentMethod()
        applyPlanChangeView()
    }

    private fun applyPlanChangeView() {
        // isPaid is read only inside a plan change; without isPlanChange it has no effect here.
        Logger.info("is paid : ${intent.getBooleanExtra("isPaid", false)}")
        if (intent.getBooleanExtra("isPlanChange", false)) {
            findViewById<ConstraintLayout>(R.id.clPlanChange).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPlanChange).text =
                intent.getStringExtra("planChangeText")

            if (intent.getBooleanExtra("isPaid", false)) {
                findViewById<ConstraintLayout>(R.id.clPaymentInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clAccountInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvPaid).visibility = View.VISIBLE
                labelStore.setMessage(this, "mvno.plan.change.pay.complete", findViewById<TextView>(R.id.tvPaid))
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clPlanChange).visibility = View.GONE
        }
    }

    /**
     * Static captions are looked up by message key; the views are filled in later by
     * bindPlanDetails.
     */
    private fun setLabels() {
        labelStore.setMessage(this, "mvno.pay.coinShotPay", findViewById<TextView>(R.id.tvTitle))
        labelStore.setMessage(this, "mvno.pay.payment.at", findViewById<TextView>(R.id.tvStoreTitle))
        labelStore.setMessage(this, "mvno.pay.payment.state", findViewById<TextView>(R.id.tvStateTitle))
        labelStore.setMessage(this, "mvno.pay.payment.state.used", findViewById<TextView>(R.id.tvState))
        labelStore.setMessage(this, "mvno.pay.payment.amount", findViewById<TextView>(R.id.tvUsedAmountTitle))
        labelStore.setMessage(this, "mvno.pay.payment.balance", findViewById<TextView>(R.id.tvBalanceTitle))
        labelStore.setMessage(this, "mvno.pay.payment.periodicInfo", findViewById<TextView>(R.id.tvPeriodic))
        labelStore.setMessage(this, "mvno.pay.payment.history", findViewById<TextView>(R.id.tvHistory))
        labelStore.setMessage(this, "mvno.pay.cancel", findViewById<TextView>(R.id.tvCancel))
        labelStore.setMessage(this, "label.share", findViewById<Button>(R.id.btnShare))
        labelStore.setMessage(this, "label.copy", findViewById<Button>(R.id.btnCopy))
        labelStore.setMessage(this, "label.ok", findViewById<Button>(R.id.btnClose))
    }

    private fun bindPaymentMethod() {
        // A null payment leaves both sections in their layout-default visibility.
        payment?.let {
            // Virtual account payments are still waiting for a transfer, so the wait icon and the
            // bank details are shown instead of the payment summary.
            if (payment!!.method == "VIRTUAL_ACCOUNT") {
                findViewById<ConstraintLayout>(R.id.clPaymentInfo).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.clAccountInfo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivStatus).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.icon_mobile_wait
                    )
                )
                // The " : " argument is passed with each caption, so the copied and shared text
                // later reads caption, separator, then value.
                labelStore.appendMessage(this, "label.bankName", findViewById<TextView>(R.id.tvBankTitle), " : ")
                labelStore.appendMessage(this, "label.accountNumber", findViewById<TextView>(R.id.tvBankNumberTitle), " : ")
                labelStore.appendMessage(this, "label.accountHolder", findViewById<TextView>(R.id.tvBankHolderTitle), " : ")

                // bank_code is used as a message key rather than shown raw, so it must be non-null
                // here or the !! throws.
                labelStore.setMessage(this, payment!!.bank_code!!, findViewById<TextView>(R.id.tvBank))
                // A null account_number leaves tvBankNumber with its existing text.
                if (payment!!.account_number != null) {
                    findViewById<TextView>(R.id.tvBankNumber).text = payment?.account_number
                }
                findViewById<TextView>(R.id.tvBankHolder).text = payment?.name
                labelStore.setMessage(this, "transfer.label.expireTime", findViewById<TextView>(R.id.tvTimeExpire))
                // Takes characters 0–9 and 11–18, dropping the character at index 10, so
                // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss". A value shorter than 19
                // characters throws, and a null value renders as empty text.
                findViewById<TextView>(R.id.tvTimeExpireValue).text =
                    payment!!.expire_time?.let { "${it.substring(
                        0,
                        10,
                    )} ${it.substring(11, 19)}" } ?: ""
                // Overwrites the amount bindPlanDetails chose earlier, using the payment amount
                // even when it is 0.
                findViewById<TextView>(R.id.tvAmount).text =
                    TextFormatter.formatAmountInput("${payment!!.amount}") + " KRW"
            } else {
                findViewById<ConstraintLayout>(R.id.clPaymentInfo).visibility = View.VISIBLE

                findViewById<ConstraintLayout>(R.id.clAccountInfo).visibility = View.GONE

                // Only wallet payments show a balance, and they need non-null amount and balance;
                // other methods hide the balance row.
                if (payment!!.method == "WALLET") {
                    findViewById<TextView>(R.id.tvBalance).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBalanceTitle).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tvStore).text = payment!!.name
                    findViewById<TextView>(R.id.tvUsedAmount).text =
                        TextFormatter.formatAmountInput("${payment!!.amount!!}") + " KRW"
                    findViewById<TextView>(R.id.tvBalance).text =
                        TextFormatter.formatAmountInput("${payment!!.balance!!}") + " KRW"
                } else {
                    findViewById<TextView>(R.id.tvBalance).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBalanceTitle).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStore).text = payment!!.name
                    findViewById<TextView>(R.id.tvUsedAmount).text =
                        TextFormatter.formatAmountInput("${payment!!.amount!!}") + " KRW"
                }
            }
        }
    }

    /**
     * Puts the text on the system clipboard under the label "virtual", then shows the
     * "message.account.copied" message.
     */
    private fun copyToClipboard(text: String) {
        val mClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("virtual", text)
        mClipboardManager.setPrimaryClip(clipData)
        labelStore.showMessage(this, "message.account.copied")
    }

    /**
     * Concatenates the views' current text in pairs (caption then value), separated by newlines;
     * plan name and amount are joined with no separator between them.
     */
    private fun buildAccountInfoText(): String {
        return (
            "" +
                "${findViewById<TextView>(R.id.tvPlanName).text}" +
                "${findViewById<TextView>(R.id.tvAmount).text}" + "\n" +
                "${findViewById<TextView>(R.id.tvBankTitle).text}" +
                "${findViewById<TextView>(R.id.tvBank).text}" + "\n" +
                "${findViewById<TextView>(R.id.tvBankNumberTitle).text}" +
                "${findViewById<TextView>(R.id.tvBankNumber).text}" + "\n" +
                "${findViewById<TextView>(R.id.tvBankHolderTitle).text}" +
                "${findViewById<TextView>(R.id.tvBankHolder).text}" + "\n" +
                "${findViewById<TextView>(R.id.tvTimeExpire).text}" +
                "${findViewById<TextView>(R.id.tvTimeExpireValue).text}"
            )
    }

    private fun getRetrofitService() = retrofitServiceLazy.value

    private fun setClickListeners() {
        // A stored token opens the remittance history page; with no token the login page opens
        // instead. Both pass an empty parameter map.
        findViewById<ConstraintLayout>(R.id.clHistory).setOnClickListener {
            val reactNativeRouter = ReactPageState
            if (TokenManager.getToken(this) != null) {
                reactNativeRouter.launch(this, ReactPage.RemittanceHistory, LinkedHashMap<String, Any>())
            } else {
                reactNativeRouter.launch(this, ReactPage.Login, LinkedHashMap<String, Any>())
            }
        }

        findViewById<Button>(R.id.btnClose).setOnClickListener {
            // The signup request runs only for a plain join paid by a method other than virtual
            // account. For example, a WALLET payment with no flags set calls getMvnoSignup, while
            // any flag set or a VIRTUAL_ACCOUNT payment goes to the main screen with the back
            // stack cleared. A null payment counts as not virtual account.
            if (!intent.getBooleanExtra("isCharge", false) &&
                !intent.getBooleanExtra("isPlanChange", false) &&
                !intent.getBooleanExtra("isWaiting", false) &&
                payment?.method != "VIRTUAL_ACCOUNT"
            ) {
                presenter.getMvnoSignup()
            } else {
                ActivityNavigator.startPageClearTop(this, MobileMainActivity::class.java)
            }
        }
        findViewById<Button>(R.id.btnShare).setOnClickListener {
            ActivityNavigator.shareText(this, buildAccountInfoText())
        }
        findViewById<Button>(R.id.btnCopy).setOnClickListener {
            copyToClipboard(buildAccountInfoText())
        }
        // The dialog gets the same Retrofit instance used elsewhere in this activity.
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            val cancelDialog = CancelVirtualAccountDialog(this, getRetrofitService())
            cancelDialog.show()
        }
    }

    /**
     * Listeners and labels are set before binding, because the binding overwrites some of the
     * label views with data.
     */
    override fun onStart2() {
        setClickListeners()
        setLabels()
        bindPlanDetails()
        TokenManager.registerRefreshListener(getRetrofitService(), this)

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, getRetrofitService())
    }

    /**
     * Returns null when the launching intent carries no "payment" extra.
     */
    fun getPayment(): MvnoPayment? {
        return intent.getParcelableExtra("payment")
    }

    fun getPlan(): MvnoPlan? {
        return intent.getParcelableExtra("plan")
    }

    /**
     * An open end-side drawer absorbs the back press; only when it is closed does normal back
     * navigation run.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPayComplete).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPayComplete).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_pay_complete)

        // The presenter is built before payment and plan are read, so it does not depend on them
        // at construction.
        presenter = MobileJoinPayFailPresenterImpl(this, this, getRetrofitService())
        TokenManager.registerRefreshListener(getRetrofitService(), this)

        // These must be set before onStart2 binds the views, because bindPlanDetails dereferences
        // plan with !!.
        payment = getPayment()
        plan = getPlan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the setup in onCreate: the presenter is detached and the token refresh
        // listener is unregistered once the activity is destroyed.
        presenter.detach()
        TokenManager.unregisterRefreshListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the history, login or share screens.
        presenter.onResult(this)
    }
}
