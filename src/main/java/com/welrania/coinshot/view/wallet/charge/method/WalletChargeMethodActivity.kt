/*
 * Screen where the user picks one of three wallet charge methods (auto debit, virtual account,
 * cash) from cards and then presses Next. Three flags track the choice, and they stay mutually
 * exclusive because every select function first calls selectNone and then sets its own flag and
 * highlight. The presenter is created in onCreate through onItem. It gets loadData and
 * loadCashInfo in onStart2, onResult on every resume, and release in onDestroy. It reports back
 * through the view methods, which can hide the auto-debit card, record whether auto debit is
 * registered, or jump to a cash code screen.
 */
package com.welrania.coinshot.view.wallet.charge.method

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCashInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleMessageDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.charge.cash.code.atm.WalletCashAtmCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.select.WalletChargeCashSelectActivity
import com.welrania.coinshot.view.wallet.charge.virtual.WalletChargeVirtualActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class WalletChargeMethodActivity : AppCompatActivity(), WalletChargeMethodView {


    /**
     * selected marks auto debit, selected2 the virtual account and selected3 cash; after any
     * select function runs, at most one is true.
     */
    private var selected = false

    private var selected2 = false
    private var selected3 = false

    private lateinit var presenter: WalletChargeMethodPresenter
    /**
     * Card backgrounds for the highlighted and plain states, loaded in onCreate before the first
     * selectNone call, which needs them.
     */
    private lateinit var selectedBack: Drawable
    private lateinit var notSelectedBack: Drawable

    private val messageLoader = MessageLoader

    /**
     * Starts as true, so cash can proceed until the presenter reports otherwise through
     * setAutoDebitRegistration.
     */
    private var autoDebitRegistered = true
    private var autoDebitMessage: String? = ""

    /**
     * Fills every static label and the Next button from MessageLoader keys.
     */
    private fun applyTexts() {
        messageLoader.message(this, "wallet.charge.title", findViewById<TextView>(R.id.tvTitle))
        messageLoader.message(this, "wallet.charge.method.autodebit", findViewById<TextView>(R.id.tvAutoTitle))
        messageLoader.message(this, "wallet.charge.method.autodebit.message", findViewById<TextView>(R.id.tvAutoContent))

        messageLoader.message(this, "wallet.charge.method.virtual", findViewById<TextView>(R.id.tvVirtualTitle))
        messageLoader.message(this, "wallet.charge.method.virtual.message", findViewById<TextView>(R.id.tvVirtualContent))

        messageLoader.message(this, "wallet.charge.method.cash", findViewById<TextView>(R.id.tvCashTitle))
        messageLoader.message(this, "wallet.charge.method.cash.message", findViewById<TextView>(R.id.tvCashContent))

        messageLoader.message(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    private fun onCashClick(v: View) {
        selectCash()
    }

    private fun onNextClick(v: View) {

        // Auto debit is handled by the presenter; the other methods open their own screen
        val next =
            if (selected) {
                // Auto debit opens no screen here; the return skips startPage.
                presenter.requestAutoDebit()
                return
            } else if (selected2) {
                WalletChargeVirtualActivity::class.java

            } else if (selected3) {

                // Cash needs a registered auto debit: if it is not registered, the
                // presenter-supplied message is shown and the user stays here.
                if (!autoDebitRegistered) {

                    SimpleMessageDialog(this, autoDebitMessage!!).show()
                    return
                }

                WalletChargeCashSelectActivity::class.java
            } else {
                // No card is chosen; Next is disabled in this state anyway.
                return
            }

        // Opens whichever class was picked above, the virtual account or the cash selection
        // screen.
        ActivityNavigator.startPage(this, next)

    }

    // Resets all three method cards to the unselected look
    private fun selectNone() {
        selected = false
        findViewById<ViewGroup>(R.id.clAutoDebitBack).background = notSelectedBack
        findViewById<ConstraintLayout>(R.id.clAutoDebitCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white)

        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<TextView>(R.id.tvAutoContent).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<ImageView>(R.id.ivAutoDebit).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_grey))
        findViewById<ImageView>(R.id.ivAutoDebitCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))

        selected2 = false
        findViewById<ViewGroup>(R.id.clVirtualBack).background = notSelectedBack
        findViewById<ConstraintLayout>(R.id.clVirtualCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white)
        findViewById<TextView>(R.id.tvVirtualTitle).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<TextView>(R.id.tvVirtualContent).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<ImageView>(R.id.ivVirtual).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_transaction))
        findViewById<ImageView>(R.id.ivVirtualCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))

        selected3 = false
        findViewById<ViewGroup>(R.id.clCashBack).background = notSelectedBack
        findViewById<ConstraintLayout>(R.id.clCashCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white)
        findViewById<TextView>(R.id.tvCashTitle).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<TextView>(R.id.tvCashContent).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        findViewById<ImageView>(R.id.ivCash).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_charge_cash_grey6))
        findViewById<ImageView>(R.id.ivCashCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))

        // Next stays disabled until one of the select functions enables it again.
        findViewById<Button>(R.id.btnNext).isEnabled = false
    }

    private fun selectAutoDebit() {

        // Clears the other cards and flags first, so two cards are never highlighted at once.
        selectNone()

        selected = true
        findViewById<ViewGroup>(R.id.clAutoDebitBack).background = selectedBack
        findViewById<ConstraintLayout>(R.id.clAutoDebitCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white_select)

        findViewById<TextView>(R.id.tvAutoTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvAutoContent).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageView>(R.id.ivAutoDebit).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_green))
        findViewById<ImageView>(R.id.ivAutoDebitCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_white_check))
        findViewById<Button>(R.id.btnNext).isEnabled = true
    }

    private fun selectCash() {
        selectNone()

        selected3 = true
        findViewById<ViewGroup>(R.id.clCashBack).background = selectedBack
        findViewById<ConstraintLayout>(R.id.clCashCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white_select)

        findViewById<TextView>(R.id.tvCashTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvCashContent).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageView>(R.id.ivCash).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_wallet_charge_cash_primary))
        findViewById<ImageView>(R.id.ivCashCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_white_check))

        findViewById<Button>(R.id.btnNext).isEnabled = true
    }

    private fun selectVirtual() {

        selectNone()

        selected2 = true
        findViewById<ViewGroup>(R.id.clVirtualBack).background = selectedBack
        findViewById<ConstraintLayout>(R.id.clVirtualCircle).background =
            ContextCompat.getDrawable(this, R.drawable.circle_back_white_select)

        findViewById<TextView>(R.id.tvVirtualTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvVirtualContent).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageView>(R.id.ivVirtual).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_green_transaction))
        findViewById<ImageView>(R.id.ivVirtualCheck).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_white_check))

        findViewById<Button>(R.id.btnNext).isEnabled = true
    }

    /**
     * Each card routes to its select function, and Next routes to onNextClick.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.clAutoDebit).setOnClickListener(::onAutoDebitClick)
        findViewById<ConstraintLayout>(R.id.clVirtual).setOnClickListener(::onVirtualClick)
        findViewById<ConstraintLayout>(R.id.clCash).setOnClickListener(::onCashClick)
        findViewById<Button>(R.id.btnNext).setOnClickListener(::onNextClick)
    }

    private fun onAutoDebitClick(v: View) {
        selectAutoDebit()
    }

    private fun onVirtualClick(v: View) {
        selectVirtual()
    }

    /**
     * Stores the presenter, which is lateinit. onCreate calls this before anything else uses the
     * presenter.
     */
    override fun onItem(presenter: WalletChargeMethodPresenter) {
        this.presenter = presenter
    }

    /**
     * Chooses the target screen by the method string: "CVS" or "ATM". Any other value does
     * nothing. Both screens receive amount, expire and code extras.
     */
    override fun showCashCode(data: WalletCashInfo) {

        val intent: Intent
        if (data.method == "CVS") {
            intent = Intent(this, WalletCashCvsCodeActivity::class.java)
            intent.putExtra("amount", data.amount)
            intent.putExtra("expire", data.expire_dt)
            intent.putExtra("code", data.barcode)
        } else if (data.method == "ATM") {
            intent = Intent(this, WalletCashAtmCodeActivity::class.java)
            intent.putExtra("code", data.barcode)
            intent.putExtra("expire", data.expire_dt)
            intent.putExtra("amount", data.amount)
        } else {
            return
        }

        startActivity(intent)
        // Finishes this screen, so Back from the code page does not return to method selection.
        finish()
    }

    /**
     * Uses the presenter, so it must run after onItem. It wires clicks and texts before the
     * presenter loads data, then runs the registration check for "wallet" and binds the drawer
     * header.
     */
    override fun onStart2() {
        bindClickListeners()
        applyTexts()

        presenter.loadData()
        presenter.loadCashInfo()

        RegisterCheck.checkAtStartForMethod(retrofitService, this, "wallet")

        val navView = findViewById<NavigationView>(R.id.navView)


        NavigationHeaderBinder2.bind(navView, this, retrofitService)


    }

    /**
     * GONE removes the auto-debit card from the layout, so it can no longer be clicked or
     * selected.
     */
    override fun hideAutoDebitBanner() {
        findViewById<ConstraintLayout>(R.id.clAutoDebit).visibility = View.GONE
    }

    /**
     * Stored only; the values are read when Next is pressed with cash selected.
     */
    override fun setAutoDebitRegistration(registered: Boolean, message: String?) {
        autoDebitRegistered = registered
        autoDebitMessage = message
    }

    /**
     * An open end-side drawer is closed first; only a second Back leaves the screen.
     */
    override fun onBackPressed() {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerWalletChargeMethod)
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Resolved from Koin on first use, which is the presenter creation in onCreate.
     */
    private val retrofitService: RetrofitService by lazy {
        getKoin().get<RetrofitService>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wallet_charge_method)

        // Kept in the companion for getInstance; onDestroy clears it only if it still points to
        // this activity.
        instance = this

        onItem(WalletChargeMethodPresenter2(this, this, retrofitService))



        TokenManager.startRefresh(retrofitService, this)

        selectedBack = ContextCompat.getDrawable(this, R.drawable.local_method_back_primary_9)!!
        notSelectedBack = ContextCompat.getDrawable(this, R.drawable.local_method_back_white_9)!!


        // The screen opens with no method chosen and Next disabled.
        selectNone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter and stops the registration check and token refresh that were
        // started for this screen.
        presenter.release()

        RegisterCheck.disposeCheck()
        TokenManager.stopRefresh()
        RegisterCheck.disposeCheck()
        // The identity check keeps a newer instance from being cleared when an older one is
        // destroyed.
        if (instance === this) instance = null


    }


    override fun onResume() {
        super.onResume()
        // Hands the view to the presenter on every resume, including after returning from a child
        // screen.
        presenter.onResult(this)
    }

    companion object {
        private var instance: WalletChargeMethodActivity? = null

        fun getInstance() = instance

    }
}
