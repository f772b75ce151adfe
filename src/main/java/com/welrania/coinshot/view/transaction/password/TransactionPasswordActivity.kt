/*
 * Hosts a six-digit PIN pad for a balance or history check and routes every key press to a
 * TransactionPasswordPresenter. onCreate builds the presenter, which registers itself back through
 * onItem. Each onResume calls presenter.onResult, which stores this view and calls onStart2, where
 * the click listeners and title texts are set. Account name, alias, type and account sequence are
 * read from the launching intent on every access. onDestroy asks the presenter to dispose of any
 * request still in flight.
 */
package com.welrania.coinshot.view.transaction.password

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.Logger
import kotlinx.android.synthetic.main.activity_transaction_password.*
import org.koin.android.ext.android.inject

class TransactionPasswordActivity : AppCompatActivity(), PasswordView {

    private val retrofitService : RetrofitService by inject()
    private val analytics = MessageLoader

    /**
     * Set in onCreate, so onResume and onDestroy can read it.
     */
    private lateinit var presenter: PasswordPresenter

    /**
     * Each getter reads the intent anew, and a missing extra becomes an empty string; for type,
     * that means the presenter's balance and history checks match neither value.
     */
    override val alias: String
        get() = intent.getStringExtra("alias") ?: ""

    override val type: String
        get() = intent.getStringExtra("type") ?: ""

    override val accountName: String
        get() = intent.getStringExtra("account") ?: ""

    /**
     * Defaults to 0 when the extra is absent, and that value goes to the balance and history
     * requests unchanged.
     */
    override val accountSeq: Long
        get() = intent.getLongExtra("accountSeq" , 0L)

    override val pwdUnder1Layout: RelativeLayout
        get() = pwdUnder1

    override val pwdUnder2Layout: RelativeLayout
        get() = pwdUnder2

    override val pwdUnder3Layout: RelativeLayout
        get() = pwdUnder3

    override val pwdUnder4Layout: RelativeLayout
        get() = pwdUnder4

    override val pwdUnder5Layout: RelativeLayout
        get() = pwdUnder5

    override val pwdUnder6Layout: RelativeLayout
        get() = pwdUnder6

    override val pwd1View: TextView
        get() = pwd1

    override val pwd2View: TextView
        get() = pwd2

    override val pwd3View: TextView
        get() = pwd3

    override val pwd4View: TextView
        get() = pwd4

    override val pwd5View: TextView
        get() = pwd5

    override val pwd6View: TextView
        get() = pwd6

    /**
     * Called on every onResume through the presenter. Listeners are bound again and titles
     * reloaded each time; setOnClickListener replaces the previous listener rather than adding a
     * second one.
     */
    override fun onStart2() {
        Logger.debug("type : "+ intent.getStringExtra("type"))
        Logger.debug("alias : "+ intent.getStringExtra("alias"))

        bindClickListeners()
        trackPinScreen()
    }

    override fun onItem(presenter: PasswordPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_password)
        // This activity is passed as both the Context and the PasswordView. The presenter's init
        // already calls onItem on it, and this outer call assigns the same instance again.
        onItem(TransactionPasswordPresenter(this, this, retrofitService ))
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun closeScreen() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes of the pending balance or history subscription so its result is not delivered
        // after this screen is gone.
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun bindClickListeners () {
        tvForgotPwd.paintFlags = tvForgotPwd.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvForgotPwd.setOnClickListener { onChangePinClick(it) }
        tv_keypad_1.setOnClickListener { onDigit1Click(it) }
        tv_keypad_2.setOnClickListener { onDigit2Click(it) }
        tv_keypad_3.setOnClickListener { onDigit3Click(it) }
        tv_keypad_4.setOnClickListener { onDigit4Click(it) }
        tv_keypad_5.setOnClickListener { onDigit5Click(it) }
        tv_keypad_6.setOnClickListener { onDigit6Click(it) }
        tv_keypad_7.setOnClickListener { onDigit7Click(it) }
        tv_keypad_8.setOnClickListener { onDigit8Click(it) }
        tv_keypad_9.setOnClickListener { onDigit9Click(it) }
        tv_keypad_0.setOnClickListener { onDigit0Click(it) }
        iv_keypad_backspace.setOnClickListener { onDeleteClick(it) }
        iv_keypad_cancel.setOnClickListener { onClearClick(it) }
        iv_keypad_close.setOnClickListener { onCloseClick(it) }
    }

    private fun onChangePinClick(view: View) {
        RegisterCheck.checkPinReset(this, retrofitService, "")
    }

    /**
     * Each digit key sends its digit as a one-character string, which the presenter appends to the
     * PIN before lighting the next marker.
     */
    private fun onDigit1Click(view: View) {
        presenter.addDigit("1")
    }

    private fun onDigit2Click(view: View) {
        presenter.addDigit("2")
    }

    private fun onDigit3Click(view: View) {
        presenter.addDigit("3")
    }

    private fun onDigit4Click(view: View) {
        presenter.addDigit("4")
    }

    private fun onDigit5Click(view: View) {
        presenter.addDigit("5")
    }

    private fun onDigit6Click(view: View) {
        presenter.addDigit("6")
    }

    private fun onDigit7Click(view: View) {
        presenter.addDigit("7")
    }

    private fun onDigit8Click(view: View) {
        presenter.addDigit("8")
    }

    private fun onDigit9Click(view: View) {
        presenter.addDigit("9")
    }

    private fun onDigit0Click(view: View) {
        presenter.addDigit("0")
    }

    private fun onDeleteClick(view: View) {
        presenter.deleteDigit()
    }

    private fun onClearClick(view: View) {
        presenter.clearPin()
    }

    /**
     * Close only finishes the activity; onDestroy then disposes of any request in flight. Clear,
     * by contrast, empties the whole PIN and keeps the screen open.
     */
    private fun onCloseClick(view: View) {
        finish();
    }

    /**
     * The title and forgot-PIN texts are loaded as HTML messages by key.
     */
    private fun trackPinScreen () {
        analytics.setHtmlMessage(this, "input.coinshot.pin", tvTitle)
        analytics.setHtmlMessage(this, "forgot.coinshot.pin.click", tvForgotPwd)
    }
}
