/*
 * Support hub screen. It fills the labels with localized text from MessageLoader and wires each
 * icon to open another support or issuance screen. onCreate only inflates the layout and attaches
 * TokenManager. Everything else runs in initScreen from onResume, so labels, listeners, the
 * navigation header and the TokenManager attachment are redone each time the screen comes back to
 * the front. onDestroy detaches TokenManager, and back closes the end-side drawer before leaving.
 */
package com.welrania.coinshot.view.mobile.support.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pickup.issuance.MobileJoinIssuanceActivity
import com.welrania.coinshot.view.mobile.support.ask.MobileSupportAskActivity
import com.welrania.coinshot.view.mobile.support.faq.MobileSupportFaqActivity
import com.welrania.coinshot.view.mobile.support.phone.MobileSupportPhoneActivity
import com.welrania.coinshot.view.mobile.support.usim.MobileInstallUsimActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.support.main.SupportNewActivity
import kotlinx.android.synthetic.main.activity_mobile_support_main.*
import org.koin.android.ext.android.inject

class MobileSupportMainActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()
    private val textHelper = MessageLoader

    /**
     * Text comes from message keys passed to MessageLoader rather than string resources, so
     * changing a label means changing its key or the message behind it.
     */
    private fun setupLabels() {
        textHelper.setMessage(this, "mvno.support.main.title", tvTitle)
        textHelper.setMessage(this, "mvno.support.main.hotline", tvCall)
        textHelper.setMessage(this, "mvno.support.main.qna", tvBoard)
        textHelper.setMessage(this, "mvno.support.main.faq", tvQuestion)
        textHelper.setMessage(this, "mvno.support.main.device", tvPhone)
        textHelper.setMessage(this, "mvno.support.main.issuance", tvUsim)
        textHelper.setMessage(this, "mvno.support.main.franchisee", tvStore)
        textHelper.setMessage(this, "mvno.signup.btn.installUsim", tvUsimButton)
    }

    /**
     * Each listener passes the activity on to a helper that starts one target screen. Running this
     * again on resume replaces the earlier listeners rather than adding new ones.
     */
    private fun setupClickListeners() {

        // The close icon opens SupportNewActivity rather than finishing this screen.
        ivClose.setOnClickListener { openNewSupport(this) }

        ivCall.setOnClickListener { openPhoneSupport(this) }

        ivFaq.setOnClickListener { openFaq(this) }

        ivQna.setOnClickListener { openAsk(this) }

        // Both this icon and ivFranchisee open MobileJoinIssuanceActivity. They differ only in the
        // extra that openIssuance adds.
        ivIssuance.setOnClickListener { openIssuanceDirect(this) }

        ivFranchisee.setOnClickListener { openIssuance(this) }

        clInstall.setOnClickListener { openUsimInstall(this) }
    }

    private fun openNewSupport(activity: MobileSupportMainActivity) {
        ActivityNavigator.startPage(activity, SupportNewActivity::class.java)
    }

    private fun openPhoneSupport(activity: MobileSupportMainActivity) {
        ActivityNavigator.startPage(activity, MobileSupportPhoneActivity::class.java)
    }

    private fun openFaq(activity: MobileSupportMainActivity) {
        ActivityNavigator.startPage(activity, MobileSupportFaqActivity::class.java)
    }

    private fun openAsk(activity: MobileSupportMainActivity) {
        ActivityNavigator.startPage(activity, MobileSupportAskActivity::class.java)
    }

    private fun openIssuanceDirect(activity: MobileSupportMainActivity) {
        ActivityNavigator.startPage(activity, MobileJoinIssuanceActivity::class.java)
    }

    /**
     * Same target as openIssuanceDirect, but started with a plain Intent carrying isFranchise set
     * to true, without going through ActivityNavigator.
     */
    private fun openIssuance(activity: MobileSupportMainActivity) {
        val intent = Intent(activity, MobileJoinIssuanceActivity::class.java)
        intent.putExtra("isFranchise", true)
        activity.startActivity(intent)
    }

    private fun openUsimInstall(activity: MobileSupportMainActivity) {
        // Uses ActivityNavigator.launchPage, whereas the other entries use startPage.
        ActivityNavigator.launchPage(activity, MobileInstallUsimActivity::class.java)
    }

    /**
     * Called from onResume, so header binding and the TokenManager attachment run again on every
     * resume.
     */
    fun initScreen() {
        setupClickListeners()
        setupLabels()
        NavigationHeaderBinder.bindHeader(navView,this,retrofitService)
        // TokenManager.attach also runs in onCreate, so on the first launch it is called twice
        // before the screen is shown.
        TokenManager.attach(retrofitService,this)
    }

    override fun onBackPressed() {
        // An open end-side drawer takes the back press first; only when it is closed does back
        // leave the screen.
        if (this.drawerMobileSupportMain.isDrawerOpen(GravityCompat.END)) {
            this.drawerMobileSupportMain.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_support_main)
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }
}
