/*
 * Hosts the six-digit PIN entry screen. onCreate builds the presenter, each keypad tap is
 * forwarded to it, and it restyles the title, error text and indicator boxes through the view
 * methods. The launch intent's boolean extras tell the presenter which screen to open once the PIN
 * is saved. On each resume the presenter is handed this activity again and calls back onStart2,
 * which rebinds the keys and restores whichever title was showing. A static instance reference
 * lets other screens reach the live activity, and destroying it also finishes the auto-debit
 * screen.
 */
package com.welrania.coinshot.view.profile.pin.new_

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity

import org.koin.android.ext.android.inject

class PinSettingNewActivity : AppCompatActivity(), PinSettingView {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only if it still points at this object, so an
         * older screen's teardown leaves a newer screen's reference in place.
         */
        private var instance: PinSettingNewActivity? = null

        fun getInstance(): PinSettingNewActivity? {
            return instance
        }
    }

    lateinit var presenter: PinSettingPresenter

    /**
     * Resolved through Koin on the first read of service, which happens while onCreate builds the
     * presenter.
     */
    private val serviceLazy = inject<RetrofitService>()
    private val localizer = MessageLoader
    /**
     * Remembers whether the confirm title is up, so that onStart2 restores the right title after a
     * resume; showConfirmTitle sets it and showCreateStyle clears it.
     */
    private var confirmTitleShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_coinshot_pin)
        // The presenter's init already calls onItem with itself, so this second call stores the
        // same object again.
        onItem(PinSettingPresenterImpl(this, this, service))
        TokenManager.start(service, this)
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request stops its callbacks from navigating or touching views
        // after teardown.
        presenter.dispose()
        TokenManager.stop()
        if (instance === this) instance = null
        localizer.dispose()

        AutoDebitActivity.getInstance()?.finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show and on every later resume, so listeners are rebound and
        // TokenManager.start is repeated each time the screen returns.
        presenter.onResult(this)
    }

    override fun isPinFlow(): Boolean = intent.getBooleanExtra("pin", false)

    override fun isDomesticFlow(): Boolean = intent.getBooleanExtra("domestic", false)

    override fun isProfileFlow(): Boolean = intent.getBooleanExtra("profile", false)

    /**
     * Turns the title red, greys the background and shows the localised message for the code. The
     * error stays visible until the first digit of a new entry makes the presenter call
     * showCreateStyle.
     */
    override fun showError(code: String) {
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        localizer.setMessage(this, code, findViewById(R.id.tvError))

        findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.red_warn))
        findViewById<ConstraintLayout>(R.id.pinLayout).setBackground(ContextCompat.getDrawable(this, R.color.greyDF))
        presenter.onResetPressed()
    }

    override fun isInternationalFlow(): Boolean =
        intent.getBooleanExtra("international", false)

    override fun isStoreFlow(): Boolean = intent.getBooleanExtra("store", false)

    /**
     * Undoes showError's styling; the presenter calls it when the first digit of a first-pass
     * entry is typed.
     */
    override fun showCreateStyle() {
        findViewById<TextView>(R.id.tvError).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ConstraintLayout>(R.id.pinLayout).setBackground(ContextCompat.getDrawable(this, R.color.colorPrimary))
        confirmTitleShown = false

        localizer.setMessage(
            this,
            "coinshot.pin.create.title",
            findViewById(R.id.tvTitle)
        )
    }

    override fun onItem(presenter: PinSettingPresenter) {
        this.presenter = presenter
    }

    override fun isMvnoFlow(): Boolean = intent.getBooleanExtra("mvno", false)

    override fun isWalletFlow(): Boolean = intent.getBooleanExtra("wallet", false)

    override fun getPwd2Layout() = findViewById<RelativeLayout>(R.id.pwd2)

    override fun getPwd1Layout() = findViewById<RelativeLayout>(R.id.pwd1)

    override fun getPwd6Layout() = findViewById<RelativeLayout>(R.id.pwd6)

    override fun getPwd5Layout() = findViewById<RelativeLayout>(R.id.pwd5)

    override fun getPwd4Layout() = findViewById<RelativeLayout>(R.id.pwd4)

    override fun getPwd3Layout() = findViewById<RelativeLayout>(R.id.pwd3)

    /**
     * Called by the presenter from onResult, not by the framework.
     */
    override fun onStart2() {
        bindClickListeners()
        if (confirmTitleShown) showConfirmTitle() else showCreateTitle()
        TokenManager.start(this.service, this)
    }

    // Click listeners
    private fun bindClickListeners() {
        // Each digit key sends its digit as a one-character string; the presenter stops adding
        // digits once the current entry holds six.
        findViewById<TextView>(R.id.num1)
            .setOnClickListener {
                presenter.onDigitPressed("1")
            }

        findViewById<TextView>(R.id.num2)
            .setOnClickListener {
                presenter.onDigitPressed("2")
            }
        findViewById<TextView>(R.id.num3)
            .setOnClickListener {
                presenter.onDigitPressed("3")
            }
        findViewById<TextView>(R.id.num4)
            .setOnClickListener {
                presenter.onDigitPressed("4")
            }
        findViewById<TextView>(R.id.num5)
            .setOnClickListener {
                presenter.onDigitPressed("5")
            }
        findViewById<TextView>(R.id.num6)
            .setOnClickListener {
                presenter.onDigitPressed("6")
            }
        findViewById<TextView>(R.id.num7)
            .setOnClickListener {
                presenter.onDigitPressed("7")
            }
        findViewById<TextView>(R.id.num8)
            .setOnClickListener {
                presenter.onDigitPressed("8")
            }
        findViewById<TextView>(R.id.num9)
            .setOnClickListener {
                presenter.onDigitPressed("9")
            }
        findViewById<TextView>(R.id.num0)
            .setOnClickListener {
                presenter.onDigitPressed("0")
            }
        findViewById<ImageView>(R.id.ivReset)
            .setOnClickListener {
                presenter.onResetPressed()
            }
        findViewById<ImageView>(R.id.ivDelete)
            .setOnClickListener {
                presenter.onDeletePressed()
            }
        // Back only finishes this screen without calling the presenter.
        findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener {
                finish()
            }
    }

    private val service get() = serviceLazy.value

    /**
     * Unlike showCreateStyle, this changes only the text and leaves the colours as they are.
     */
    private fun showCreateTitle() {
        localizer.setMessage(
            this,
            "coinshot.pin.create.title",
            findViewById(R.id.tvTitle)
        )
    }

    override fun showConfirmTitle() {
        confirmTitleShown = true
        localizer.setMessage(
            this,
            "coinshot.pin.confirm.title",
            findViewById(R.id.tvTitle)
        )
    }
}
