/*
 * Runs the PIN keypad screen of a join or payment flow, where keypad clicks are routed by view id
 * to a presenter that receives digits, deletes and cancels. The getters give that presenter the
 * six PIN slot TextViews and the options passed in the launching intent. onCreate builds a
 * PasswordPresenter and stores it through onItem, and starts the token refresh that onDestroy
 * stops. navigateToComplete forwards the signup response, together with some of this screen's own
 * extras, to the completion screen.
 */
package com.welrania.coinshot.view.mobile.join.password

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import org.koin.android.ext.android.inject

class MobileJoinPasswordActivity: AppCompatActivity(),
    MobileJoinPasswordView {

    /**
     * This is set only through onItem. Reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MobileJoinPasswordPresenter
    /**
     * Koin's inject returns a Lazy, so the service is resolved on first access through the getter
     * below and then reused.
     */
    private val retrofitLazy = inject<RetrofitService>()
    private val retrofitService: RetrofitService get() = retrofitLazy.value
    private val screenLogger = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_password)

        // onItem must run first, because onResume, onDestroy and every keypad handler read
        // presenter.
        onItem(PasswordPresenter(this, this, retrofitService))
        TokenManager.startRefresh(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with onCreate: it releases the presenter and stops the refresh started there.
        getPresenter().detachView()
        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate, passing this activity
        // as the view.
        getPresenter().onResult(this)
    }

    /**
     * This sets up the listeners and texts, and starts the token refresh again alongside the call
     * in onCreate.
     */
    override fun onStart2() {
        bindClickListeners()
        applyMessages()
        TokenManager.startRefresh(retrofitService, this)
    }

    private fun bindClickListeners() {
        // OR-ing in the underline flag keeps the paint flags the TextView already has.
        findViewById<TextView>(R.id.tvForgot).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvForgot).setOnClickListener {
            onForgotClicked()
        }

        // PIN keypad: digits 1-9 and 0, then delete, cancel and close
        val keypadClick = View.OnClickListener { onKeypadClicked(it) }
        findViewById<TextView>(R.id.oneText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.twoText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.threeText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.fourText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.fiveText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.sixText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.sevenText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.eightText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.nineText).setOnClickListener(keypadClick)
        findViewById<TextView>(R.id.zeroText).setOnClickListener(keypadClick)
        findViewById<ImageView>(R.id.deleteBtn).setOnClickListener(keypadClick)
        findViewById<ImageView>(R.id.cancelBtn).setOnClickListener(keypadClick)
        // The close, cancel and delete buttons share the digit listener, so onKeypadClicked alone
        // decides what each view does.
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(keypadClick)
    }

    private fun onForgotClicked() {
        // The tid extra must be present, because !! throws NullPointerException when the intent
        // lacks it.
        RegisterCheck.checkPinReset(
            this,
            retrofitService,
            intent.getStringExtra("tid")!!
        )
    }

    private fun onKeypadClicked(view: View) {
        // Listeners are attached and dispatched by R.id. A view whose
        // id matches no branch is ignored.
        when(view.id) {
            // Close finishes the screen directly without telling the presenter.
            R.id.btnClose -> this.finish()
            R.id.cancelBtn -> presenter.cancelInput()
            R.id.deleteBtn -> presenter.deleteDigit()
            // Digits reach the presenter as one-character strings, not numbers.
            R.id.zeroText -> presenter.inputDigit("0")
            R.id.oneText -> presenter.inputDigit("1")
            R.id.twoText -> presenter.inputDigit("2")
            R.id.threeText -> presenter.inputDigit("3")
            R.id.fourText -> presenter.inputDigit("4")
            R.id.fiveText -> presenter.inputDigit("5")
            R.id.sixText -> presenter.inputDigit("6")
            R.id.sevenText -> presenter.inputDigit("7")
            R.id.eightText -> presenter.inputDigit("8")
            R.id.nineText -> presenter.inputDigit("9")
        }
    }

    private fun applyMessages() {
        // The title and the forgot link get their text from message keys through MessageLoader.
        screenLogger.setHtmlMessage(this,
            "input.coinshot.pin", findViewById(R.id.tvTitle))
        screenLogger.setHtmlMessage(this,
            "forgot.coinshot.pin.click", findViewById(R.id.tvForgot))
    }

    /**
     * The slot getters look the view up again on each call, and each returns exactly one of tvPwd1
     * to tvPwd6.
     */
    override fun getPwd2View(): TextView {
        return findViewById(R.id.tvPwd2)
    }

    override fun getPwd1View(): TextView {
        return findViewById(R.id.tvPwd1)
    }

    override fun navigateToComplete(res: MvnoSignupResponse) {
        val pay = Intent(this, MobileJoinPayCompleteActivity::class.java)
        pay.putExtra("payment", res.payment)
        pay.putExtra("plan", res.plan)
        // isCharge, isPlanChange and amount are copied from this screen's intent with the same
        // defaults as its own getters.
        pay.putExtra("isCharge", intent.getBooleanExtra("isCharge", false))
        pay.putExtra("isPlanChange", intent.getBooleanExtra("isPlanChange", false))
        pay.putExtra("planChangeText", res.plan_change_text)
        pay.putExtra("amount", intent.getLongExtra("amount", 0))
        startActivity(pay)
    }

    override fun getPwd6View(): TextView {
        return findViewById(R.id.tvPwd6)
    }

    override fun getPwd5View(): TextView {
        return findViewById(R.id.tvPwd5)
    }

    override fun getPwd4View(): TextView {
        return findViewById(R.id.tvPwd4)
    }

    override fun getPwd3View(): TextView {
        return findViewById(R.id.tvPwd3)
    }


    // True unless the caller asked for a one-time entry
    override fun isRepeatable(): Boolean {
        // With no isOnce extra, the default true makes this return false. Only an explicit
        // isOnce=false returns true.
        return !intent.getBooleanExtra("isOnce", true)
    }

    fun getPresenter(): MobileJoinPasswordPresenter {
        return presenter
    }

    override fun onItem(presenter: MobileJoinPasswordPresenter) {
        this.presenter = presenter
    }

    override fun getMethod(): String {
        // A missing method extra gives an empty string rather than null.
        return if (intent.getStringExtra("method") != null)
            intent.getStringExtra("method")!!
        else ""
    }

    override fun isWalletSelected(): Boolean {
        return intent.getBooleanExtra("isWalletSelected", false)
    }

    override fun isCharge(): Boolean {
        return intent.getBooleanExtra("isCharge", false)
    }

    /**
     * A missing extra gives 0 here and in the other Long getters.
     */
    override fun getPlanSeq(): Long {
        return intent.getLongExtra("planSeq", 0)
    }

    /**
     * The key is method_seq with an underscore, unlike planSeq.
     */
    override fun getMethodSeq(): Long {
        return intent.getLongExtra("method_seq", 0)
    }

    /**
     * A missing extra gives 0.0.
     */
    override fun getComplexAmount(): Double {
        return intent.getDoubleExtra("complexAmount", 0.0)
    }


    override fun getAmount(): Long {
        return intent.getLongExtra("amount", 0)
    }

    override fun isPlanChange(): Boolean {
        return intent.getBooleanExtra("isPlanChange", false)
    }

}
