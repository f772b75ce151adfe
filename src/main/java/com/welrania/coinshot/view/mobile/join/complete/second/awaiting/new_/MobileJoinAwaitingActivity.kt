/*
 * Shows the newer join waiting screen: fixed texts from message keys, a delivery image, and the
 * chosen plan's name and base price taken from the fetched signup. onCreate builds the presenter.
 * Each onResume goes through presenter.onResult into onStart2, which wires the close button, binds
 * texts, starts the request and binds the drawer header. onDestroy disposes the request and
 * detaches TokenManager.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting.new_

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileJoinAwaitingActivity : AppCompatActivity(), MobileJoinAwaitingView {


    lateinit var presenter: MobileJoinAwaitingPresenter
    override fun onItem(item: MobileJoinAwaitingPresenter) { presenter = item }

    /**
     * Koin resolves it lazily on first use, and the presenter, header binder and TokenManager all
     * receive this instance.
     */
    private val retrofitService: RetrofitService by inject()

    private val textResolver = MessageLoader.Companion

    private fun setupCloseButton() {
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            ActivityNavigator.startPageClearTop(this, MobileMainActivity::class.java)
        }
    }

    private fun bindTexts() {
        textResolver.setMessage(
            this,
            "mvno.signup.final.wait.content1",
            findViewById<TextView>(R.id.tvTitle)
        )
        textResolver.setMessage(
            this,
            "mvno.signup.complete.description",
            findViewById<TextView>(R.id.tvDelivery)
        )

        textResolver.setMessage(
            this,
            "label.ok",
            findViewById<Button>(R.id.btnClose)
        )

    }


    /**
     * Called by the presenter on the main thread once the signup stream completes.
     */
    override fun showPlanDetails(item: MvnoSignupResponse) {

        Glide.with(this)
            .load(R.drawable.img_mobile_delivery)
            .into(findViewById<ImageView>(R.id.ivDelivery))

        // A missing plan assigns null, which leaves the name empty.
        findViewById<TextView>(R.id.tvPlanName).text = item.plan?.name
        // toString runs on a nullable value, so a missing plan passes the text null to
        // formatAmountInput; otherwise the formatted amount gets a KRW suffix.
        findViewById<TextView>(R.id.tvBasePrice).text =
            "${TextFormatter.formatAmountInput(item.plan?.base.toString())} KRW"
    }

    /**
     * Runs on every resume via presenter.onResult, so the signup is requested again each time the
     * screen returns.
     */
    override fun onStart2() {
        setupCloseButton()
        bindTexts()
        presenter.getMvnoSignup()
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    // An open side drawer is closed first instead of leaving the screen.
    override fun onBackPressed() {
        val drawerView = findViewById<DrawerLayout>(R.id.drawerMobileJoinAwaiting)
        if (drawerView.isDrawerOpen(Gravity.END)) {
            drawerView.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete_new)
        presenter = MobileJoinAwaitingPresenterImpl(this, this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending signup request so its callbacks cannot reach the destroyed activity.
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }


}
