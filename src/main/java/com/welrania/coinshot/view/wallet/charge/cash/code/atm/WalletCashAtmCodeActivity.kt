/*
 * Shows a pending ATM cash deposit, taking the amount, expiry time and code from the launching
 * intent, with controls to finish the flow, cancel it or open the ATM guide. onCreate builds
 * CashAtmCodePresenterImpl, which passes itself back through onItem. Each onResume calls
 * presenter.onResult, which calls onStart2, so views, listeners, labels, the navigation header and
 * the receipt background are rebound on every resume. onDestroy cancels the presenter's pending
 * request and unregisters TokenManager.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.atm

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.CvsCancelDialog
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletCashAtmCodeActivity : AppCompatActivity(), CashAtmCodeView {
    /**
     * Set in onCreate twice: once by the presenter's init calling onItem, and again by the
     * assignment that follows. It is used by the help link and by onDestroy.
     */
    lateinit var presenter: CashAtmCodePresenter
    override fun onItem(value: CashAtmCodePresenter) {
        presenter = value
    }

    /**
     * Created in onCreate from this activity and handed to the guide dialog, so its image loads
     * follow this activity's lifecycle.
     */
    private lateinit var glideRequestManager: RequestManager

    private val retrofitService : RetrofitService by inject<RetrofitService>()
    private val messageLoader = MessageLoader.DEFAULT

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            ReactPageState.launch(this, ReactPage.StartScreen, LinkedHashMap())
        }
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            // The !! throws when the intent has no "code" extra, and it does so at the moment of
            // the click rather than when the screen starts.
            CvsCancelDialog(this, retrofitService, intent.getStringExtra("code")!!).show()
        }
        findViewById<TextView>(R.id.tvHelp).setOnClickListener {
            presenter.showAtmGuide(glideRequestManager, intent.getStringExtra("code")!!)
        }
    }

    private fun bindPaymentInfo() {
        // A missing amount extra is formatted as "0". For example, 50000 is passed as the string
        // "50000" and then suffixed with " KRW".
        findViewById<TextView>(R.id.tvAmount).text = TextFormatter.formatAmountInput(intent.getLongExtra("amount", 0L).toString()) + " KRW"
        // A missing expiry falls back to an empty string before formatting.
        findViewById<TextView>(R.id.tvDue).text = TextFormatter.formatDateMinutes(intent.getStringExtra("expire") ?: "").toString()
        findViewById<TextView>(R.id.tvCode).text = intent.getStringExtra("code")
    }

    private fun bindLabels() {
        messageLoader.setMessage(this, "wallet.charge.cash.convenience.title", findViewById<TextView>(R.id.tvTitle))
        messageLoader.setMessage(this, "label.depositAmount", findViewById<TextView>(R.id.tvAmountTitle))
        messageLoader.setMessage(this, "wallet.charge.atm.code", findViewById<TextView>(R.id.tvCodeTitle))
        messageLoader.setMessage(this, "transfer.label.expireTime", findViewById<TextView>(R.id.tvDueTitle))
        messageLoader.setMessage(this, "wallet.charge.atm.help", findViewById<TextView>(R.id.tvSpeech))
        messageLoader.setMessage(this, "btn.cancel", findViewById<TextView>(R.id.tvCancel))
        messageLoader.setMessage(this, "wallet.charge.cash.atm.howto", findViewById<TextView>(R.id.tvHelp))
        messageLoader.setMessage(this, "label.done", findViewById<Button>(R.id.btnNext))
        // Or-ing keeps the existing paint flags and adds the underline.
        findViewById<TextView>(R.id.tvHelp).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    override fun onStart2() {
        bindClickListeners()
        bindPaymentInfo()
        bindLabels()
        // TokenManager is registered here as well as in onCreate, so this registration repeats on
        // every resume.
        TokenManager.register(retrofitService, this)

        val naviHeader = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(naviHeader, this, retrofitService)

        // The receipt background drawable is applied to clReceipt once loaded, and clearing the
        // load leaves the current background in place.
        Glide.with(this)
            .load(R.drawable.convenience_receipt_back)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<ConstraintLayout>(R.id.clReceipt).background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open. Otherwise the default back handling
        // runs and StartScreen is launched.
        if (findViewById<DrawerLayout>(R.id.drawerWalletCashAtmCode).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerWalletCashAtmCode).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
            ReactPageState.launch(this, ReactPage.StartScreen, LinkedHashMap())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_cash_atm_code)

        glideRequestManager = Glide.with(this)
        presenter = CashAtmCodePresenterImpl(
            this,
            this,
            retrofitService
        )
        TokenManager.register(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Hands this view to the presenter, which triggers onStart2 and the full rebinding.
        presenter.onResult(this)
    }
}
