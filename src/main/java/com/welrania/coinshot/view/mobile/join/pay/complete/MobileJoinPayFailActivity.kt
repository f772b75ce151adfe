/*
 * Shows the payment-failed screen, with one button that leads back to the main screen. Its title,
 * error and button texts come from MessageLoader, and an optional message is passed in the intent.
 * UI binding runs in onResume through initUi, so listeners, labels and the navigation header are
 * rebound each time the screen returns to the front. onCreate only inflates the layout and
 * registers TokenManager, which onDestroy clears. Back first closes the end-side drawer if it is
 * open; otherwise it leaves through the main screen.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinPayFailActivity : AppCompatActivity() {

    private val service: RetrofitService by inject()
    private val labels = MessageLoader


    fun initUi() {
        bindCloseButton()
        bindLabels()
        // TokenManager is registered again on every resume, as well as once in onCreate.
        TokenManager.register(service , this@MobileJoinPayFailActivity)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this@MobileJoinPayFailActivity,  service)
    }

    private fun bindCloseButton() = findViewById<Button>(R.id.btnClose).setOnClickListener{
        goToMain(it)
    }

    private fun goToMain(it : View){
        ActivityNavigator.startPageClearTop(this@MobileJoinPayFailActivity , MobileMainActivity::class.java)
    }


    private fun bindLabels(){
        // The message extra replaces the layout text only when present; without it, tvMessage
        // keeps whatever the layout defines.
        if(intent.getStringExtra("message") != null)
            findViewById<TextView>(R.id.tvMessage).text = intent.getStringExtra("message")
        labels.setMessage(this@MobileJoinPayFailActivity, "mvno.pay.coinShotPay", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(this@MobileJoinPayFailActivity, "mvno.pay.payment.failed", findViewById<TextView>(R.id.tvError))
        labels.setMessage(this@MobileJoinPayFailActivity, "label.ok", findViewById<Button>(R.id.btnClose))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_pay_fail)
        TokenManager.register(service , this@MobileJoinPayFailActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.clear()
    }


    override fun onResume() {
        super.onResume()
        initUi()
    }
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPayFail).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPayFail).closeDrawer(GravityCompat.END)
        } else {
            // After the default back handling, the main screen is started with clear-top, so the
            // stack is cleared down to it.
            super.onBackPressed()
            ActivityNavigator.startPageClearTop(this@MobileJoinPayFailActivity, MobileMainActivity::class.java)
        }
    }
}
