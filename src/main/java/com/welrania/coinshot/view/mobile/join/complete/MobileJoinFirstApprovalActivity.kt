/*
 * Shows the first-approval step of mobile signup: a five-step guide, a title, an OK label and a
 * USIM tile that moves on to the pickup-method screen. onCreate sets the layout and attaches
 * TokenManager, and every onResume runs refreshScreen. refreshScreen re-registers the tile
 * listener, reloads the texts through MessageLoader, attaches TokenManager again and binds the
 * navigation drawer header. The companion keeps the latest created instance for getInstance, and
 * onDestroy clears it only while it still points at this activity. Back closes the end-side drawer
 * before leaving the screen.
 */
package com.welrania.coinshot.view.mobile.join.complete

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pickup.method.MobileJoinPickupMethodActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinFirstApprovalActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()
    private val tracker = MessageLoader

    private fun setupClickListeners() {
        // setOnClickListener replaces any earlier listener, so running this on every resume leaves
        // exactly one handler on the tile.
        this.findViewById<ConstraintLayout>(R.id.usimLayout).setOnClickListener { v ->

            onPickupClick(this, v)
        }
    }

    /**
     * Each call passes a message key and a view from the layout, so text is set at runtime rather
     * than from the XML.
     */
    private fun setupTexts() {

        tracker.setMessage(this, "mvno.signup.first.approval", this.findViewById(R.id.tvTitle))
        tracker.setMessage(this, "mvno.btn.receiveUsim", this.findViewById(R.id.tvUsim))
        tracker.setMessage(this, "mvno.join.guide.step1", this.findViewById(R.id.tvStep1))
        tracker.setMessage(this, "mvno.join.guide.step2", this.findViewById(R.id.tvStep2))
        tracker.setMessage(this, "mvno.join.guide.step3", this.findViewById(R.id.tvStep3))
        tracker.setMessage(this, "mvno.join.guide.step4.wait", this.findViewById(R.id.tvStep4))
        tracker.setMessage(this, "mvno.join.guide.step5", this.findViewById(R.id.tvStep5))
        tracker.setMessage(this, "label.ok", this.findViewById(R.id.btnNext))
    }

    /**
     * Finishing right after the hand-off removes this screen from the back stack, so going back
     * from the pickup screen does not return here.
     */
    private fun onPickupClick(activity: Activity, view: View) {

        ActivityNavigator.startPage(activity, MobileJoinPickupMethodActivity::class.java)
        activity.finish()
    }

    /**
     * Runs on every resume and is public, so it can also be called through getInstance().
     */
    fun refreshScreen() {

        setupClickListeners()
        setupTexts()
        // TokenManager is attached both in onCreate and on each refresh; the detach in onDestroy
        // is the matching teardown.
        TokenManager.attach(retrofitService, this)
        NavigationHeaderBinder.bindHeader(this.findViewById<NavigationView>(R.id.navView), this, retrofitService)

    }

    override fun onBackPressed() {
        // When the drawer at GravityCompat.END is open, back only closes it and the screen stays.
        if (this.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstApproval).isDrawerOpen(GravityCompat.END)) {
            this.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstApproval).closeDrawer(GravityCompat.END)
        } else super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete2)
        TokenManager.attach(retrofitService, this)
        // Records the newest instance, overwriting whichever one was stored before.
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.detach()
        // The identity check covers overlap: if instance B is created before instance A is
        // destroyed, instance already holds B, and A's onDestroy leaves it set.
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    companion object {
        /**
         * Holds the activity statically until onDestroy clears it; getInstance returns null before
         * the first onCreate and after that clearing.
         */
        private var instance: MobileJoinFirstApprovalActivity? = null
        fun getInstance(): MobileJoinFirstApprovalActivity? {
            return instance
        }
    }
}
