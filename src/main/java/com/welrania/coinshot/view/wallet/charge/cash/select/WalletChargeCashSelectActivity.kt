/*
 * Lets the user pick one of two cash charge methods and passes the choice as the type extra to the
 * amount screen. The presenter built in onCreate registers itself back through onItem. Each
 * onResume calls presenter.onResult, which calls onStart2 to wire listeners, load texts, request
 * which options are available and bind the navigation header. An option the presenter reports as
 * unavailable is hidden. Only one option is highlighted at a time, and Next stays disabled until
 * one is chosen.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.charge.cash.amount.WalletChargeCashAmountActivity
import com.welrania.coinshot.view.wallet.charge.cash.select.guide.WalletChargeCashGuideActivity
import com.google.android.material.navigation.NavigationView

import kotlinx.android.synthetic.main.activity_wallet_charge_cash.*

import org.koin.android.ext.android.inject

class WalletChargeCashSelectActivity : AppCompatActivity(),
    WalletChargeCashSelectView {

    /**
     * Set first by the presenter's init through onItem, then by the assignment in onCreate; both
     * give the same object.
     */
    lateinit var presenter: WalletChargeCashSelectPresenter
    override fun onItem(value: WalletChargeCashSelectPresenter) {
        presenter = value
    }
    private val retrofitService: RetrofitService by inject()
    private val textHelper = MessageLoader
    private lateinit var selectedBackground: Drawable
    private lateinit var notSelectedBackground: Drawable
    /**
     * Empty means nothing is chosen; otherwise it holds cvs or atm and is sent as the type extra.
     */
    private var selectedType = ""

    override fun hideCvsOption() {
        cvsLayout.visibility = View.GONE
    }

    override fun hideAtmOption() {
        atmLayout.visibility = View.GONE
    }

    /**
     * An open right-side drawer is closed first; back leaves the screen only when the drawer is
     * closed.
     */
    override fun onBackPressed() {
        with(drawerWalletChargeCashSelect) {
            if (isDrawerOpen(GravityCompat.END)) {
                closeDrawer(GravityCompat.END)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_cash)

        presenter =
            WalletChargeCashSelectPresenterImpl(
                this,
                this,
                retrofitService)
        TokenManager.register(retrofitService, this)
        // Both backgrounds must be loaded before resetSelection, which reads them. The forced
        // unwrap throws if getDrawable returns null.
        selectedBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9_stroke_primary)!!
        notSelectedBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)!!
        resetSelection()
    }

    /**
     * Stops any pending availability request and drops the token registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Runs on every resume, so listeners, texts, the availability request and the header are set
     * up again each time. The token registration here repeats the one made in onCreate.
     */
    override fun onStart2() {
        setupClickListeners()
        setupTexts()

        presenter.loadCashInfo()
        TokenManager.register(retrofitService, this)

        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    private fun setupTexts() {
        textHelper.setMessage(this, "wallet.charge.title", tvTitle)
        textHelper.setMessage(this, "wallet.charge.cash.help", tvContent)
        textHelper.setMessage(this, "wallet.charge.cash.convenience.title", tvConvenienceTitle)
        textHelper.setMessage(this, "wallet.charge.cash.convenience.description", tvConvenienceContent)
        textHelper.setMessage(this, "wallet.charge.cash.atm.title", tvAtmTitle)
        textHelper.setMessage(this, "wallet.charge.cash.atm.description", tvAtmContent)
        // The ATM help text gets a ** prefix and is shown only while ATM is selected.
        textHelper.prependMessage(this, "wallet.charge.atm.help", tvAtmGuide,"** ")
        textHelper.setMessage(this, "label.next", btnNext)
        // The underline marks tvContent, which opens the guide page when tapped.
        tvContent.paintFlags = tvContent.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun setupClickListeners() {
        cvsLayout.setOnClickListener {
            selectCvs()
        }
        atmLayout.setOnClickListener {
            selectAtm()
        }
        // Reachable only after a choice, because resetSelection disables the button and each
        // select method enables it again.
        btnNext.setOnClickListener {
            val intent = Intent(this, WalletChargeCashAmountActivity::class.java)
            intent.putExtra("type", selectedType)
            startActivity(intent)
        }

        tvContent.setOnClickListener {
            ActivityNavigator.startPage(this, WalletChargeCashGuideActivity::class.java)
        }
    }

    /**
     * Clears both options first so the other one loses its highlight, then marks this one.
     */
    private fun selectCvs() {
        resetSelection()
        btnNext.isEnabled = true
        selectedType = "cvs"
        cvsLayout.background = selectedBackground
        cvsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_check_primary))
        tvConvenienceTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tvConvenienceContent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    /**
     * Same pattern as selectCvs, and it also reveals the ATM help line.
     */
    private fun selectAtm() {
        resetSelection()
        btnNext.isEnabled = true
        selectedType = "atm"
        atmLayout.background = selectedBackground
        atmImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_check_primary))
        tvAtmTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tvAtmContent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tvAtmGuide.visibility = View.VISIBLE
    }

    /**
     * Returns to the unselected state: Next is disabled, the type is empty, both options are grey
     * and the ATM help is hidden.
     */
    private fun resetSelection() {
        btnNext.isEnabled = false
        selectedType = ""
        cvsLayout.background = notSelectedBackground
        cvsImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))
        tvConvenienceTitle.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        tvConvenienceContent.setTextColor(ContextCompat.getColor(this, R.color.grey6))

        atmLayout.background = notSelectedBackground
        atmImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_grey_check))
        tvAtmTitle.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        tvAtmContent.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        tvAtmGuide.visibility = View.GONE
    }
}
