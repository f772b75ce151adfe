/*
 * Lets the user enter an amount to charge into the wallet through a virtual account, and shows the
 * issued account details. The presenter created in onCreate loads wallet and charge info and posts
 * the charge, and it reports back through showVirtualInfo, showChargeLimits and onChargeComplete.
 * On each focused edit, the amount field is reformatted and checked against the limits. The Next
 * button relies on that check through tvInfo's visibility.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletChargeInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class WalletChargeVirtualActivity : AppCompatActivity(), WalletChargeView {

    private lateinit var presenter: WalletChargePresenter

    private val retrofitService: RetrofitService by inject()

    /**
     * Limits are set by showChargeLimits. Until then both are 0, so the watcher treats only 0 as
     * in range.
     */
    private var minAmount: Long = 0
    private var maxAmount: Long = 0

    private val messages = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_virtual)

        // TokenManager starts here before the presenter exists and is stopped in onDestroy after
        // the presenter is disposed.
        TokenManager.start(retrofitService, this)

        presenter = WalletChargePresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()

        TokenManager.stop()
    }

    override fun onItem(presenter: WalletChargePresenter) {
        this.presenter = presenter
    }
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Next posts only when tvInfo is hidden and the field is not blank; the watcher hides tvInfo
     * only for in-range amounts. Commas are stripped before parsing to Long. Otherwise a toast
     * shows the formatted limits.
     */
    private fun bindClickListeners(){
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            if(findViewById<TextView>(R.id.tvInfo).visibility == View.INVISIBLE &&
                findViewById<EditText>(R.id.etAmount).text.toString().trim() != ""){
                presenter.postCharge(findViewById<EditText>(R.id.etAmount).text.toString().replace(",", "").trim().toLong())
            }else {
                messages.showParamsToast(applicationContext, "message.wallet.charge.exceeded", arrayOf(TextFormatter.formatAmountInput(minAmount.toString()), TextFormatter.formatAmountInput(maxAmount.toString())).toList())
            }
        }
        findViewById<ConstraintLayout>(R.id.layoutCancel).setOnClickListener {
            WalletChargeCancelDialog(this, retrofitService).show()
        }
    }

    private fun bindTexts(){
        messages.setMessage(this, "wallet.charge.title", findViewById(R.id.tvTitle))
        messages.setMessage(this, "wallet.charge.amount", findViewById(R.id.tvSendTitle))
        messages.setMessage(this, "label.next", findViewById(R.id.btnNext))
        messages.setMessage(this, "wallet.charge.virtual.title", findViewById(R.id.tvVirtualTitle))
        messages.setMessage(this, "verification.bankAccount.receive.issue.label.account", findViewById(R.id.tvAccountTitle))
        messages.setMessage(this, "verification.bankAccount.receive.issue.label.expireTime", findViewById(R.id.tvDueTitle))
        messages.setMessage(this, "verification.bankAccount.receive.issue.label.depositAmount", findViewById(R.id.tvAmountTitle))
        messages.setMessage(this, "btn.cancel", findViewById(R.id.tvCancel))
    }

    /**
     * Back first closes the end-side drawer if it is open, and leaves the screen only when the
     * drawer is closed.
     */
    override fun onBackPressed() {
        if(findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtual).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtual).closeDrawer(GravityCompat.END)
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Details appear only when issued is true; false or null hides the block. The account line is
     * the bank name looked up by the bank_code key, followed by the account number.
     */
    override fun showVirtualInfo(info: WalletChargeInfo.ChargeInfo) {
        if(info.issued == true){
            findViewById<ConstraintLayout>(R.id.layoutVirtualInfo).visibility = View.VISIBLE
            messages.appendMessage(this, "bank.kr.${info.bank_code}", findViewById<TextView>(R.id.tvAccount), " ${info.account_number}")
            findViewById<TextView>(R.id.tvDue).text = TextFormatter.formatDateMinutes(info.expire!!)
            findViewById<TextView>(R.id.tvAmount).text = "${TextFormatter.formatAmountInput(info.amount.toString())} KRW"
        }else{
            findViewById<ConstraintLayout>(R.id.layoutVirtualInfo).visibility = View.GONE
        }
    }

    override fun showChargeLimits(min: Long, max: Long) {
        minAmount = min
        maxAmount = max
    }

    /**
     * Removing the watcher before adding it keeps one copy attached if this runs more than once.
     * It also binds listeners and texts, asks the presenter for wallet and charge info, and binds
     * the navigation header.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTexts()
        presenter.getWalletInfo()
        presenter.loadChargeInfo()
        findViewById<EditText>(R.id.etAmount).removeTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.etAmount).addTextChangedListener(amountWatcher)

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onChargeComplete() {
        this.finish()
    }

    /**
     * Ignores empty text and edits made while the field is unfocused. It removes itself before
     * setText, which would otherwise fire afterTextChanged again for its own edit, and adds itself
     * back afterwards.
     */
    private val amountWatcher = object: TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            if (p0 != null && p0.toString() != "" && findViewById<EditText>(R.id.etAmount).isFocused) {
                findViewById<EditText>(R.id.etAmount).removeTextChangedListener(this)

                // check limits
                if(p0.toString().replace(",","").toLong() >= minAmount && p0.toString().replace(",","").toLong() <= maxAmount){
                    findViewById<TextView>(R.id.tvInfo).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                    findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey3))
                }else{
                    findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvAmountUnit).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey9))
                    findViewById<EditText>(R.id.etAmount).setTextColor(ContextCompat.getColor(applicationContext, R.color.grey9))
                    messages.setMessageWithParams(applicationContext, "message.wallet.charge.exceeded", findViewById(
                        R.id.tvInfo), arrayOf(TextFormatter.formatAmountInput(minAmount.toString()), TextFormatter.formatAmountInput(maxAmount.toString())).toList())
                }

                findViewById<EditText>(R.id.etAmount).setText(TextFormatter.formatAmountInput(p0.toString()))
                // Puts the cursor at the end of the reformatted text so typing continues after the
                // last digit.
                findViewById<EditText>(R.id.etAmount).setSelection(findViewById<EditText>(R.id.etAmount).text.length)
                findViewById<EditText>(R.id.etAmount).addTextChangedListener(this)
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }
}
