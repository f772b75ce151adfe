/*
 * Shows the first-signup completion screen: a title, a push-alarm label, a five-step guide and an
 * OK button that goes to MobileMainActivity through ActivityNavigator.startPageClearTop. onCreate
 * sets the layout and attaches TokenManager. Each onResume runs refreshScreen, which re-registers
 * the button listener, reloads the texts, binds the drawer header and attaches TokenManager again,
 * and onDestroy detaches it. Back and OK both lead to the main screen unless the end-side drawer
 * is open.
 */
package com.welrania.coinshot.view.mobile.join.complete

import android.app.Activity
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
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinFirstCompleteActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()
    private val tracker = MessageLoader

    private fun setupButtonClick() {
        // setOnClickListener replaces the earlier listener, so repeated refreshes keep a single
        // handler on the button.
        this.findViewById<Button>(R.id.btnNext).setOnClickListener { v ->

            onNextClick(this, v)
        }
    }

    private fun setupTexts() {

        tracker.setMessage(this, "mvno.signup.first.complete", this.findViewById(R.id.tvTitle))
        tracker.setMessage(this, "mvno.btn.pushAlarm", this.findViewById(R.id.tvPush))
        tracker.setMessage(this, "mvno.join.guide.step1", this.findViewById(R.id.tvStep1))
        tracker.setMessage(this, "mvno.join.guide.step2", this.findViewById(R.id.tvStep2))
        tracker.setMessage(this, "mvno.join.guide.step3", this.findViewById(R.id.tvStep3))
        tracker.setMessage(this, "mvno.join.guide.step4.wait", this.findViewById(R.id.tvStep4))
        tracker.setMessage(this, "mvno.join.guide.step5", this.findViewById(R.id.tvStep5))
        tracker.setMessage(this, "label.ok", this.findViewById(R.id.btnNext))
    }

    /**
     * Unlike the approval screen, this does not call finish() itself.
     */
    private fun onNextClick(activity: Activity, view: View) {

        ActivityNavigator.startPageClearTop(activity, MobileMainActivity::class.java)
    }

    /**
     * Runs on every resume; here the drawer header is bound before TokenManager is attached.
     */
    fun refreshScreen() {

        setupButtonClick()
        setupTexts()
        NavigationHeaderBinder.bindHeader(this.findViewById<NavigationView>(R.id.navView), this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    override fun onBackPressed() {
        // An open drawer at GravityCompat.END is closed first, and the screen stays.
        if (this.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstComplete).isDrawerOpen(GravityCompat.END)) {
            this.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstComplete).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
            // After the default back handling, the main screen is still opened with
            // startPageClearTop, so back leads to the same place as OK.
            ActivityNavigator.startPageClearTop(this, MobileMainActivity::class.java)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete1)
        TokenManager.attach(retrofitService, this)
    }

    /**
     * Balances the TokenManager attach calls from onCreate and refreshScreen.
     */
    override fun onDestroy() {
        super.onDestroy()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }
}
