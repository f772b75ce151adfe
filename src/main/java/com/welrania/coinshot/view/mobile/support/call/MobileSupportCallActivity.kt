/*
 * Shows the support hotline screen: eleven collapsible country sections, phone numbers that open
 * the dialer when tapped, underlined links that open web pages through ActivityNavigator, labels
 * filled by MessageLoader, and a navigation drawer. onCreate inflates the layout and builds the
 * presenter, whose constructor hands itself back through onItem. Each onResume calls
 * presenter.onResult, which calls back onStart2, where all views are wired, so the wiring reruns
 * every time the screen comes back. onDestroy disposes the presenter and detaches TokenManager,
 * pairing the attach calls made in onCreate and onStart2.
 */
package com.welrania.coinshot.view.mobile.support.call

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileSupportCallActivity : AppCompatActivity(), MobileSupportCallView {

    /**
     * Set twice during onCreate to the same object: first by onItem from inside the presenter's
     * constructor, then by the constructor's return value. It must be set before onResume and
     * onDestroy read it.
     */
    lateinit var presenter: MobileSupportCallPresenter
    /**
     * Called from MobileSupportCallPresenterImpl's init block, so the field is filled before that
     * constructor returns.
     */
    override fun onItem(item: MobileSupportCallPresenter) { presenter = item }

    /**
     * Koin resolves the service lazily on first read, which happens in onCreate when the presenter
     * is built.
     */
    private val serviceLazy by inject<RetrofitService>()

    private val localizer = MessageLoader

    /**
     * Makes each of the twelve phone TextViews open the dialer; the Uz section has two of them.
     */
    private fun initPhoneViews() {
        listOf<TextView>(
            findViewById(R.id.tvPhonePh),
            findViewById(R.id.tvPhoneTh),
            findViewById(R.id.tvPhoneVi),
            findViewById(R.id.tvPhoneUz),
            findViewById(R.id.tvPhoneUz2),
            findViewById(R.id.tvPhoneRu),
            findViewById(R.id.tvPhoneIn),
            findViewById(R.id.tvPhoneCn),
            findViewById(R.id.tvPhoneNp),
            findViewById(R.id.tvPhoneMn),
            findViewById(R.id.tvPhoneId),
            findViewById(R.id.tvPhonePk)
        ).forEach {
            // The text is captured once, when setup runs, so the listener does not see later text
            // changes until setup runs again on the next resume.
            val phone = it.text
            it.setOnClickListener {
                // Call 버튼 클릭 시 이동
                val number = phone.subSequence(0,13).toString().replace("-","")
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number}")))
            }
        }
    }

    /**
     * Pairs each header row with the content block it shows or hides. Cn has a section here but no
     * web link in initFacebookLinks.
     */
    private fun initExpandableSections() {
        mapOf<ConstraintLayout, ConstraintLayout>(
            findViewById<ConstraintLayout>(R.id.phHeader) to findViewById<ConstraintLayout>(R.id.phContent),
            findViewById<ConstraintLayout>(R.id.thHeader) to findViewById<ConstraintLayout>(R.id.thContent),
            findViewById<ConstraintLayout>(R.id.viHeader) to findViewById<ConstraintLayout>(R.id.viContent),
            findViewById<ConstraintLayout>(R.id.uzHeader) to findViewById<ConstraintLayout>(R.id.uzContent),
            findViewById<ConstraintLayout>(R.id.ruHeader) to findViewById<ConstraintLayout>(R.id.ruContent),
            findViewById<ConstraintLayout>(R.id.inHeader) to findViewById<ConstraintLayout>(R.id.inContent),
            findViewById<ConstraintLayout>(R.id.cnHeader) to findViewById<ConstraintLayout>(R.id.cnContent),
            findViewById<ConstraintLayout>(R.id.npHeader) to findViewById<ConstraintLayout>(R.id.npContent),
            findViewById<ConstraintLayout>(R.id.mnHeader) to findViewById<ConstraintLayout>(R.id.mnContent),
            findViewById<ConstraintLayout>(R.id.idHeader) to findViewById<ConstraintLayout>(R.id.idContent),
            findViewById<ConstraintLayout>(R.id.pkHeader) to findViewById<ConstraintLayout>(R.id.pkContent)
        ).forEach{
            it.key.setOnClickListener {view: View ->
                toggleVisibility(it.value, view)
            }
        }
    }

    /**
     * Flips between VISIBLE and GONE, so an INVISIBLE block becomes VISIBLE on the first tap. GONE
     * also frees the block's space, so the sections below move up.
     */
    private fun toggleVisibility(v:ConstraintLayout, view: View) {
        if (v.visibility == View.VISIBLE) v.visibility = View.GONE
        else v.visibility = View.VISIBLE
    }

    /**
     * Wires ten link TextViews to the page openers below. Because setup reruns on each resume,
     * setOnClickListener replaces the earlier listener instead of adding another.
     */
    private fun initFacebookLinks() {
        findViewById<TextView>(R.id.tvFacebookPh).setOnClickListener { view: View ->
            openPhilippinesFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookTh).setOnClickListener { view: View ->
            openThailandFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookVi).setOnClickListener { view: View ->
            openVietnamFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookUz).setOnClickListener { view: View ->
            openUzbekistanFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookRu).setOnClickListener { view: View ->
            openRussiaFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookIn).setOnClickListener { view: View ->
            openIndonesiaFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookNp).setOnClickListener { view: View ->
            openNepalFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookMn).setOnClickListener { view: View ->
            openMongoliaFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookId).setOnClickListener { view: View ->
            openIndiaFacebook(this, view)
        }

        findViewById<TextView>(R.id.tvFacebookPk).setOnClickListener { view: View ->
            openPakistanFacebook(this, view)
        }
    }

    /**
     * Each opener passes a fixed page address and this same activity to ActivityNavigator.openWeb.
     */
    private fun openIndonesiaFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitIndonesia")
    }

    private fun openNepalFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitNepal")
    }

    private fun openMongoliaFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitMNG")
    }

    private fun openIndiaFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitIndia")
    }

    private fun openPakistanFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitPakistan")
    }

    private fun openPhilippinesFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitPh")
    }

    private fun openThailandFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitThailand")
    }

    private fun openVietnamFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitVietnam")
    }

    private fun openUzbekistanFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitUzbekistan")
    }

    private fun openRussiaFacebook(activity: MobileSupportCallActivity, view: View) {
        ActivityNavigator.openWeb(activity,"https://www.facebook.com/SampleRemitRussia/?modal=admin_todo_tour")
    }

    /**
     * Underlines the link and phone texts plus tvAskMn. Because the flag is OR-ed in, later runs
     * on each resume leave the flags as they were after the first pass.
     */
    private fun underlineLinks() {
        listOf<TextView>(
            // Facebook
            findViewById<TextView>(R.id.tvFacebookPh),
            // Phone
            findViewById<TextView>(R.id.tvPhonePh),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookTh),
            // Phone
            findViewById<TextView>(R.id.tvPhoneTh),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookVi),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookUz),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookRu),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookIn),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookNp),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookId),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookPk),
            // Phone
            findViewById<TextView>(R.id.tvPhoneVi),
            // Phone
            findViewById<TextView>(R.id.tvPhoneUz),
            // Phone
            findViewById<TextView>(R.id.tvPhoneUz2),
            // Phone
            findViewById<TextView>(R.id.tvPhoneRu),
            // Phone
            findViewById<TextView>(R.id.tvPhoneIn),
            // Phone
            findViewById<TextView>(R.id.tvPhoneCn),
            // Phone
            findViewById<TextView>(R.id.tvPhoneNp),
            // Phone
            findViewById<TextView>(R.id.tvPhoneId),
            // Phone
            findViewById<TextView>(R.id.tvPhonePk),
            // Facebook
            findViewById<TextView>(R.id.tvFacebookMn),
            // Phone
            findViewById<TextView>(R.id.tvPhoneMn),
            findViewById<TextView>(R.id.tvAskMn)

        ).forEach {
            // The underline is added to the flags the view already has, such as anti-aliasing.
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * Each call hands MessageLoader a message key and the view it belongs to. Time labels are set
     * only in the Ph and In sections, and those two sections share the cstime1 and cstime2 keys.
     */
    private fun applyLocalizedTexts() {
        localizer.setMessage(context = this, "label.hotline", findViewById(R.id.tvTitle))
        localizer.setMessage(this, "country.PH", findViewById(R.id.tvPh))
        localizer.setMessage(this, "country.TH", findViewById(R.id.tvTh))
        localizer.setMessage(this, "country.VN", findViewById(R.id.tvVi))
        // The In views carry the country.ID key and the Id views carry country.INDIA. The links
        // follow the same pairing: tvFacebookIn opens the Indonesia page and tvFacebookId opens
        // the India page.
        localizer.setMessage(this, "country.ID", findViewById(R.id.tvIn))
        localizer.setMessage(this, "country.CHINA", findViewById(R.id.tvCn))
        localizer.setMessage(this, "country.UZ", findViewById(R.id.tvUz))
        localizer.setMessage(this, "country.RU", findViewById(R.id.tvRu))
        localizer.setMessage(this, "country.NEPAL", findViewById(R.id.tvNp))
        localizer.setMessage(this, "country.MN", findViewById(R.id.tvMn))
        localizer.setMessage(this, "country.INDIA", findViewById(R.id.tvId))
        localizer.setMessage(this, "country.PAKISTAN", findViewById(R.id.tvPk))

        localizer.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitlePh))
        localizer.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitleIn))
        localizer.setMessage(this, "support.cstime2", findViewById(R.id.tvWeekdayIn))
        localizer.setMessage(this, "support.cstime2", findViewById(R.id.tvWeekdayPh))
        localizer.setMessage(this, "support.cstime3", findViewById(R.id.tvWeekendPh))

    }

    private val service: RetrofitService
        get() = serviceLazy

    /**
     * Runs the whole screen setup each time the presenter calls it from onResult. initPhoneViews
     * reads phone text before applyLocalizedTexts runs, but the two touch different views, so the
     * order does not change the dialed numbers.
     */
    override fun onStart2() {
        initPhoneViews()
        initExpandableSections()
        initFacebookLinks()
        underlineLinks()
        applyLocalizedTexts()
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, service)
        TokenManager.attach(service, this)
    }

    override fun onBackPressed() {
        // The drawer opens from the END side. A back press first closes it, and only a back press
        // with the drawer shut leaves the screen.
        if (findViewById<DrawerLayout>(R.id.drawerMobileSupportCall).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileSupportCall).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any findViewById call; the view wiring itself waits
        // until onResume.
        setContentView(R.layout.activity_mobile_support_call)
        presenter = MobileSupportCallPresenterImpl(this, this, service)
        TokenManager.attach(service, this)
    }

    override fun onDestroy() {
        // The presenter is disposed after the base class has finished destroying the activity.
        super.onDestroy()
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        // Starts setup through the presenter, which replies by calling onStart2 on this activity.
        presenter.onResult(this)
    }

}
