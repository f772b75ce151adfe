/*
 * Shows a wallet limit notice whose button opens VerifyBankAccountActivity, inside a side drawer
 * that Back closes before leaving. The layout is set once in onCreate, while the texts, the button
 * listener and the drawer header are rebound in onStart2 on every onResume.
 */
package com.welrania.coinshot.view.wallet

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletLimitActivity : AppCompatActivity() {
    private val retrofitService: RetrofitService by inject()
    private val textResolver = MessageLoader

    private fun bindButtons() {
        val button: Button = findViewById(R.id.btnGo)
        button.setOnClickListener { button ->
            onGoButtonClick(button)
        }
    }

    /**
     * The clicked view is not used; the button only navigates to the bank account verification
     * screen.
     */
    private fun onGoButtonClick(button: View) {
        ActivityNavigator.openActivity(this, VerifyBankAccountActivity::class.java)
    }

    private fun applyTexts() {
        textResolver.setMessage(this, "wallet.limit.title", findViewById(R.id.tvTitle))
        textResolver.setMessage(this, "wallet.limit.content", findViewById(R.id.tvContent))
        textResolver.setMessage(this, "btn.go", findViewById(R.id.btnGo))
    }

    /**
     * Runs on each onResume, so the click listener is replaced and the texts and drawer header are
     * refreshed every time the screen returns to the front.
     */
    fun onStart2() {
        this.bindButtons()
        this.applyTexts()
        // drawer 메뉴 처리
        val navigationView: NavigationView = findViewById(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, this.retrofitService)
    }

    /**
     * Back first closes the drawer if it is open at the end edge; only a press with the drawer
     * closed leaves the activity.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerWalletLimit).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerWalletLimit).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_limit)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        this.onStart2()
    }
}
