/*
 * Shows a convenience-store payment screen with the deposit amount and expiry taken from the
 * intent, the barcode bitmap produced by a presenter, and links to a how-to dialog, a staff guide
 * screen and a cancel dialog. onCreate sets the layout and Glide manager, then creates a
 * CvsBarcodePresenter and stores it through onItem. onStart2 binds the views and asks the
 * presenter to load the barcode for the intent's "code" extra, and the presenter returns the
 * bitmap through showBarcode. The code string is read again from the intent wherever it is needed.
 * Done and Back both launch the React start screen, and onDestroy releases the presenter and
 * detaches the token manager.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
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
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide.WalletCvsHowToDialog
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide.WalletCvsStaffGuideActivity
import com.google.android.material.navigation.NavigationView
import java.io.ByteArrayOutputStream
import java.util.LinkedHashMap
import org.koin.android.ext.android.inject

class WalletCashCvsCodeActivity : AppCompatActivity(), WalletCashCvsView {

    /**
     * Assigned in onCreate through onItem; because it is lateinit, any use before then throws.
     */
    lateinit var presenter: WalletCashCvsPresenter

    private val localizer = MessageLoader.DEFAULT
    private  val retrofitService: RetrofitService by inject()
    /**
     * Assigned in onCreate and used only to pass to the how-to dialog for its image loads.
     */
    private  lateinit var glideRequestManager: RequestManager

    // init
    override fun onStart2() {

        // init : bind
        bindClickListeners()
        // Amount and expiry come straight from intent extras, so missing extras show 0 and a
        // formatted empty date rather than failing.
        bindPaymentInfo()
        applyLocalizedTexts()

        // init : fetch data
        presenter.loadBarcode(intent.getStringExtra("code") ?: "")

        // init : token
        TokenManager.attach(retrofitService, this)

        // init : navi header
        val navigationView : NavigationView = findViewById<NavigationView>(R.id.navView)
        // The navigation header is filled by a shared binder that uses the injected Retrofit
        // service.
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)

        // The receipt background goes through a custom target because it is set as a layout
        // background, which an into(ImageView) call cannot reach.
        Glide.with(this)
            .load(R.drawable.convenience_receipt_back)
            .into(object : CustomTarget<Drawable>() {
                // Nothing happens when the load is cleared, so the layout keeps the drawable it
                // was last given.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<ConstraintLayout>(R.id.wallet_charge_cash_atm_bg).background = resource
                }
            })

    }

    private fun bindClickListeners(){
        // The cancel control is a ConstraintLayout rather than a Button, but it is clicked the
        // same way.
        findViewById<Button>(R.id.btnNext).setOnClickListener { onDoneClick(it) }
        findViewById<TextView>(R.id.tvHelp).setOnClickListener { onHelpClick(it) }
        findViewById<ConstraintLayout>(R.id.btnCancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tvGuide).setOnClickListener { onStaffGuideClick(it) }
    }

    private fun onDoneClick(v: View){
        // Done confirms nothing; it only launches the React start screen with empty parameters.
        ReactPageState.launch(this, ReactPage.StartScreen, LinkedHashMap())
    }

    private fun onHelpClick(v: View){
        val code = intent.getStringExtra("code") ?: ""
        // This may be null if the presenter has not produced a bitmap yet; the dialog receives it
        // unchanged.
        val barcode : Bitmap? = presenter.getBarcode()
        WalletCvsHowToDialog(this, R.style.DialogTransparent, glideRequestManager, code, barcode).show()
    }

    private fun onCancelClick(v: View){
        val code = intent.getStringExtra("code") ?: ""
        // The cancel dialog sends its own request and does its own navigation, so this activity
        // does nothing after showing it.
        CvsCancelDialog(this, retrofitService, code ).show()
    }

    private fun onStaffGuideClick(v: View){

        val barcode : Bitmap? = presenter.getBarcode()
        val stream = ByteArrayOutputStream()
        // The highest JPEG quality is used for the barcode. With a null barcode nothing is
        // written, and an empty byte array is sent instead.
        barcode?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray: ByteArray = stream.toByteArray()

        val intent = Intent(this, WalletCvsStaffGuideActivity::class.java).also {
            // The incoming code extra is forwarded unchanged, even when it is null.
            it.putExtra("code", this@WalletCashCvsCodeActivity.intent.getStringExtra("code"))
            it.putExtra("barcode", byteArray)
        }
        startActivity(intent)
    }


    private fun bindPaymentInfo() {

        // deposit amount
        findViewById<TextView>(R.id.wallet_charge_cash_deposit_due).let {
            // The amount is turned into its decimal string before formatting, so 50000L becomes
            // "50000", and " KRW" is appended to whatever the formatter returns. A missing extra
            // shows as 0.
            val amount : Long = intent.getLongExtra("amount", 0L)
            val amountFormatted = TextFormatter.formatAmountInput(amount.toString())
            it.text = "$amountFormatted KRW"
        }
        // deposit due date
        findViewById<TextView>(R.id.wallet_charge_cash_expire).let {
            // A missing expire extra is passed to the formatter as an empty string.
            val expire : String = intent.getStringExtra("expire") ?: ""
            val expireFormatted = TextFormatter.formatDateMinutes(expire)
            it.text = expireFormatted.toString()
        }
    }

    private fun applyLocalizedTexts() {

        val walletChargeCashTitle = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(this, "wallet.charge.cash.convenience.title", walletChargeCashTitle)

        val walletChargeCashDepositDueTitle = findViewById<TextView>(R.id.tvAmountTitle)
        localizer.setMessage(this, "label.depositAmount", walletChargeCashDepositDueTitle)

        val walletChargeCashExpireTimeTitle = findViewById<TextView>(R.id.tvDueTitle)
        localizer.setMessage(this, "transfer.label.expireTime", walletChargeCashExpireTimeTitle)

        val walletChargeCashStaffGuideDesc = findViewById<TextView>(R.id.tvSpeech)
        localizer.setMessage(this, "wallet.charge.cash.cvs.guide.staff.description", walletChargeCashStaffGuideDesc)

        val walletChargeCashStaffGuide = findViewById<TextView>(R.id.tvGuide)
        localizer.setMessage(this, "wallet.charge.cash.cvs.guide.staff", walletChargeCashStaffGuide)

        val walletChargeCashCancelT = findViewById<TextView>(R.id.tvCancel)
        localizer.setMessage(this, "btn.cancel", walletChargeCashCancelT)

        val walletChargeCashAtmGuide = findViewById<TextView>(R.id.tvHelp)
        localizer.setMessage(this, "wallet.charge.cash.cvs.howto", walletChargeCashAtmGuide)


        val walletChargeCashNext = findViewById<Button>(R.id.btnNext)
        localizer.setMessage(this, "label.done", walletChargeCashNext)

        // underline
        walletChargeCashAtmGuide.paintFlags = walletChargeCashAtmGuide.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // OR-ing in the underline flag keeps the existing paint flags while marking the how-to and
        // staff guide labels as links.
        walletChargeCashStaffGuide.paintFlags = walletChargeCashStaffGuide.paintFlags or Paint.UNDERLINE_TEXT_FLAG

    }


    // Impl : WalletCashCvsView
    override fun onItem(presenter: WalletCashCvsPresenter) {
        // Stores the presenter built in onCreate; every later presenter call depends on this
        // assignment.
        this.presenter = presenter
    }

    // Impl : WalletCashCvsView
    override fun showBarcode(barcode: Bitmap) {

        // Called with the generated bitmap; the code text under it is read from the intent, not
        // from the presenter.
        Glide.with(this).load(barcode).into(findViewById<ImageView>(R.id.code_image))
        findViewById<TextView>(R.id.code_cvs).text = intent.getStringExtra("code")
    }


    // View Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_cash_convenience_code)

        // Created once here so that the how-to dialog can load its images through this activity's
        // Glide manager.
        glideRequestManager = Glide.with(this)

        // init : presenter
        onItem(CvsBarcodePresenter(this, this, retrofitService))

        // init : token
        TokenManager.attach(retrofitService, this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released before the token manager detaches.
        presenter.release()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        // Each resume passes this view back to the presenter through onResult.
        presenter.onResult(this)
    }

    override fun onBackPressed() {

        val drawerLayout : DrawerLayout = findViewById(R.id.drawerWalletCashCvsCode)
        // An open drawer on the end side is closed first, so leaving the screen takes a second
        // Back.
        if(drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.closeDrawer(GravityCompat.END)
        else {
            super.onBackPressed()
            // After the default Back handling runs, the React start screen is launched, the same
            // as with Done.
            ReactPageState.launch(this, ReactPage.StartScreen, LinkedHashMap())
        }
    }


}
