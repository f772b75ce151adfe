/*
 * Shows the final screen of USIM issuance, with a localized title and a button whose press
 * continues the signup flow through MvnoFlowHelper with the "SIGN" step. onCreate sets the layout
 * and binds TokenManager. onResume rebuilds the listeners, the texts and the navigation header
 * each time the screen returns, and onDestroy unbinds TokenManager. Back closes the end-side
 * drawer first when it is open.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinIssuanceCompleteActivity : AppCompatActivity() {
    /**
     * Injected lazily by Koin and shared with the header binder and TokenManager.
     */
    private val retrofitService by inject<RetrofitService>()

    private val localizer = MessageLoader.Companion

    private fun setupClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutSign).setOnClickListener {
            onSignClicked(it)
        }
    }

    private fun onSignClicked(view: View) {
        MvnoFlowHelper.navigate(this, "SIGN")
    }

    private fun localizeViews() {
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.complete", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.complete.button", findViewById<TextView>(R.id.tvButton))
    }

    /**
     * Runs on every onResume, so it must stay repeatable: setting a listener replaces the previous
     * one, and TokenManager is bound again here after the bind in onCreate.
     */
    fun setupScreen() {
        setupClickListeners()
        localizeViews()
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
        TokenManager.bind(retrofitService, this)
    }

    /**
     * An open end drawer consumes Back; only when it is closed does the activity handle Back
     * normally.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuanceComplete)
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_get_usim_complete)
        TokenManager.bind(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.unbind()
    }

    override fun onResume() {
        super.onResume()
        setupScreen()
    }
}
