/*
 * Hosts the two-page invite screen: a ViewPager with an invite page and a list page, two tab
 * headers kept in step with it, and a navigation drawer. onCreate builds a
 * MobileInvitePresenterImpl, which registers itself through onItem. Each onResume then calls
 * presenter.onResult, which calls back into onStart2, where the tabs, message texts, pager, login
 * check and navigation header are set up. Because onStart2 runs on every resume, its setup has to
 * tolerate being repeated.
 */
package com.welrania.coinshot.view.mobile.invite

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileInviteMainActivity : AppCompatActivity(), MobileInviteView {
    // MVP
    lateinit var presenter: MobileInvitePresenter
    /**
     * Kept so that a repeated setupViewPager can detach the previous listener before adding a new
     * one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private val service: RetrofitService by inject()
    private val analytics = MessageLoader.Companion
    companion object {
        /**
         * Static reference to the most recently created activity; null before onCreate and after
         * that same instance is destroyed.
         */
        private var inst: MobileInviteMainActivity? = null
        fun getInstance(): MobileInviteMainActivity? = inst
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_invite_main)
        // The presenter's init already calls onItem with itself, so this assigns the same instance
        // again. presenter must be set before onResume uses it.
        onItem(MobileInvitePresenterImpl(this, this, service))

        TokenManager.refreshIfExpired(service, this)

        inst = this@MobileInviteMainActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.disposeRefresh()
        // The reference is cleared only if it still points here, so a newer instance that has
        // replaced it is kept.
        if (inst === this) inst = null
    }

    override fun onResume() {
        super.onResume()
        // Goes through the presenter, which stores this view and calls onStart2.
        presenter.onResult(this)
    }

    // MVP
    override fun onItem(presenter: MobileInvitePresenter) {
        this.presenter = presenter
    }

    override fun onStart2() {
        setupTabClickListeners()
        applyTabTracking()
        setupViewPager()

        // An empty access token shows the login dialog, and it appears again on each resume while
        // the token stays empty.
        if (TokenManager.getAccessToken(this) == "") {
            MobileLoginDialog(this, R.style.DialogTransparent).show()
        }

        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, service)
        TokenManager.refreshIfExpired(service, this)
    }

    override fun onBackPressed() {
        // The drawer opens from the END side, so back closes it first and only leaves the screen
        // once it is closed.
        if (findViewById<DrawerLayout>(R.id.drawerMobileInviteMain).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerMobileInviteMain).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    private fun setupViewPager() {
        val changeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {  }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {  }
            override fun onPageSelected(position: Int) {
                Logger.log("page : " + position)
                // A tab tap sets currentItem, which fires this callback. selectTab then sets the
                // same index again, and ViewPager does not report an unchanged page.
                selectTab(position)
            }
        }
        // The tabs are styled for page 0, then the pager gets a fresh adapter on every call.
        selectTab(0)
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = MobileInvitePagerAdapter(supportFragmentManager)
            // Removing the old listener keeps exactly one attached, however often onStart2 runs.
            pageChangeListener?.let { removeOnPageChangeListener(it) }
            addOnPageChangeListener(changeListener)
            pageChangeListener = changeListener
        }
    }

    private fun setupTabClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutInviteTab).setOnClickListener {
            showInviteTab()
        }

        findViewById<ConstraintLayout>(R.id.layoutListTab).setOnClickListener {
            showListTab()
        }
    }

    private fun selectTab(idx: Int) {
        // Only 0 and 1 are handled; any other index does nothing.
        when (idx) {
            0 -> {
                showInviteTab()
            }
            1 -> {
                showListTab()
            }
        }
    }

    /**
     * Gives the invite tab the purple underline and mobile color and the list tab the grey ones;
     * showListTab is the mirror for page 1.
     */
    private fun showInviteTab() {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0

        findViewById<ConstraintLayout>(R.id.layoutInviteTab).setBackground(ContextCompat.getDrawable(this, R.drawable.down_line_back_purple_2pt))
        findViewById<ConstraintLayout>(R.id.layoutListTab).setBackground(ContextCompat.getDrawable(this, R.drawable.down_line_back_greydf_2pt))

        findViewById<TextView>(R.id.tvInvite).setTextColor(ContextCompat.getColor(this, R.color.mobile))
        findViewById<TextView>(R.id.tvList).setTextColor(ContextCompat.getColor(this, R.color.grey9))
    }

    private fun showListTab() {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 1

        findViewById<ConstraintLayout>(R.id.layoutInviteTab).setBackground(ContextCompat.getDrawable(this, R.drawable.down_line_back_greydf_2pt))
        findViewById<ConstraintLayout>(R.id.layoutListTab).setBackground(ContextCompat.getDrawable(this, R.drawable.down_line_back_purple_2pt))

        findViewById<TextView>(R.id.tvInvite).setTextColor(ContextCompat.getColor(this, R.color.grey9))
        findViewById<TextView>(R.id.tvList).setTextColor(ContextCompat.getColor(this, R.color.mobile))
    }

    private fun applyTabTracking() {
        analytics.setMessage(this, "mvno.invite.friend", findViewById<TextView>(R.id.tvInvite))
        analytics.setMessage(this, "mvno.invite.list", findViewById<TextView>(R.id.tvList))
    }

}
