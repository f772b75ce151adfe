/*
 * Runs the mobile main screen. It builds an MvnoPresenter in onCreate, asks it for code list, mvno
 * and signup data in onStart2, and gets the results back through the MainView callbacks, which
 * fill the banners, popup and signup layouts. Invite codes from the launching intent or from a
 * Firebase dynamic link are stored under the same preference key. Actions that need an account
 * check for an empty access token and show LoginDialog instead. The banner auto-slide Timer is
 * created by showBanners and cancelled in onPause and onDestroy, and the tutorial's result can
 * switch off the next signup fetch.
 */
package com.welrania.coinshot.view.mobile.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoMain
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.check.MobileCheckMainActivity
import com.welrania.coinshot.view.mobile.info.MobileMyInfoActivity
import com.welrania.coinshot.view.mobile.join.complete.second.open.MobileJoinOpenActivity
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.mobile.support.main.MobileSupportMainActivity
import com.welrania.coinshot.view.mobile.tutorial.MobileTutorialActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import kotlinx.android.synthetic.main.activity_mobile_main.*
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class MobileMainActivity : AppCompatActivity(), MainView {
    private var currentPage = 0
    /**
     * Cleared by onActivityResult when the tutorial returns result 100. After that, onStart2 skips
     * getMvnoSignup.
     */
    private var shouldFetchSignup = true
    private val labelResolver: MessageLoader.Companion = MessageLoader.Companion
    private val serviceLazy: RetrofitService by inject()
    /**
     * Assigned to an MvnoPresenter in onCreate, and can also be replaced through onItem, so every
     * later call goes to whichever instance was set last.
     */
    lateinit var presenter: MainPresenter
    override fun onItem(item: MainPresenter) { presenter = item }
    private lateinit var glideManager: RequestManager
    /**
     * Null means no auto-slide is running. showBanners only creates a Timer while this is null,
     * and onPause and onDestroy cancel it and reset it to null.
     */
    private var autoSlideTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_main)
        glideManager = Glide.with(this)
        presenter = MvnoPresenter(this, this, serviceLazy)
        TokenManager.refreshIfExpired(serviceLazy, this)

        // Runs synchronously, before the dynamic-link listener can fire, so a code found in a
        // dynamic link is written after this one and overwrites it under the same key.
        saveInviteCodeFromIntent()
        handleDynamicLinks()
    }

    private fun saveInviteCodeFromIntent() {
        val inviteCode = intent.getStringExtra("inviteCodeMvno")
        // Null and empty extras are both skipped, so a stored code is never overwritten with an
        // empty value from the intent.
        if (inviteCode != null && inviteCode != "") {
            Logger.debug("save invite code : " + inviteCode)
            PreferenceKey.INVITE_CODE_MVNO.putString(this, "invite", inviteCode)
        }
    }

    override fun showCodeNames(list: ArrayList<CodeName>) {
    }

    override fun showBanners(list: ArrayList<CodeName>) {
        viewPager.adapter = MainPagerAdapter(supportFragmentManager, list)
        indicator.setViewPager(viewPager)

        val handler = Handler(Looper.getMainLooper())
        // Wraps to the first page after the last one. For example, with 3 banners and current item
        // 2, newPage becomes 3, which is >= 3, so it resets to 0. An empty list always yields 0.
        val runnable = Runnable {
            currentPage = viewPager.currentItem
            var newPage = currentPage + 1
            if (newPage >= list.size) {
                newPage = 0
            }
            Logger.debug("nextPage : $newPage")
            viewPager.setCurrentItem(newPage, true)
            currentPage = newPage
        }

        // Auto-advances the banner pager every 3 seconds on the main thread
        if (autoSlideTimer == null) {
            autoSlideTimer = Timer()
            // The TimerTask runs on the Timer's own thread, so it only posts the runnable to the
            // main-looper handler and never touches viewPager directly. The first slide comes
            // after 3000 ms, and later ones come every 3000 ms.
            autoSlideTimer!!.schedule(object: TimerTask() {
                override fun run() {
                    handler.post(runnable)
                }
            }, 3000, 3000)
        }
    }

    override fun showInviteCode(code: String) {
        labelResolver.setMessage(
                this,
                code,
                tvJoin)
    }

    override fun onBackPressed() {
        // The drawer opens from the END edge, so Back closes it first; only when it is closed does
        // Back fall through to the default handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops the auto-slide while the activity is paused. Nulling the field lets the next
        // showBanners call start a fresh Timer, because a cancelled Timer cannot be rescheduled.
        autoSlideTimer?.cancel()
        autoSlideTimer = null
    }

    override fun onStart2() {
        setupClickListeners()
        applyLabels()
        // Stays true unless the tutorial returned result 100, so the signup state is fetched on
        // every pass except the ones after that result.
        if (shouldFetchSignup) {
            presenter.getMvnoSignup()
        }
        presenter.loadCodeList()
        presenter.getMvno()

        showGuestView()
        Logger.debug("access token : " + TokenManager.getAccessToken(this))

        NavigationHeaderBinder.bindHeader(navView, this, serviceLazy)
        // The same refresh check as in onCreate runs again on this path, after the header is
        // bound.
        TokenManager.refreshIfExpired(serviceLazy, this)
    }

    override fun onResume() {
        super.onResume()
        // Hands this view to the presenter through its ValueCallback2 onResult.
        presenter.onResult(this)
    }

    private fun setupClickListeners() {
        l_btnJoin.setOnClickListener { startJoinFlow() }
        l_btnInvite.setOnClickListener { MvnoFlowHelper.shareInvite(this, serviceLazy) }
        l_btnPlan.setOnClickListener { ActivityNavigator.startPage(this, MobilePlanListActivity::class.java) }
        l_btnBeforeJoinHome.setOnClickListener { ActivityNavigator.startPage(this, MobileJoinOpenActivity::class.java) }
        l_btnCharge.setOnClickListener { startIfLoggedIn(Intent(this, MobileCheckMainActivity::class.java)) }
        l_btnSim.setOnClickListener { startIfLoggedIn(Intent(this, MobileMyInfoActivity::class.java)) }
        l_btn_my_info.setOnClickListener { ReactPageState.launch(this, ReactPage.Main, mutableMapOf()) }
        l_btnSupport.setOnClickListener { ActivityNavigator.startPage(this, MobileSupportMainActivity::class.java) }
    }

    private fun startJoinFlow() {
        // An empty access token is treated as signed out. LoginDialog is shown instead of entering
        // the join flow.
        if (TokenManager.getAccessToken(this) == "") {
            LoginDialog(this, R.style.DialogTransparent).show()
        } else {
            MvnoFlowHelper.startJoin(this, serviceLazy)
        }
    }

    private fun applyLabels() {
        labelResolver.setMessage(this, "mvno.main.label.join", tvJoin)
        labelResolver.setMessage(this, "mvno.main.label.charge", tvCharge)
        labelResolver.setMessage(this, "mvno.main.label.check", tvCheck)
        labelResolver.setMessage(this, "mvno.main.label.myInfo", tvInfo)
        labelResolver.setMessage(this, "btn.goCoinShotHome.short", tvBeforeJoinHome)
        labelResolver.setMessage(this, "mvno.main.label.support", tvSupport)
        labelResolver.setMessage(this, "mvno.main.label.plan", tvPreview)
        labelResolver.setMessage(this, "mvno.main.label.sim", tvPlan)
    }

    private fun startIfLoggedIn(intent: Intent) {
        // The same signed-out check as startJoinFlow. The given intent is only started when a
        // token is present.
        if (TokenManager.getAccessToken(this) == "") {
            LoginDialog(this, R.style.DialogTransparent).show()
        } else {
            startActivity(intent)
        }
    }

    private fun showGuestView() {
        // Only ever makes the guest layout visible; hiding it is left to showSignupState.
        if (TokenManager.getAccessToken(this) == "") {
            l_guestLayout.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        TokenManager.disposeRefresh()
        autoSlideTimer?.cancel()
        autoSlideTimer = null
    }

    override fun showPopup(response: MvnoMain) {
        response.popup?.let {
            if (it.image_url != null) {
                val date = Date(System.currentTimeMillis())
                // Compares only the two-digit day of the month. For example, today gives "07", and
                // a saved value of "07" suppresses the popup, including one saved on the 7th of an
                // earlier month.
                val sdfNow = SimpleDateFormat("dd", Locale.KOREA)
                Logger.debug("date now : " + sdfNow.format(date))
                val day = sdfNow.format(date)
                val savedDay = PreferenceKey.MVNO_POPUP_DATE.getString(this, "mvno")
                // Shows the popup only when the popup and its image_url are present, the image_url
                // is non-empty, and the saved day differs from today.
                if (day != savedDay) {
                    if (it.image_url != "") {
                        MvnoPopupDialog(this@MobileMainActivity, R.style.DialogTransparent, it, glideManager).show()
                    }
                }
            }
        }
    }

    override fun showSignupState(mvno: MvnoGetResponse) {
        // A non-null signup switches to the already-joined layout. Otherwise the guest layout is
        // shown.
        if (mvno.signup != null) {
            l_already_join_layout.visibility = View.VISIBLE
            l_guestLayout.visibility = View.GONE
        } else {
            l_already_join_layout.visibility = View.GONE
            l_guestLayout.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 comes from openTutorial. Only result code 100 turns off the next signup
        // fetch, and any other result leaves the flag unchanged.
        if (requestCode == 100) {
            if (resultCode == 100) {
                shouldFetchSignup = false
            }
        }
    }

    private fun handleDynamicLinks() {
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                val deepLink: Uri?
                if (pendingDynamicLinkData == null) {
                    Logger.debug("no dynamic link")
                } else {
                    deepLink = pendingDynamicLinkData.link
                    Logger.debug("deepLink : $deepLink")
                    // Reads the "code" query parameter. Unlike the intent extra, only null is
                    // skipped here, so an empty parameter value is still stored.
                    val inviteCode = deepLink?.getQueryParameter("code")
                    Logger.debug("code : $inviteCode")
                    if (inviteCode != null) {
                        Logger.debug("save invite code : " + inviteCode)
                        PreferenceKey.INVITE_CODE_MVNO.putString(this, "invite", inviteCode)
                    }
                }
            }
            .addOnFailureListener(
                this
            ) { e -> Logger.debug("getDynamicLink failure : $e") }
    }

    override fun openTutorial() {
        // Request code 100 is the value onActivityResult checks for.
        startActivityForResult(Intent(this, MobileTutorialActivity::class.java), 100)
    }
}
