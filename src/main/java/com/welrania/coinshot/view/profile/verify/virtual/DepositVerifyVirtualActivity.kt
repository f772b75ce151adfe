/*
 * Displays the account, holder, bank, expiry and deposit amount that a user needs for
 * deposit-based bank account verification, with copy, cancel, close and bank-info actions.
 * onCreate loads the layout, wires up a DepositVerifyPresenterImpl and reads the verification from
 * the "data" or the "recheck" intent extra. Each onResume calls presenter.onResult, which calls
 * back into onStart2 to set listeners, bind texts and details, and attach the token and navigation
 * header. When both extras are present, the "data" one wins for display and for cancelling.
 */
package com.welrania.coinshot.view.profile.verify.virtual

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.WelcomeVerifyResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.virtual.info.WelcomeBankInfoActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import org.koin.android.ext.android.inject

class DepositVerifyVirtualActivity: AppCompatActivity(), DepositVerifyView {
    /**
     * Set through onItem during onCreate. onResume and onDestroy read it, so they rely on onCreate
     * having run first.
     */
    lateinit var presenter: DepositVerifyPresenter

    private val retrofitService: RetrofitService by inject()
    private val strings = MessageLoader.DEFAULT
    /**
     * Filled from the "data" extra. When it is non-null, it takes precedence over
     * accountVerification everywhere.
     */
    private var welcomeResponse: WelcomeVerifyResponse? = null
    /**
     * Filled from the "recheck" extra and used only when welcomeResponse is null.
     */
    private var accountVerification: AccountVerification? = null

    private fun bindTexts() {
        strings.setMessage(this, "verification.bankAccount.receive.issue.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "verification.bankAccount.receive.issue.description", findViewById(R.id.tvInfo))
        // appendMessage is given ":" so each row label ends with a colon before its value.
        strings.appendMessage(this, "verification.bankAccount.receive.input.label.accountHolder", findViewById(R.id.tvHolderTitle), ":")
        strings.appendMessage(this, "verification.bankAccount.receive.issue.label.account", findViewById(R.id.tvAccountTitle), ":")
        strings.appendMessage(this, "verification.bankAccount.receive.input.label.bank", findViewById(R.id.tvBankTitle), ":")
        strings.appendMessage(this, "verification.bankAccount.receive.issue.label.expireTime", findViewById(R.id.tvExpireTitle), ":")
        strings.appendMessage(this, "verification.bankAccount.receive.issue.label.depositAmount", findViewById(R.id.tvAmountTitle), ":")
        strings.setMessage(this, "verification.bankAccount.receive.confirmAndRefund", findViewById(R.id.tvContent))
        strings.setMessage(this, "verification.bankAccount.cancel", findViewById(R.id.tvCancel))
        strings.setMessage(this, "btn.close", findViewById(R.id.btnClose))
    }

    /**
     * Both branches bind the same fields. With neither object present, nothing is bound and no
     * copy listener is set.
     */
    private fun bindDetails() {
        if(welcomeResponse != null) {
            findViewById<TextView>(R.id.tvHolder).text = welcomeResponse?.holder_name
            findViewById<TextView>(R.id.tvAccount).text = welcomeResponse?.account_number
            findViewById<TextView>(R.id.tvBank).text = welcomeResponse?.bank_name
            findViewById<TextView>(R.id.tvBank).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            // Takes characters 0–9 and 11–15 of expire_dt, so a value shaped "YYYY-MM-DD HH:MM:SS"
            // shows as "YYYY-MM-DD / HH:MM". The string must have at least 16 characters.
            findViewById<TextView>(R.id.tvExpire).text = "${welcomeResponse?.expire_dt?.substring(0, 10)} / ${welcomeResponse?.expire_dt?.substring(11, 16)}"
            // amount is turned into a string, formatted by TextFormatter and given a KRW suffix.
            // The !! requires amount to be non-null.
            findViewById<TextView>(R.id.tvAmount).text =
                "${TextFormatter.formatAmountInput("${welcomeResponse?.amount!!}")} KRW"
            // The listener reads the field at click time, so account_number must be non-null then.
            findViewById<ConstraintLayout>(R.id.layoutCopyAccount).setOnClickListener {
                copyToClipboard(welcomeResponse?.account_number!!)
            }
        } else {
            if(accountVerification == null) return
            findViewById<TextView>(R.id.tvHolder).text = accountVerification?.holder_name
            findViewById<TextView>(R.id.tvAccount).text = accountVerification?.account_number
            findViewById<TextView>(R.id.tvBank).text = accountVerification?.bank_name
            findViewById<TextView>(R.id.tvBank).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            findViewById<TextView>(R.id.tvExpire).text = "${accountVerification?.expire_dt?.substring(0, 10)} / ${accountVerification?.expire_dt?.substring(11, 16)}"
            findViewById<TextView>(R.id.tvAmount).text =
                "${TextFormatter.formatAmountInput("${accountVerification?.amount!!}")} KRW"
            findViewById<ConstraintLayout>(R.id.layoutCopyAccount).setOnClickListener {
                copyToClipboard(accountVerification?.account_number!!)
            }
        }
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "account", then shows a
     * confirmation message.
     */
    private fun copyToClipboard(copyText: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("account", copyText)
        clipboard.setPrimaryClip(clip)
        strings.showMessage(this, "message.account.copied")
    }
    private fun setClickListeners() {

        // With the "isProfile" extra set, the Profile React page is launched and this screen stays
        // open. Otherwise the screen just finishes.
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            if(intent.getBooleanExtra("isProfile", false)) {
                ReactPageState.launch(this, ReactPage.Profile, LinkedHashMap())
            } else {
                if(intent.getBooleanExtra("isRecheck", false)) {

                } else {

                }
                finish()
            }
        }

        // Opens the cancel dialog with the seq of whichever object is shown, and the dialog
        // finishes this activity once its request completes. accountVerification's seq goes
        // through toLong to match the dialog's Long parameter.
        findViewById<ConstraintLayout>(R.id.btnCancel).setOnClickListener {
            if (welcomeResponse != null) {
                CancelVerifyDialog(this, retrofitService, welcomeResponse?.seq!!).show()
            } else {
                if(accountVerification == null) return@setOnClickListener
                CancelVerifyDialog(this, retrofitService, accountVerification?.seq!!.toLong()).show()
            }
        }

        // The info icon and the underlined bank name both open the bank info page.
        findViewById<ImageView>(R.id.ivBankInfo).setOnClickListener{
            ActivityNavigator.startPage(this, WelcomeBankInfoActivity::class.java)
        }

        findViewById<TextView>(R.id.tvBank).setOnClickListener{
            ActivityNavigator.startPage(this, WelcomeBankInfoActivity::class.java)
        }
    }

    override fun onItem(item: DepositVerifyPresenter) {
        presenter = item
    }

    /**
     * The presenter calls this on every onResume. Listeners and texts are therefore set again, and
     * TokenManager.attach runs, each time the screen returns to the front.
     */
    override fun onStart2() {
        setClickListeners()

        bindTexts()
        bindDetails()

        TokenManager.attach(retrofitService, this)
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, retrofitService)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_bank_verify_complete)
        // The presenter's constructor already calls onItem with itself, so this call stores the
        // same instance again.
        onItem(DepositVerifyPresenterImpl(this, this, retrofitService))
        TokenManager.attach(retrofitService, this)
        // Read after the presenter is created but before onResume, which is when bindDetails first
        // uses these values.
        welcomeResponse = intent.getParcelableExtra("data")
        accountVerification = intent.getParcelableExtra("recheck")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's subscription, then detaches the token manager that was attached
        // in onCreate and onStart2.
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        // Hands this view back to the presenter, which triggers onStart2.
        presenter.onResult(this)
    }
}
