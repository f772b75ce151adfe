/*
 * Shows the final waiting screen of the second join flow: fixed texts come from message keys, and
 * a title and content line are chosen by the signup pickup type the presenter fetches. onCreate
 * sets the layout and builds the presenter, which registers itself back through onItem. Each
 * onResume hands the activity to presenter.onResult, which calls onStart2 to wire the button, bind
 * texts, start the request and bind the drawer header. When the request completes, the presenter
 * calls showWaitingStatus. onDestroy disposes the request and detaches TokenManager.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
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

class MobileJoinSecondAwaitingActivity : AppCompatActivity(), MobileJoinSecondAwaitingView {

    /**
     * Set in onCreate, and set again to the same object by onItem from the presenter's init block.
     */
    lateinit var presenter: MobileJoinSecondAwaitingPresenter
    override fun onItem(item: MobileJoinSecondAwaitingPresenter) { presenter = item }

    /**
     * Koin resolves it lazily on first use, and it is shared with the presenter, the drawer header
     * and TokenManager.
     */
    private val retrofitService: RetrofitService by inject()

    /**
     * Points at MessageLoader's companion object, so every text binding goes through its
     * setMessage.
     */
    private val textResolver = MessageLoader.Companion

    private fun setupNextButton() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            ActivityNavigator.startPageClearTop(this, MobileMainActivity::class.java)
        }
    }

    /**
     * Each call pairs a fixed message key with one view of the current layout, so setContentView
     * must have run first.
     */
    private fun bindTexts() {
        textResolver.setMessage(this, "mvno.signup.final.wait.content1", findViewById<TextView>(
            R.id.tvTitle2))
        textResolver.setMessage(this, "mvno.signup.proceed", findViewById<TextView>(R.id.tvContent1))
        textResolver.setMessage(this, "mvno.btn.pushAlarm", findViewById<TextView>(R.id.tvPush))
        textResolver.setMessage(this, "mvno.signup.final.wait.content3", findViewById<TextView>(R.id.tvWarn))
        textResolver.setMessage(this, "mvno.join.guide.info", findViewById<TextView>(R.id.tvStep1))
        textResolver.setMessage(this, "mvno.join.guide.step4.wait", findViewById<TextView>(R.id.tvStep4))
        textResolver.setMessage(this, "mvno.join.guide.step5", findViewById<TextView>(R.id.tvStep5))
        textResolver.setMessage(this, "label.ok", findViewById<Button>(R.id.btnNext))

    }

    /**
     * The pickup type is spliced into both keys; a type of abc selects
     * mvno.signup.final.wait.abc.title and mvno.signup.final.wait.abc.content1.
     */
    override fun showWaitingStatus(type: String) {
        textResolver.setMessage(
            this,
            "mvno.signup.final.wait.$type.title",
            findViewById<TextView>(R.id.tvTitle)
        )
        textResolver.setMessage(
            this,
            "mvno.signup.final.wait.$type.content1",
            findViewById<TextView>(R.id.tvContent2)
        )
    }

    /**
     * Reached through presenter.onResult on every resume, so the listener, texts and header are
     * rebound and the signup is fetched again each time.
     */
    override fun onStart2() {
        setupNextButton()
        bindTexts()
        presenter.getMvnoSignup()
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    // An open side drawer is closed first instead of leaving the screen.
    override fun onBackPressed() {
        val drawerView = findViewById<DrawerLayout>(R.id.drawerMobileJoinSecondAwaiting)
        if (drawerView.isDrawerOpen(Gravity.END)) {
            drawerView.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete3)
        presenter = MobileJoinSecondAwaitingPresenterImpl(this, this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of any pending signup result, so no callback reaches the destroyed
        // activity.
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }


}
