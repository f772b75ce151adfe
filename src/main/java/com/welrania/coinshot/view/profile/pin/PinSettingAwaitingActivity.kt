/*
 * Shows the waiting screen after a PIN reset image upload, with localised texts, a navigation
 * drawer and a button that finishes the activity. Token handling starts in onCreate and again on
 * every onResume through initialize, and it stops in onDestroy.
 */
package com.welrania.coinshot.view.profile.pin

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import org.koin.android.ext.android.getKoin

class PinSettingAwaitingActivity : AppCompatActivity() {
    // resolves the RetrofitService instance from the dependency container
    private val serviceLazy = lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    /**
     * The container lookup happens on first use, which is the TokenManager.start call in onCreate.
     */
    private val service by serviceLazy
    private val strings = MessageLoader.DEFAULT

    private fun setupButtons() {
        findViewById<Button>(R.id.btnNext).setOnClickListener { finishOnClick(it) }
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    private fun setLocalizedTexts() {
        strings.setMessage(this, "pin.reset.wait", findViewById(R.id.tvContent1))
        strings.setMessage(this, "pin.reset.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "pin.reset.wait.content", findViewById(R.id.tvContent2))
        strings.setMessage(this, "label.ok", findViewById(R.id.btnNext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_reset_pin_awaiting)
        TokenManager.start(service, this)
    }

    /**
     * Runs on every resume, so the click listener, texts and navigation header are applied again
     * each time; it relies on setContentView in onCreate having run first.
     */
    fun initialize() {
        setupButtons()
        setLocalizedTexts()
        TokenManager.start(service, this)
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, service)
    }

    /**
     * Back first closes the drawer if it is open at the end edge, and only a second press leaves
     * the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerPinSettingAwaiting).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerPinSettingAwaiting).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stop()
    }
}
