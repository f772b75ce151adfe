/*
 * Activity that shows the PIN keypad for a wallet charge and forwards every key press to its
 * presenter, which it builds in onCreate. The amount, seq, isCash and type values are read from
 * the launching intent. The six digit fields and six underline layouts are exposed so the
 * presenter can drive the display. onStart2 binds the keys and texts, onResume rebinds the
 * presenter to this activity, and onDestroy releases it.
 */
package com.welrania.coinshot.view.wallet.charge.password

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
import org.koin.android.ext.android.getKoin

class WalletPasswordActivity : AppCompatActivity(), WalletPasswordView
{
    // Resolved from Koin once, on first use, with synchronized initialisation so that concurrent
    // first reads share one instance.
    private val serviceLazy: kotlin.Lazy<RetrofitService> = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    private val retrofitService: RetrofitService get() = serviceLazy.value
    // Assigned in onCreate through onItem, and read by onResume, onDestroy and every key listener,
    // so it must be set before any of those run.
    lateinit var mPresenter: WalletPasswordPresenter
    private val messageLoader = MessageLoader

    // Reads the intent on every access, and a missing extra yields an empty string rather than
    // null.
    override val type: String get() = if(intent.getStringExtra("type") != null) intent.getStringExtra("type")!! else ""

    // Each read goes to the current intent, and missing extras give false, 0 and 0.
    override val isCash: Boolean get() = intent.getBooleanExtra("isCash", false)
    override val seq: Long get() = intent.getLongExtra("seq", 0L)
    override val amount: Long get() = intent.getLongExtra("amount", 0L)

    // Every access looks the view up again with findViewById, and nothing is cached.
    override val pwd1: TextView get() = findViewById(R.id.pwd1)
    override val pwd2: TextView get() = findViewById(R.id.pwd2)
    override val pwd3: TextView get() = findViewById(R.id.pwd3)
    override val pwd4: TextView get() = findViewById(R.id.pwd4)
    override val pwd5: TextView get() = findViewById(R.id.pwd5)
    override val pwd6: TextView get() = findViewById(R.id.pwd6)

    override val pwdUnder1: RelativeLayout get() = findViewById(R.id.pwdUnder1)
    override val pwdUnder2: RelativeLayout get() = findViewById(R.id.pwdUnder2)
    override val pwdUnder3: RelativeLayout get() = findViewById(R.id.pwdUnder3)
    override val pwdUnder4: RelativeLayout get() = findViewById(R.id.pwdUnder4)
    override val pwdUnder5: RelativeLayout get() = findViewById(R.id.pwdUnder5)
    override val pwdUnder6: RelativeLayout get() = findViewById(R.id.pwdUnder6)

    override fun close()
    {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_password)
        // Stores the presenter at once, so mPresenter is set before the first onResume calls
        // onResult.
        onItem(WalletChargePasswordPresenter(this, this, retrofitService))
    }

    // Runs from onStart2, so the keys do nothing until then, and because setOnClickListener
    // replaces the old listener, running it again does not stack listeners.
    private fun bindKeypadListeners()
    {
        // Or-ing keeps the existing paint flags and adds the underline.
        findViewById<TextView>(R.id.tvForgotPwd).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvForgotPwd).setOnClickListener {
            RegisterCheck.resetPin(this, retrofitService, "")
        }
        // The activity keeps no entered digits itself and only passes each key's digit to the
        // presenter as a one-character string.
        findViewById<TextView>(R.id.num1_tv).setOnClickListener {
            mPresenter.enterDigit("1")
        }
        findViewById<TextView>(R.id.num2_tv).setOnClickListener {
            mPresenter.enterDigit("2")
        }
        findViewById<TextView>(R.id.num3_tv).setOnClickListener {
            mPresenter.enterDigit("3")
        }
        findViewById<TextView>(R.id.num4_tv).setOnClickListener {
            mPresenter.enterDigit("4")
        }
        findViewById<TextView>(R.id.num5_tv).setOnClickListener {
            mPresenter.enterDigit("5")
        }
        findViewById<TextView>(R.id.num6_tv).setOnClickListener {
            mPresenter.enterDigit("6")
        }
        findViewById<TextView>(R.id.num7_tv).setOnClickListener {
            mPresenter.enterDigit("7")
        }
        findViewById<TextView>(R.id.num8_tv).setOnClickListener {
            mPresenter.enterDigit("8")
        }
        findViewById<TextView>(R.id.num9_tv).setOnClickListener {
            mPresenter.enterDigit("9")
        }
        findViewById<TextView>(R.id.num0_tv).setOnClickListener {
            mPresenter.enterDigit("0")
        }
        // Delete and confirm carry no value, and the presenter decides what they act on.
        findViewById<ImageView>(R.id.del_button).setOnClickListener {
            mPresenter.deleteDigit()
        }
        findViewById<ImageView>(R.id.confirm_button).setOnClickListener {
            mPresenter.confirm()
        }
        // Finishes without calling the presenter, and release still happens in onDestroy.
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            finish()
        }
    }

    // Sets the title and forgot-PIN texts from message keys, and the underline flag set earlier in
    // bindKeypadListeners stays on the link because paint flags persist across text changes.
    private fun trackScreenViews()
    {
        messageLoader.setHtmlMessage(this, "input.coinshot.pin", findViewById(R.id.tvTitle))
        messageLoader.setHtmlMessage(this, "forgot.coinshot.pin.click", findViewById(R.id.tvForgotPwd))
    }

    override fun onItem(presenter: WalletPasswordPresenter)
    {
        mPresenter = presenter
    }

    override fun onStart2()
    {
        // Listeners are bound before the texts are loaded.
        bindKeypadListeners()
        trackScreenViews()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Called after super, and needs mPresenter to have been set in onCreate, otherwise the
        // lateinit access throws.
        mPresenter.release()
    }

    override fun onResume()
    {
        super.onResume()
        // Runs on every resume, including the first after onCreate, and rebinds the presenter to
        // this activity instance.
        mPresenter.onResult(this)
    }

}
