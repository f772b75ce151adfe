/*
 * Shows a six-cell PIN pad and forwards each key press to a FacePinPresenter2 built in onCreate.
 * The activity keeps no PIN logic of its own. Digits go to inputDigit, and the delete and cancel
 * keys go to deleteDigit and cancel. The presenter reads back the six digit views, the six
 * underline layouts, the "code" extra and the "profile" flag through the FacePinView getters.
 * setupKeypad and setupTitles run only from onStart2, so the keys have no listeners until onStart2
 * is called.
 */
package com.welrania.coinshot.view.profile.face.pin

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
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog
import org.koin.android.ext.android.inject

class FacePinActivity : AppCompatActivity(), FacePinView {

    /**
     * Koin resolves the service lazily; its first read happens in onCreate, when the presenter is
     * built.
     */
    private val serviceLazy: Lazy<RetrofitService> = inject()

    companion object {
        // Refers to the latest created activity; onDestroy clears it only if it still points to
        // that same activity.
        var instance: FacePinActivity? = null
            private set
    }

    private val service: RetrofitService get() = serviceLazy.value

    lateinit var presenter: FacePinPresenter

    private fun setupKeypad() {
        // ORs the underline flag into the existing paint flags rather than replacing them.
        findViewById<TextView>(R.id.tvForgot).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvForgot).setOnClickListener(::onForgotClicked)
        // One listener serves all thirteen keys; onKeyClicked tells them apart by view id.
        val key = View.OnClickListener(::onKeyClicked)
        findViewById<TextView>(R.id.oneText).setOnClickListener(key)
        findViewById<TextView>(R.id.twoText).setOnClickListener(key)
        findViewById<TextView>(R.id.threeText).setOnClickListener(key)
        findViewById<TextView>(R.id.fourText).setOnClickListener(key)
        findViewById<TextView>(R.id.fiveText).setOnClickListener(key)
        findViewById<TextView>(R.id.sixText).setOnClickListener(key)
        findViewById<TextView>(R.id.sevenText).setOnClickListener(key)
        findViewById<TextView>(R.id.eightText).setOnClickListener(key)
        findViewById<TextView>(R.id.nineText).setOnClickListener(key)
        findViewById<TextView>(R.id.zeroText).setOnClickListener(key)
        findViewById<ImageView>(R.id.deleteBtn).setOnClickListener(key)
        findViewById<ImageView>(R.id.cancelBtn).setOnClickListener(key)
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(key)
    }

    private fun onForgotClicked(view: View) {
        // Opens the reset dialog from the autodebit password package, passing an empty string and
        // "reset".
        val dialog = AutoDebitPasswordDialog(this, service, "", "reset")
        dialog.show()
    }

    private fun onKeyClicked(view: View) {
        // Matches on R.id while setup uses R.id. Both must resolve to the same ids, or taps
        // fall through to the else branch and are ignored.
        val digit = when (view.id) {
            // For example, a tap on sevenText sets digit to "7", which reaches inputDigit once.
            R.id.oneText -> "1"
            R.id.twoText -> "2"
            R.id.threeText -> "3"
            R.id.fourText -> "4"
            R.id.fiveText -> "5"
            R.id.sixText -> "6"
            R.id.sevenText -> "7"
            R.id.eightText -> "8"
            R.id.nineText -> "9"
            R.id.zeroText -> "0"
            // Control keys return early, so they never reach inputDigit.
            R.id.cancelBtn -> {
                presenter.cancel()
                return
            }
            R.id.deleteBtn -> {
                presenter.deleteDigit()
                return
            }
            R.id.btnClose -> {
                // Close ends the activity directly, without going through the presenter.
                finish()
                return
            }
            else -> return
        }
        presenter.inputDigit(digit)
    }

    override fun onStart2() {
        setupKeypad()
        setupTitles()
    }

    private fun setupTitles() {
        MessageLoader.setHtmlMessage(this, "input.coinshot.pin", findViewById(R.id.tvTitle))
        MessageLoader.setHtmlMessage(this, "forgot.coinshot.pin.click", findViewById(R.id.tvForgot))
    }

    override fun close() { finish() }

    /**
     * Each getter looks its view up again on every call; nothing is cached.
     */
    override fun getPwd1View(): TextView = findViewById(R.id.pwd1)
    override fun getPwd2View(): TextView = findViewById(R.id.pwd2)
    override fun getPwd3View(): TextView = findViewById(R.id.pwd3)
    override fun getPwd4View(): TextView = findViewById(R.id.pwd4)
    override fun getPwd5View(): TextView = findViewById(R.id.pwd5)
    override fun getPwd6View(): TextView = findViewById(R.id.pwd6)

    override fun getPwdUnder1Layout(): RelativeLayout = findViewById(R.id.pwdUnder1)
    override fun getPwdUnder2Layout(): RelativeLayout = findViewById(R.id.pwdUnder2)
    override fun getPwdUnder3Layout(): RelativeLayout = findViewById(R.id.pwdUnder3)
    override fun getPwdUnder4Layout(): RelativeLayout = findViewById(R.id.pwdUnder4)
    override fun getPwdUnder5Layout(): RelativeLayout = findViewById(R.id.pwdUnder5)
    override fun getPwdUnder6Layout(): RelativeLayout = findViewById(R.id.pwdUnder6)

    /**
     * An absent extra becomes an empty string, so callers never get null.
     */
    override fun getCode(): String = intent.getStringExtra("code") ?: ""

    /**
     * Defaults to false when the extra is absent.
     */
    override fun isProfile(): Boolean = intent.getBooleanExtra("profile", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every R.id lookup in this class must exist in this layout, or findViewById returns
        // null.
        setContentView(R.layout.activity_local_password)
        // The activity serves as both the presenter's context and its view.
        onItem(FacePinPresenter2(this, this, service))
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.close()
        if (instance === this) instance = null
    }

    /**
     * Runs after onCreate and on every return to the screen, handing this activity to the same
     * presenter again.
     */
    override fun onResume() { super.onResume(); presenter.onResult(this) }

    override fun onItem(p: FacePinPresenter) { presenter = p }
}
