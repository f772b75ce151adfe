/*
 * Shows a three-step explanation of delivery signup and sends the user on to
 * MobileJoinDeliveryActivity when Next is tapped. onCreate sets the layout, starts TokenManager
 * and records the static instance. Every onResume calls showScreen, which sets click listeners,
 * applies localized labels, starts TokenManager again and binds the navigation header. onDestroy
 * stops TokenManager and clears the instance only if it still points at this activity.
 */
package com.welrania.coinshot.view.mobile.join.pickup.delivery

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_join_usim_delivery_description.*
import org.koin.android.ext.android.inject

class MobileJoinDeliveryDescriptionActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()

    private val strings = MessageLoader.DEFAULT

    private fun setupClickListeners() {
        // Next opens the delivery input screen and does not finish this page.
        btnNext.setOnClickListener(::onNextClicked)
    }

    private fun onNextClicked(view: View?) {
        ActivityNavigator.startPage(this, MobileJoinDeliveryActivity::class.java)
    }

    /**
     * Each setMessage call fills one view with the text for its message key.
     */
    private fun applyLabels() {
        strings.setMessage(this, "mvno.signup.pickup.delivery.title", tvTitle)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step1.inputAddress", tvStep1Title)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step1.inputAddress.description", tvStep1Content)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step2.sign", tvStep2Title)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step2.sign.description", tvStep2Content)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step3.approvalAndDelivery", tvStep3Title)
        strings.setMessage(this, "mvno.signup.pickup.delivery.step3.approvalAndDelivery.description", tvStep3Content)
        strings.setMessage(this, "label.next", btnNext)
    }

    /**
     * Runs on every resume, so listeners, labels and the header binding are reapplied each time
     * the page returns to the foreground.
     */
    fun showScreen() {
        setupClickListeners()
        applyLabels()

        TokenManager.start(retrofitService, this)

        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    override fun onBackPressed() {
        // Back closes the end-side drawer first and only leaves the page when the drawer is
        // already closed.
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout_description)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Static reference to the latest instance, cleared on destroy only when it still matches.
         */
        private var instance: MobileJoinDeliveryDescriptionActivity? = null
        fun getInstance() = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_usim_delivery_description)

        TokenManager.start(retrofitService, this)
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stop()
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        showScreen()
    }
}
