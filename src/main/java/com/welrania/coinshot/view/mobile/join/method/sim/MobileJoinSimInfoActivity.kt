/*
 * Lets the user pick how to get a USIM during mobile signup, and passes that choice to the
 * presenter. onCreate builds MobileJoinSimPresenterImpl, whose init calls onItem to hand itself
 * back. Each onResume calls presenter.onResult, which calls onStart2 to wire the clicks, load the
 * texts, start the token manager and bind the drawer header. onDestroy detaches the presenter and
 * stops the token manager.
 */
package com.welrania.coinshot.view.mobile.join.method.sim

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinSimInfoActivity : AppCompatActivity(), MobileJoinSimView {

    // DI
    private val retrofitService: RetrofitService by inject()

    lateinit var presenter: MobileJoinSimPresenter
    /**
     * The presenter's init block sets this while it is being built, so it is ready before onResume
     * runs.
     */
    override fun onItem(item: MobileJoinSimPresenter) { presenter = item }

    /**
     * Runs on each onResume through presenter.onResult, so listeners and texts are applied again
     * whenever the screen comes back to the foreground.
     */
    override fun onStart2() {
        setupClickListeners()
        bindTexts()
        // TokenManager.start runs here as well as in onCreate, so it runs once on create and again
        // on each resume.
        TokenManager.start(retrofitService, this)
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    private val textBinder = MessageLoader

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Each option sends a method code, and the presenter opens whichever step the server
            // returns.
            presenter.putMethod("usim")
        }

        findViewById<ConstraintLayout>(R.id.phoneLayout).setOnClickListener {
            presenter.putMethod("usim_phone")
        }
    }

    private fun bindTexts() {
        textBinder.setMessage(this, "mvno.signup.method.usim.title", findViewById<TextView>(R.id.tvTitle))
        textBinder.setMessage(this, "mvno.signup.method.usim.content", findViewById<TextView>(R.id.tvContent1))
        textBinder.setMessage(this, "mvno.signup.method.usim.buy", findViewById<TextView>(R.id.tvPhoneTitle))
        textBinder.setMessage(this, "mvno.signup.device.agree", findViewById<Button>(R.id.btnNext))
    }

    /**
     * Back first closes the end-side drawer if it is open, and leaves the screen only when the
     * drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinSimInfo).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinSimInfo).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_sim)
        presenter = MobileJoinSimPresenterImpl(this, this, retrofitService)
        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

}
