/*
 * Screen where the user enters a PIN for a cash charge, acting as the view for a
 * WalletChargeCashPasswordPresenter. onCreate builds the presenter and stores it via onItem.
 * onResume passes the activity back through onResult, and onStart2 wires the keypad and title. Key
 * presses go to the presenter, while the activity exposes amount, type and six PIN slot layouts
 * and offers showErrorMessage, hideErrorMessage and closeView as callbacks. onDestroy releases the
 * presenter and the shared token and message helpers.
 */
package com.welrania.coinshot.view.wallet.charge.cash.password

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity

import kotlinx.android.synthetic.main.activity_create_coinshot_pin.*
import org.koin.android.ext.android.inject

class WalletChargeCashPasswordActivity : AppCompatActivity(), WalletChargeCashPasswordView {
    
    /**
     * Set in onCreate through onItem; onResume and onDestroy read it, and as a lateinit it throws
     * if either runs before it is assigned.
     */
    private lateinit var presenter: WalletChargeCashPasswordPresenter
    
    private val retrofitService: RetrofitService by inject()
    
    private val pinHelper = MessageLoader
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_coinshot_pin)
        
        // The activity serves as both the context and the view for the presenter.
        onItem(WalletChargeCashPasswordPresenter2(this, this, retrofitService))
        TokenManager.init(retrofitService, this)
    }
    
    override fun closeView() {
        finish()
    }
    
    override fun onStart2() {
        bindClickListeners()
        configurePinTitle()
    
        // TokenManager is initialised again each time onStart2 runs, not only in onCreate.
        TokenManager.init(retrofitService, this)
    }
    
    override fun onItem(presenter: WalletChargeCashPasswordPresenter) {
        this.presenter = presenter
    }
    
    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        TokenManager.clear()
        pinHelper.dispose()
        
        // Close the auto-debit screen too if it is still open
        AutoDebitActivity.getInstance()?.finish()
    }
    
    override fun onResume() {
        super.onResume()
        
        presenter.onResult(this)
    }
    
    override fun showErrorMessage(code: String) {
        tv_status.visibility = View.VISIBLE
        tv_status.text = code
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.red_warn))
        cl_pin_input_group.background = ContextCompat.getDrawable(this, R.color.greyDF)
        // The entered PIN is reset whenever an error is shown, so the user starts the entry over.
        presenter.clearPin()
    }
    
    override fun hideErrorMessage() {
        tv_status.visibility = View.GONE
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        cl_pin_input_group.background = ContextCompat.getDrawable(this, R.color.colorPrimary)
    }
    
    private fun bindClickListeners() {
        // Each tv_btn_pin_N sends the digit N + 1, except tv_btn_pin_9, which sends 0.
        tv_btn_pin_0.setOnClickListener { presenter.inputDigit("1") }
        tv_btn_pin_1.setOnClickListener { presenter.inputDigit("2") }
        tv_btn_pin_2.setOnClickListener { presenter.inputDigit("3") }
        tv_btn_pin_3.setOnClickListener { presenter.inputDigit("4") }
        tv_btn_pin_4.setOnClickListener { presenter.inputDigit("5") }
        tv_btn_pin_5.setOnClickListener { presenter.inputDigit("6") }
        tv_btn_pin_6.setOnClickListener { presenter.inputDigit("7") }
        tv_btn_pin_7.setOnClickListener { presenter.inputDigit("8") }
        tv_btn_pin_8.setOnClickListener { presenter.inputDigit("9") }
        tv_btn_pin_9.setOnClickListener { presenter.inputDigit("0") }
        // Backspace calls clearPin, the same reset used after an error.
        iv_btn_backspace.setOnClickListener { presenter.clearPin() }
        iv_btn_enable.setOnClickListener { presenter.submitPin() }
        iv_back.setOnClickListener { finish() }
    }
    
    private fun configurePinTitle() {
        pinHelper.setMessage(this, "input.coinshot.pin", tvTitle)
    }
    
    /**
     * 0 when the launching intent carries no amount extra.
     */
    override val amount: Long
        get() = intent.getLongExtra("amount", 0L)
    
    override val type: String
        get() {
            // Returns an empty string when the intent has no type extra.
            return if (intent.getStringExtra("type") != null) {
                intent.getStringExtra("type")!!
            } else ""
        }
    
    /**
     * The six PIN slot layouts, exposed to the presenter through the view interface.
     */
    override val pin1Layout: RelativeLayout get() = pwd1
    
    override val pin2Layout: RelativeLayout get() = pwd2
    
    override val pin3Layout: RelativeLayout get() = pwd3
    
    override val pin4Layout: RelativeLayout get() = pwd4
    
    override val pin5Layout: RelativeLayout get() = pwd5
    
    override val pin6Layout: RelativeLayout get() = pwd6
    
}
