/*
 * Shows the wallet charge options for bank accounts and links to account verification and to the
 * virtual-account charge screen. onCreate inflates the layout, records the static instance, builds
 * the presenter, starts TokenManager and binds the navigation drawer header. Each onResume calls
 * presenter.onResult, which calls back onStart2 to bind click listeners, apply localized texts and
 * start TokenManager again. onDestroy releases the presenter, stops TokenManager and clears the
 * static instance.
 */
package com.welrania.coinshot.view.wallet.charge.bank

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.input.DepositVerifyInputAccountActivity
import com.welrania.coinshot.view.wallet.charge.virtual.WalletChargeVirtualActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletChargeBankActivity : AppCompatActivity(), BankChargeView {
    private val serviceLazy : RetrofitService by inject()
    private val translator = MessageLoader.DEFAULT
    /**
     * Assigned in onCreate before onResume and onDestroy use it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BankChargePresenter


    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only while it still points at this object, so
         * an older instance that finishes after a newer one is created leaves the newer reference
         * in place.
         */
        private var instance : WalletChargeBankActivity? = null
        fun getInstance(): WalletChargeBankActivity? {
            return instance
        }
    }

    /**
     * Runs from onStart2 on every resume; setting a listener again replaces the previous one, so
     * repeated calls don't stack handlers.
     */
    private fun bindClickListeners(){
        findViewById<Button>(R.id.btnBack).setOnClickListener{finish()}
        findViewById<ConstraintLayout>(R.id.layoutVerifyAccount).setOnClickListener{startActivity(Intent(this,
            DepositVerifyInputAccountActivity::class.java))}
        findViewById<ConstraintLayout>(R.id.layoutVirtualAccount).setOnClickListener{
            ActivityNavigator.startPageWith(this, WalletChargeVirtualActivity::class.java)
        }
    }

    /**
     * Fills each header and label from MessageLoader keys under wallet.charge, again on each
     * resume.
     */
    private fun localizeTexts(){
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        translator.setMessage(this, "wallet.charge.title", tvTitle)

        val tvIbkTitle = findViewById<TextView>(R.id.tvIbkTitle)
        translator.setMessage(this, "wallet.charge.ibk.title", tvIbkTitle)
        val tvIbkContent = findViewById<TextView>(R.id.tvIbkContent)
        translator.setMessage(this, "wallet.charge.ibk.description", tvIbkContent)

        val tvWelcomeChargeTitle = findViewById<TextView>(R.id.tvWelcomeChargeTitle)
        translator.setMessage(this, "wallet.charge.welcome.title", tvWelcomeChargeTitle)

        val tvWelcomeChargeContent = findViewById<TextView>(R.id.tvWelcomeChargeContent)
        translator.setMessage(this, "wallet.charge.welcome.description", tvWelcomeChargeContent)

        val tvWelcomeTitle = findViewById<TextView>(R.id.tvWelcomeTitle)
        translator.setMessage(this, "wallet.charge.mywelcome", tvWelcomeTitle)

        val tvWelcomeAccountTitle = findViewById<TextView>(R.id.tvWelcomeAccountTitle)
        translator.setMessage(this, "wallet.charge.welcome.account", tvWelcomeAccountTitle)

        val tvChargeAccountTitle = findViewById<TextView>(R.id.tvChargeAccountTitle)
        translator.setMessage(this, "wallet.charge.available.account", tvChargeAccountTitle)

    }

    override fun onStart2() {
        bindClickListeners()
        localizeTexts()
        // Also started in onCreate, while TokenManager.stop runs only in onDestroy.
        TokenManager.start(serviceLazy, this)
    }

    override fun onItem(presenter: BankChargePresenter) {
        this.presenter = presenter
    }

    // An open side drawer is closed first instead of leaving the screen
    override fun onBackPressed(){
        if(findViewById<DrawerLayout>(R.id.drawerWalletChargeBank).isDrawerOpen(Gravity.END)){
            findViewById<DrawerLayout>(R.id.drawerWalletChargeBank).closeDrawer(Gravity.END)
        }
        else{
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_bank)
        instance = this
        // The presenter's constructor already calls onItem with itself, so this call stores the
        // same object a second time.
        onItem(BankChargePresenterImpl(this, this, serviceLazy))

        TokenManager.start(serviceLazy, this)
        val navigationView: NavigationView = findViewById(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, serviceLazy)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
        TokenManager.stop()
        if (instance === this) instance = null
    }

    override fun onResume(){
        super.onResume()
        presenter.onResult(this)
    }
}
