/*
 * Hosts a six-digit PIN keypad screen that forwards every tap to a LocalPasswordPresenter. Through
 * LocalPasswordView it exposes its digit views and the intent's "key" extra. onCreate builds
 * LocalPasswordPresenterImpl with the Koin-supplied RetrofitService, and the presenter registers
 * itself back through onItem. Each onResume calls presenter.onResult, which calls onStart2 to bind
 * clicks and load the title texts, and onDestroy calls detachView, so presenter must be assigned
 * before either runs.
 */
package com.welrania.coinshot.view.local.password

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
import org.koin.android.ext.android.getKoin

class LocalPasswordActivity : AppCompatActivity(), LocalPasswordView {

    /**
     * Resolved from Koin on the first read of service, which happens in onCreate when the
     * presenter is built; SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RetrofitService>() }

    /**
     * Assigned through onItem; reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LocalPasswordPresenter
    private val service by serviceLazy
    private val uiHelper = MessageLoader

    private fun bindClicks() {
        // Adds the underline flag with a bitwise OR, so repeated calls on each resume keep the
        // other paint flags and do not change the underline.
        findViewById<TextView>(R.id.tvForgot).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvForgot).setOnClickListener { onForgotClicked(this, it) }

        // One listener serves the whole keypad and dispatches on view id: digits go to the
        // presenter as one-character strings, cancel clears the whole entry, delete removes the
        // last digit and close finishes the screen; any other id is ignored.
        val tapListener = object :View.OnClickListener{
            override fun onClick(view: View) {
                when(view.id){
                    R.id.zeroText->presenter.inputDigit("0")
                    R.id.oneText -> presenter.inputDigit("1")
                    R.id.twoText -> presenter.inputDigit("2")
                    R.id.threeText -> presenter.inputDigit("3")
                    R.id.fourText -> presenter.inputDigit("4")
                    R.id.fiveText -> presenter.inputDigit("5")
                    R.id.sixText -> presenter.inputDigit("6")
                    R.id.sevenText -> presenter.inputDigit("7")
                    R.id.eightText -> presenter.inputDigit("8")
                    R.id.nineText -> presenter.inputDigit("9")
                    R.id.cancelBtn -> presenter.clearInput()
                    R.id.deleteBtn ->presenter.deleteDigit()
                    R.id.btnClose -> finish()
                }
            }
        }

        // setOnClickListener replaces any earlier listener, so rebinding on every resume does not
        // stack handlers.
        findViewById<TextView>(R.id.oneText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.twoText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.threeText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.fourText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.fiveText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.sixText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.sevenText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.eightText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.nineText).setOnClickListener(tapListener)
        findViewById<TextView>(R.id.zeroText).setOnClickListener(tapListener)
        findViewById<ImageView>(R.id.deleteBtn).setOnClickListener(tapListener)
        findViewById<ImageView>(R.id.cancelBtn).setOnClickListener(tapListener)
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(tapListener)

    }

    private fun onForgotClicked(activity: LocalPasswordActivity, it: View) {
        // The third argument is passed as an empty string.
        RegisterCheck.checkPinReset(activity, service, "")
    }

    private fun trackTitles() {
        // Both texts are looked up by message key through MessageLoader rather than set from
        // resources here.
        uiHelper.setHtmlMessage(this, "input.coinshot.pin", findViewById(R.id.tvTitle))
        uiHelper.setHtmlMessage(this, "forgot.coinshot.pin.click", findViewById(R.id.tvForgot))
    }

    /**
     * Each getter looks its view up again on every call, and the presenter calls these on every
     * keypad action.
     */
    override fun getPwd6(): TextView {
          return findViewById(R.id.pwd6)

    }

    override fun getPwd5(): TextView {
         return findViewById(R.id.pwd5)
    }

    override fun getPwd4(): TextView {
         return findViewById(R.id.pwd4)
    }

    override fun getPwd3(): TextView {
        return findViewById(R.id.pwd3)
    }

    override fun getPwd2(): TextView {
        return findViewById(R.id.pwd2)
    }

    override fun getPwd1(): TextView {
        return findViewById(R.id.pwd1)
    }

    override fun getPwdUnder6(): RelativeLayout {
        return findViewById(R.id.pwdUnder6)
    }

    override fun getPwdUnder5(): RelativeLayout {
        return findViewById(R.id.pwdUnder5)
    }

    override fun getPwdUnder4(): RelativeLayout {
        return findViewById(R.id.pwdUnder4)
    }

    override fun getPwdUnder3(): RelativeLayout {
        return findViewById(R.id.pwdUnder3)
    }

    override fun getPwdUnder2(): RelativeLayout {
        return findViewById(R.id.pwdUnder2)
    }

    override fun getPwdUnder1(): RelativeLayout {
        return findViewById(R.id.pwdUnder1)
    }

    override fun getKey(): String {
        // Throws NullPointerException if the activity was started without a "key" string extra;
        // the presenter sends this key with the PIN and passes it on to the completion screen.
        return intent.getStringExtra("key")!!
    }

    /**
     * Called by the presenter from onResult, so clicks and titles are bound again on every resume
     * rather than once in onCreate.
     */
    override fun onStart2() {
        bindClicks()
        trackTitles()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_password)

        // The presenter's init block already calls onItem with itself; this call assigns the same
        // instance again.
        onItem(LocalPasswordPresenterImpl(this, this, service))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any in-flight PIN request, so its callbacks do not run after the activity is
        // gone.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter as its current view, which leads back to onStart2.
        presenter.onResult(this)
    }

    override fun onItem(presenter: LocalPasswordPresenter) {
        this.presenter = presenter
    }

}
