/*
 * Shows the final sign-up screen and fills in its pickup-specific text from a server lookup.
 * onCreate sets the layout and builds MobileSecondDonePresenterImpl, whose init hands itself back
 * through onItem. Each onResume passes this activity to presenter.onResult, which stores it and
 * calls onStart2. onStart2 binds the two buttons, applies the fixed labels and starts
 * getMvnoSignup, whose completion calls showPickupType on the main thread. Token refresh starts in
 * onCreate and again on every onStart2, and stops in onDestroy along with the presenter's
 * subscription.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.done

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.mobile.support.usim.MobileInstallUsimActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileSecondDoneActivity : AppCompatActivity(), MobileSecondDoneView {
    /**
     * Set twice during onCreate to the same object: first by onItem from the presenter's init,
     * then by the assignment that builds it.
     */
    lateinit var presenter: MobileSecondDonePresenter
    override fun onItem(item: MobileSecondDonePresenter) { presenter = item }
    private val retrofitService by inject<RetrofitService>()
    private val localizer = MessageLoader

    /**
     * Runs on every resume, not just once, so listeners, labels and the header are rebound and a
     * new sign-up request is issued each time the screen comes back.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()
        presenter.getMvnoSignup()

        TokenManager.startRefresh(retrofitService, this)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onBackPressed() {
        // Back first closes the drawer if it is open on the END side; only when it is closed does
        // the default back handling run.
        if (findViewById<DrawerLayout>(R.id.drawerMobileSecondDone).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileSecondDone).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete4)

        presenter = MobileSecondDonePresenterImpl(this, this, retrofitService)

        TokenManager.startRefresh(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending request from later calling showPickupType on a destroyed
        // activity.
        presenter.dispose()

        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    //바인드
    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener { goToMain(it) }
        findViewById<ConstraintLayout>(R.id.install_usim).setOnClickListener { goToUsimInstall(it) }
    }

    //메인 메뉴페이지 가기
    private fun goToMain(@Suppress("UNUSED_PARAMETER") v: View) = ActivityNavigator.startPageIntent(this, MobileMainActivity::class.java)

    //유심설치 페이지
    private fun goToUsimInstall(@Suppress("UNUSED_PARAMETER") v: View) = ActivityNavigator.startPageIntent(this, MobileInstallUsimActivity::class.java)

    private fun applyLabels() {
        localizer.setMessage(this, "mvno.signup.final.open.content", findViewById<TextView>(R.id.tvWarn))
        localizer.setMessage(this, "mvno.signup.final.open.complete", findViewById<TextView>(R.id.tvTitle2))
        localizer.setMessage(this, "mvno.signup.btn.installUsim", findViewById<TextView>(R.id.tvUsimButton))
        localizer.setMessage(this, "label.ok", findViewById<Button>(R.id.btnNext))
    }

    /**
     * Message keys embed the type, so type DELIVERY reads mvno.signup.final.wait.DELIVERY.title
     * and mvno.signup.final.open.DELIVERY.content1. Only DELIVERY shows tvContent2 with its
     * content2 text; every other type hides it.
     */
    override fun showPickupType(type: String) {
        localizer.setMessage(this, "mvno.signup.final.wait.$type.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "mvno.signup.final.open.$type.content1", findViewById<TextView>(R.id.tvContent1))
        localizer.setMessage(this, "mvno.join.guide.info", findViewById<TextView>(R.id.tvStep1))
        localizer.setMessage(this, "mvno.join.guide.step4", findViewById<TextView>(R.id.tvStep4))
        localizer.setMessage(this, "mvno.join.guide.step5", findViewById<TextView>(R.id.tvStep5))
        if (type == "DELIVERY") {
            findViewById<TextView>(R.id.tvContent2).visibility = View.VISIBLE
            localizer.setMessage(this, "mvno.signup.final.open.$type.content2", findViewById<TextView>(R.id.tvContent2))
        } else {
            findViewById<TextView>(R.id.tvContent2).visibility = View.GONE
        }
    }
}
