/*
 * Collects a PIN through an on-screen digit keypad and leaves the PIN logic to the presenter,
 * which reads the launch data and digit views through the StorePasswordView members. Taps on the
 * keypad keys, clear and submit go to the presenter, back finishes the screen, and the forgot link
 * starts a PIN reset with the "tid" extra. onCreate builds a PurchasePasswordPresenter and
 * registers it with onItem, onResume hands the view to presenter.onResult, and onDestroy disposes
 * its pending work.
 */
package com.welrania.coinshot.view.store.password

import android.graphics.Paint
import android.os.Bundle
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
 * Screen that renders a numeric input field for users to enter their pin.
 */
class StorePasswordActivity : AppCompatActivity(), StorePasswordView {

    private val retrofitService: RetrofitService by inject()
    private val labels: MessageLoader.Companion = MessageLoader

    lateinit var presenter: StorePasswordPresenter

    /**
     * Each intent getter reads its extra on every access. Missing strings become empty, and a
     * missing count becomes 0.
     */
    override val message: String get() = intent.getStringExtra("message").orEmpty()

    override val id: String get() = intent.getStringExtra("id").orEmpty()

    override val phone: String get() = intent.getStringExtra("phone").orEmpty()

    override val count: Int get() = intent.getIntExtra("count", 0)

    /**
     * The digit and underline getters call findViewById on every access, so they only work after
     * setContentView in onCreate.
     */
    override val pwd1: TextView get() = findViewById<TextView>(R.id.pwd1)

    override val pwd2: TextView get() = findViewById<TextView>(R.id.pwd2)

    override val pwd3: TextView get() = findViewById<TextView>(R.id.pwd3)

    override val pwd4: TextView get() = findViewById<TextView>(R.id.pwd4)

    override val pwd5: TextView get() = findViewById<TextView>(R.id.pwd5)

    override val pwd6: TextView get() = findViewById<TextView>(R.id.pwd6)

    /**
     * The six underline layouts pair one to one with pwd1 to pwd6.
     */
    override val pwdUnder1: RelativeLayout
        get() = findViewById<RelativeLayout>(R.id.pwdUnder1)

    override val pwdUnder2: RelativeLayout
        get() =findViewById<RelativeLayout>(R.id.pwdUnder2)

    override val pwdUnder3: RelativeLayout
        get() = findViewById<RelativeLayout>(R.id.pwdUnder3)

    override val pwdUnder4: RelativeLayout
        get() = findViewById<RelativeLayout>(R.id.pwdUnder4)

    override val pwdUnder5: RelativeLayout
        get() = findViewById<RelativeLayout>(R.id.pwdUnder5)

    override val pwdUnder6: RelativeLayout
        get() = findViewById<RelativeLayout>(R.id.pwdUnder6)

    private fun bindKeypad() {
        // Underlines the forgot-PIN text by adding the underline flag to the paint flags it
        // already has.
        findViewById<TextView>(R.id.tvForgotPwd).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        val activity = this

        // Uses the "tid" extra, not the "id" extra exposed as id; a missing value is passed as an
        // empty string.
        findViewById<TextView>(R.id.tvForgotPwd).setOnClickListener {
            RegisterCheck.checkPinReset(
                activity, retrofitService, activity.intent
                    .getStringExtra("tid").orEmpty()
            )
        }

        // Each key sends its digit as a one-character string, and counting or showing digits is
        // left to the presenter.
        findViewById<TextView>(R.id.key1).setOnClickListener {
            presenter.pressDigit("1")
        }
        findViewById<TextView>(R.id.key2).setOnClickListener {
            presenter.pressDigit("2")
        }
        findViewById<TextView>(R.id.key3).setOnClickListener {
            presenter.pressDigit("3")
        }
        findViewById<TextView>(R.id.key4).setOnClickListener {
            presenter.pressDigit("4")
        }
        findViewById<TextView>(R.id.key5).setOnClickListener {
            presenter.pressDigit("5")
        }
        findViewById<TextView>(R.id.key6).setOnClickListener {
            presenter.pressDigit("6")
        }
        findViewById<TextView>(R.id.key7).setOnClickListener {
            presenter.pressDigit("7")
        }
        findViewById<TextView>(R.id.key8).setOnClickListener {
            presenter.pressDigit("8")
        }
        findViewById<TextView>(R.id.key9).setOnClickListener {
            presenter.pressDigit("9")
        }
        findViewById<TextView>(R.id.key0).setOnClickListener {
            presenter.pressDigit("0")
        }

        // Clear and submit pass no arguments to the presenter.
        findViewById<ImageView>(R.id.btnClear).setOnClickListener { presenter.clearInput() }

        findViewById<ImageView>(R.id.btnSubmit).setOnClickListener { presenter.submitInput() }

        // Back closes the screen without submitting.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { this.finish() }
    }

    private fun bindLabels() {
        labels.setHtmlMessage(this, "input.coinshot.pin", findViewById<TextView>(R.id.tvTitle))
        labels.setHtmlMessage(this, "forgot.coinshot.pin.click", findViewById<TextView>(R.id.tvForgotPwd))
    }

    /**
     * Listeners and labels are bound here, not in onCreate. Nothing in this class calls onStart2,
     * so the keypad does nothing until it has run.
     */
    override fun onStart2() {
        bindKeypad()
        bindLabels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_password)
        // Creates the presenter and stores it through onItem before onResume or onDestroy need it.
        onItem(PurchasePasswordPresenter(this, this, retrofitService))
    }

    /**
     * Disposes the presenter's pending requests once the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    /**
     * Passes this view to the presenter on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: StorePasswordPresenter) {
        this.presenter = presenter
    }


}
