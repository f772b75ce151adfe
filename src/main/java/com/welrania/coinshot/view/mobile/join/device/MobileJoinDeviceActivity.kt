/*
 * Hosts the device-join screen. onCreate builds the presenter, which hands itself back through
 * onItem. Each onResume calls presenter.onResult, which calls onStart2 to bind the tab clicks, set
 * the localized titles, bind the navigation header and load the list. When the list arrives,
 * showDeviceList installs a DevicePagerAdapter and uses a page-change listener to keep the tab
 * styling in step with the pager. The companion exposes the live instance, and back presses close
 * the drawer before leaving the screen.
 */
package com.welrania.coinshot.view.mobile.join.device

import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoDeviceList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder

import kotlinx.android.synthetic.main.activity_mobile_join_device.*
import org.koin.android.ext.android.inject

class MobileJoinDeviceActivity : AppCompatActivity(), JoinDeviceView {
    private val service : RetrofitService by inject()
    companion object {
        // Set in onCreate and cleared in onDestroy while it still refers to the destroyed
        // instance.
        private var activity : MobileJoinDeviceActivity? = null
        // Returns null before any onCreate and after the referenced instance's onDestroy.
        // Otherwise it returns the most recently created instance.
        fun getInstance() : MobileJoinDeviceActivity? {
            return activity
        }
    }

    private val localizeMessage = MessageLoader
    /**
     * Read from the isMain extra, and false when the extra is absent. It is handed to both list
     * fragments.
     */
    private var fromMain : Boolean = false
    /**
     * Kept so that showDeviceList can remove the listener it added last time.
     */
    private var currentPageListener : ViewPager.OnPageChangeListener? = null

    /**
     * Moves the pager to page 0 and sets the tab backgrounds and text colours for the brand-new
     * tab. showUsedTab below does the same for page 1.
     */
    private fun showNewTab() {
        vpList.currentItem = 0
        llNew.background = ContextCompat.getDrawable(this, R.drawable.down_line_back_greydf_2pt)
        llUsed.background = ContextCompat.getDrawable(this,  R.drawable.down_line_back_purple_2pt)
        tvUsed.setTextColor(ContextCompat.getColor(this, R.color.grey9))
        tvNew.setTextColor(ContextCompat.getColor(this, R.color.mobile))
    }
    private fun showUsedTab() {
        vpList.currentItem = 1
        llNew.background = ContextCompat.getDrawable(this, R.drawable.down_line_back_purple_2pt)
        llUsed.background = ContextCompat.getDrawable(this,  R.drawable.down_line_back_greydf_2pt)
        tvUsed.setTextColor(ContextCompat.getColor(this, R.color.mobile))
        tvNew.setTextColor(ContextCompat.getColor(this, R.color.grey9))
    }

    private fun bindTabClicks() {
        llNew.setOnClickListener { showNewTab() }
        llUsed.setOnClickListener { showUsedTab() }
    }

    private fun applyLocalizedTitles() {
        localizeMessage.setMessage(this, "mvno.phonelist.title", tvTitle)
        localizeMessage.setMessage(this, "mvno.phonelist.used.title", tvUsed)
        localizeMessage.setMessage(this, "mvno.phonelist.brandnew.title", tvNew)
    }


    /**
     * Set twice to the same object in onCreate: first by onItem during the presenter's init, then
     * by the assignment itself.
     */
    lateinit var presenter: JoinDevicePresenter
    override fun onItem(item: JoinDevicePresenter) { presenter = item }

    /**
     * A position other than 0 or 1 changes nothing.
     */
    private fun selectPage(position: Int) {
        when(position) {
            0 -> showNewTab()
            1 -> showUsedTab()
        }
    }

    /**
     * Runs on every resume, so tab clicks are rebound and the list is reloaded each time.
     * TokenManager.start is called here as well as in onCreate.
     */
    override fun onStart2() {
        bindTabClicks()
        applyLocalizedTitles()
        TokenManager.start(service, this)
        NavigationHeaderBinder.bindHeader(navView, this, service)
        presenter.loadDeviceList()

    }

    override fun showDeviceList(list: MvnoDeviceList) {
        // a new listener on every call; the one added by the previous call is removed below
        val pageSelectListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Logger.log("page : $position")
                selectPage(position)
            }
        }
        // Resets the tab styling to brand-new before the new adapter replaces any earlier one.
        selectPage(0)
        vpList.adapter = DevicePagerAdapter(supportFragmentManager,
            list.used_list,
            list.new_list, fromMain)
        currentPageListener?.let { vpList.removeOnPageChangeListener(it) }
        currentPageListener = pageSelectListener
        vpList.addOnPageChangeListener(pageSelectListener)

    }

    override fun onBackPressed() {
        // A back press first closes the end-side drawer if it is open, and only otherwise leaves
        // the screen.
        if (drawerMobileJoinDevice.isDrawerOpen(Gravity.END)) {
            drawerMobileJoinDevice.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_device)
        // The presenter's constructor calls onItem on this activity, so presenter is usable from
        // this line onward.
        presenter = JoinDevicePresenterImpl(this, this, service)
        TokenManager.start(service, this)
        activity = this
        fromMain = intent.getBooleanExtra("isMain", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
        if (activity === this) activity = null
    }

    override fun onResume() {
        super.onResume()
        // Leads to onStart2, which is where loading actually begins.
        presenter.onResult(this)
    }
}
