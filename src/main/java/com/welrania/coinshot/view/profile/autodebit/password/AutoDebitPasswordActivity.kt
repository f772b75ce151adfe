/*
 * Shows a six-slot PIN pad for an auto-debit deposit and hands every key press to a presenter,
 * which owns the typed PIN and submits it. onCreate builds AutoDebitPasswordPresenterImpl, whose
 * constructor registers itself back through onItem. onResume then calls presenter.onResult(this),
 * which calls back onStart2 to bind the keypad and the texts. The transaction inputs come from the
 * launching Intent extras tid, isPaynet, withdrawSeq and method, and the presenter reads them on
 * demand through the view getters.
 */
package com.welrania.coinshot.view.profile.autodebit.password

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import org.koin.android.ext.android.inject

/**
 * 6자리 비밀번호 입력창
 */
class AutoDebitPasswordActivity : AppCompatActivity(), AutoDebitPasswordView {

        /**
         * Holds the most recently created instance for getActivity(). It is null until the first
         * onCreate runs, and again once that instance is destroyed.
         */
        companion object {
            private var instance: AutoDebitPasswordActivity? = null

            fun getActivity(): AutoDebitPasswordActivity? {
                return instance
            }
        }


    /**
     * Shared MessageLoader object; trackScreenViews passes it the title and forgot-PIN TextViews
     * together with a message key for each.
     */
    private val viewTracker = MessageLoader

    /**
     * Injected by Koin on first access; the same reference goes to the presenter and to the
     * forgot-PIN check.
     */
    private val service: RetrofitService by inject()
    /**
     * Set through onItem while onCreate builds the presenter, before onResume reads it; reading it
     * earlier throws UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var presenter: AutoDebitPasswordPresenter

    /**
     * Wires the keypad: each digit key forwards its own digit string, the clear icon empties all
     * slots, backspace removes the last digit and close finishes the screen without submitting. It
     * is called from onStart2, so each onResume sets the listeners again, replacing the earlier
     * ones.
     */
    private fun bindClickListeners() {
        // Underlines the forgot-PIN text by OR-ing the flag into the existing paint flags rather
        // than replacing them.
        findViewById<TextView>(R.id.tvForgotPwd).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvForgotPwd).setOnClickListener { onForgotPinClick(this, it) }

        findViewById<TextView>(R.id.tvNum1).setOnClickListener { onDigit1Click(this, it) }
        findViewById<TextView>(R.id.tvNum2).setOnClickListener { onDigit2Click(this, it) }
        findViewById<TextView>(R.id.tvNum3).setOnClickListener { onDigit3Click(this, it) }
        findViewById<TextView>(R.id.tvNum4).setOnClickListener { onDigit4Click(this, it) }
        findViewById<TextView>(R.id.tvNum5).setOnClickListener { onDigit5Click(this, it) }
        findViewById<TextView>(R.id.tvNum6).setOnClickListener { onDigit6Click(this, it) }
        findViewById<TextView>(R.id.tvNum7).setOnClickListener { onDigit7Click(this, it) }
        findViewById<TextView>(R.id.tvNum8).setOnClickListener { onDigit8Click(this, it) }
        findViewById<TextView>(R.id.tvNum9).setOnClickListener { onDigit9Click(this, it) }
        findViewById<TextView>(R.id.tvNum0).setOnClickListener { onDigit0Click(this, it) }

        findViewById<ImageView>(R.id.ivClear).setOnClickListener { onClearClick(this, it) }
        findViewById<ImageView>(R.id.ivBackspace).setOnClickListener { onBackspaceClick(this, it) }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }
    }

    private fun onForgotPinClick(activity: AutoDebitPasswordActivity, view: View) {
        // Passes the transaction id from the Intent, or an empty string when the extra is missing,
        // to the PIN reset check.
        RegisterCheck.checkPinReset(activity, service, intent.getStringExtra("tid") ?: "")
    }

    private fun onDigit1Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("1")
    }

    private fun onDigit0Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("0")
    }

    private fun onClearClick(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.clear()
    }

    private fun onBackspaceClick(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.deleteDigit()
    }

    private fun onCloseClick(activity: AutoDebitPasswordActivity, view: View) {
        // Only finishes; onDestroy then disposes any deposit request still pending.
        activity.finish()
    }

    private fun onDigit2Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("2")
    }

    private fun onDigit3Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("3")
    }

    private fun onDigit4Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("4")
    }

    private fun onDigit5Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("5")
    }

    private fun onDigit6Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("6")
    }

    private fun onDigit7Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("7")
    }

    private fun onDigit8Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("8")
    }

    private fun onDigit9Click(activity: AutoDebitPasswordActivity, view: View) {
        activity.presenter.appendDigit("9")
    }

    /**
     * Pairs the title and the forgot-PIN link with their message keys; runs right after
     * bindClickListeners from onStart2.
     */
    private fun trackScreenViews() {
        viewTracker.setHtmlMessage(this, "input.coinshot.pin", findViewById<TextView>(R.id.tvTitle))
        viewTracker.setHtmlMessage(this, "forgot.coinshot.pin.click", findViewById<TextView>(R.id.tvForgotPwd))
    }

    /**
     * False when the launcher sent no isPaynet extra, which makes the presenter open the
     * international result screens.
     */
    override fun getIsPaynet(): Boolean
    = intent.getBooleanExtra("isPaynet", false)

    override fun getTid(): String {
        return intent.getStringExtra("tid") ?: ""
    }

    /**
     * 0 when withdrawSeq is absent; the presenter sends it unchanged in the deposit body.
     */
    override fun getWithdrawSeq(): Long
    = intent.getLongExtra("withdrawSeq", 0)

    override fun getMethod(): String {
        return intent.getStringExtra("method") ?: ""
    }

    /**
     * The six pwdUnder layouts are the slot backgrounds the presenter recolors, and the six pwd
     * TextViews are the marks it shows or hides per typed digit.
     */
    override fun getPwdUnder1(): RelativeLayout {
        return findViewById(R.id.pwdUnder1)
    }

    override fun getPwdUnder2(): RelativeLayout {
        return findViewById(R.id.pwdUnder2)
    }

    override fun getPwdUnder3(): RelativeLayout {
        return findViewById(R.id.pwdUnder3)
    }

    override fun getPwdUnder4(): RelativeLayout {
        return findViewById(R.id.pwdUnder4)
    }

    override fun getPwdUnder5(): RelativeLayout {
        return findViewById(R.id.pwdUnder5)
    }

    override fun getPwdUnder6(): RelativeLayout {
        return findViewById(R.id.pwdUnder6)
    }

    override fun getPwd1(): TextView {
        return findViewById(R.id.pwd1)
    }

    override fun getPwd2(): TextView {
        return findViewById(R.id.pwd2)
    }

    override fun getPwd3(): TextView {
        return findViewById(R.id.pwd3)
    }

    override fun getPwd4(): TextView {
        return findViewById(R.id.pwd4)
    }

    override fun getPwd5(): TextView {
        return findViewById(R.id.pwd5)
    }

    override fun getPwd6(): TextView {
        return findViewById(R.id.pwd6)
    }

    /**
     * setContentView comes first so the getters can find the views later. The presenter
     * constructor already calls onItem, so the onItem call here assigns the same object a second
     * time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_password)
        onItem(AutoDebitPasswordPresenterImpl(this, this, service))
        // Makes this the instance returned by getActivity until it is destroyed or a newer
        // instance replaces it.
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending deposit call so its callbacks do not start screens or touch views
        // after this activity is gone.
        presenter.dispose()
        // Clears the reference only when it still points here, so a newer instance created before
        // this one is destroyed stays reachable.
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        // The presenter takes this as its view and calls onStart2 back, which binds the keypad;
        // this happens on every resume.
        presenter.onResult(this)
    }

    /**
     * Called twice at creation: once from the presenter constructor and once from onCreate.
     */
    override fun onItem(presenter: AutoDebitPasswordPresenter) {
        this.presenter = presenter
    }

    /**
     * Entry point for the presenter after onResult; listeners and texts are set here rather than
     * in onCreate.
     */
    override fun onStart2() {
        bindClickListeners()
        trackScreenViews()
    }

}
