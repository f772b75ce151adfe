/*
 * Runs the four-tab history screen: a ViewPager of history pages under a row of tab buttons, plus
 * a navigation drawer. onCreate builds a HistoryPresenterImpl, which registers itself through
 * onItem. Each onResume calls presenter.onResult, which calls onStart2 to wire the tabs, rebuild
 * the pager adapter, load the tab titles and bind the drawer header. Tab taps and pager swipes
 * both end in the same select methods, which keep currentTab, the tab colours and the pager on one
 * index. TokenManager and RegisterCheck are released in onDestroy.
 */
package com.welrania.coinshot.view.history

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import kotlinx.android.synthetic.main.activity_history_select.*
import org.koin.android.ext.android.inject

class HistoryMainActivity : AppCompatActivity(), HistoryView {

    private val retrofitService: RetrofitService by inject()
    private val translator = MessageLoader

    /**
     * HistoryPresenterImpl's init already calls onItem with itself, so this is set before onResume
     * reads it.
     */
    lateinit var presenter: HistoryPresenter


    override fun onItem(presenter: HistoryPresenter) {
        this.presenter = presenter
    }

    /**
     * Runs again on every resume, so each step here must be safe to repeat: the pager gets a new
     * adapter each time, and the old page listener is removed before the new one is added.
     */
    override fun onStart2() {
        setupClickListeners()
        setupViewPager()
        applyTitleTexts()

        RegisterCheck.check(retrofitService, this)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    private fun applyTitleTexts() {
        translator.setMessage(this, "myhistory.title", tvTitle)
        translator.setMessage(this, "myhistory.international", tvInternational)
        translator.setMessage(this, "myhistory.local", tvLocal)
        translator.setMessage(this, "myhistory.walllet", tvWallet)
    }

    /**
     * The drawer opens from the END side. Back closes it first and leaves the screen only when the
     * drawer is already closed.
     */
    override fun onBackPressed() {
        if (drawerHistoryMain.isDrawerOpen(GravityCompat.END)) {
            drawerHistoryMain.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A tap calls a select method, which moves the pager. The pager's listener then reports that
     * page and runs the same select method again, which gives the same colours and index.
     */
    private fun setupClickListeners() {
        with(this@HistoryMainActivity) {
            clInternational.setOnClickListener {
                selectInternationalTab()
            }
            clLocal.setOnClickListener {
                selectLocalTab()
            }
            clWallet.setOnClickListener {
                selectWalletTab()
            }
            clTransfer.setOnClickListener {
                selectFourthTab()
            }
        }
    }

    /**
     * All four select methods follow one pattern: grey out every tab, highlight one, store its
     * index (0 international, 1 local, 2 wallet, 3 transfer) and move the pager there. These
     * indices match HistoryPagerAdapter's positions.
     */
    private fun selectInternationalTab() {
        resetTabColors()
        tvInternational.setTextColor(ContextCompat.getColor(this, R.color.white))
        clInternational.background = ContextCompat.getDrawable(this, R.drawable.primary_radius_15dp)
        currentTab = 0
        viewPager.currentItem = currentTab
    }

    private fun selectLocalTab() {
        resetTabColors()
        tvLocal.setTextColor(ContextCompat.getColor(this, R.color.white))
        clLocal.background = ContextCompat.getDrawable(this, R.drawable.primary_radius_15dp)
        currentTab = 1
        viewPager.currentItem = currentTab
    }

    private fun selectWalletTab() {
        resetTabColors()
        tvWallet.setTextColor(ContextCompat.getColor(this, R.color.white))
        clWallet.background = ContextCompat.getDrawable(this, R.drawable.primary_radius_15dp)
        currentTab = 2
        viewPager.currentItem = currentTab
    }

    private fun selectFourthTab() {
        resetTabColors()
        tvTransfer.setTextColor(ContextCompat.getColor(this, R.color.white))
        clTransfer.background = ContextCompat.getDrawable(this, R.drawable.primary_radius_15dp)
        currentTab = 3
        viewPager.currentItem = currentTab
    }

    private fun resetTabColors() {
        val inactiveColor = ContextCompat.getColor(this, R.color.grey9)
        tvInternational.setTextColor(inactiveColor)
        tvLocal.setTextColor(inactiveColor)
        tvWallet.setTextColor(inactiveColor)
        tvTransfer.setTextColor(inactiveColor)
        clInternational.background = ContextCompat.getDrawable(this, R.drawable.greyf8_radius_15dp)
        clLocal.background = ContextCompat.getDrawable(this, R.drawable.greyf8_radius_15dp)
        clWallet.background = ContextCompat.getDrawable(this, R.drawable.greyf8_radius_15dp)
        clTransfer.background = ContextCompat.getDrawable(this, R.drawable.greyf8_radius_15dp)
    }

    /**
     * Survives resumes, so when onStart2 rebuilds the pager it goes back to the tab chosen last
     * time. Only the select methods write it, so it stays within 0..3.
     */
    private var currentTab: Int = 0
    /**
     * Holds the listener added on the previous setupViewPager call so it can be removed. Without
     * this, each resume would stack another listener that repaints the tabs.
     */
    private var lastPageChangeListener: ViewPager.OnPageChangeListener? = null
    private fun setupViewPager() {
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

            // Swipes arrive here. page is always 0..3 because the adapter has four pages.
            override fun onPageSelected(page: Int) {
                Logger.debug("page : $page")
                with(this@HistoryMainActivity) {
                    when (page) {
                        0 -> selectInternationalTab()
                        1 -> selectLocalTab()
                        2 -> selectWalletTab()
                        3 -> selectFourthTab()
                    }
                }
            }
        }

        viewPager.adapter = HistoryPagerAdapter(supportFragmentManager)
        lastPageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        lastPageChangeListener = pageChangeListener
        viewPager.addOnPageChangeListener(pageChangeListener)
        // Moves the new adapter's pager to the remembered tab and repaints the tabs to match.
        with(this@HistoryMainActivity) {
            when (currentTab) {
                0 -> selectInternationalTab()
                1 -> selectLocalTab()
                2 -> selectWalletTab()
                3 -> selectFourthTab()
            }
        }
    }

    /**
     * Passes to onItem the same presenter that its init already passed, so both calls store one
     * object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_select)
        onItem(HistoryPresenterImpl(this, this, retrofitService))
        TokenManager.start(retrofitService, this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Releases the presenter's subscription, TokenManager and RegisterCheck, which onCreate and
     * onStart2 started.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
        RegisterCheck.release()
    }


}
