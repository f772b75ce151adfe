/*
 * Lets the user pick how to join the mobile service and hands all server work to
 * MobileJoinMethodPresenterImpl. onCreate builds the presenter and asks it for the current signup
 * step, which may send the user elsewhere before any choice is made. Each onResume goes through
 * presenter.onResult, which calls back into onStart2. Listeners, localized texts, the drawer
 * header and the method list are therefore refreshed every time the screen returns. Tapping an
 * option highlights its card: the SIM-plus-phone option is reported to the server, while the
 * SIM-only option opens MobileJoinSimInfoActivity directly.
 */
package com.welrania.coinshot.view.mobile.join.method

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.method.sim.MobileJoinSimInfoActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class MobileJoinMethodActivity : AppCompatActivity(), MobileJoinMethodView {
    // Resolves the RetrofitService from the DI container on first access
    private val serviceLazy: kotlin.Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(RetrofitService::class, null, null)
    }
    /**
     * Reading service forces serviceLazy, so the first use in onCreate does the container lookup
     * and every later use gets the same instance.
     */
    private val service by serviceLazy
    /**
     * The presenter's own init calls onItem, and onCreate calls it again with the constructed
     * object, so both assignments store the same presenter.
     */
    lateinit var presenter: MobileJoinMethodPresenter
    private val textLocalizer = MessageLoader
    /**
     * Loaded once in onCreate and swapped between the two option cards to mark which one is
     * selected.
     */
    private var purple_background: Drawable? = null
    private var white_background: Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_method)
        // Passes this activity twice: as the Activity used for navigation and error messages, and
        // as the view the presenter reports to.
        onItem(MobileJoinMethodPresenterImpl(this, this, service))
        // Attached here and again in onStart2; onDestroy detaches it.
        TokenManager.attach(service, this)
        purple_background = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        white_background = ContextCompat.getDrawable(this, R.drawable.white_radius_9)

        // Checks the saved signup step first; if it is not "METHOD", the presenter navigates away
        // or shows MvnoExitDialog instead of leaving the user here.
        presenter.getMvno()
    }

    /**
     * Reached from presenter.onResult during each onResume rather than from the framework, so
     * everything here runs again whenever the screen comes back to the foreground.
     */
    override fun onStart2() {
        bindClickListeners()
        localizeTexts()
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navView, this, service)
        TokenManager.attach(service, this)
        // The reply decides which option cards are revealed through showUsim and showUsimPhone.
        presenter.loadMethodList()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the pending requests so their callbacks do not reach this activity after it is
        // destroyed.
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onItem(presenter: MobileJoinMethodPresenter) {
        this.presenter = presenter
    }

    /**
     * Back first closes a drawer open at the end edge; only a press with the drawer closed leaves
     * the screen.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerMobileJoinMethod)
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called by the presenter when the method list contains the code "usim".
     */
    override fun showUsim() {
        val layout_usim = findViewById<ConstraintLayout>(R.id.layoutUsim)
        layout_usim.setVisibility(View.VISIBLE)
    }

    /**
     * Called by the presenter when the method list contains the code "usim_phone".
     */
    override fun showUsimPhone() {
        val layout_usim_phone = findViewById<ConstraintLayout>(R.id.layoutUsimPhone)
        layout_usim_phone.setVisibility(View.VISIBLE)
    }

    /**
     * Runs on every onStart2, but setOnClickListener replaces the previous listener, so taps are
     * not handled twice.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutUsimPhone).setOnClickListener {
            selectUsimPhone()
        }
        findViewById<ConstraintLayout>(R.id.layoutUsim).setOnClickListener {
            selectSim()
        }
    }

    /**
     * Each TextView gets its text from MessageLoader by message key, in place of the layout's own
     * text.
     */
    private fun localizeTexts() {
        val tv_mobile_join_method_title = findViewById<TextView>(R.id.tvTitle)
        textLocalizer.setMessage(this, "mvno.signup.method.title", tv_mobile_join_method_title)
        // usim phone
        val tv_mobile_join_method_usim_phone_title = findViewById<TextView>(R.id.tvPhoneTitle)
        textLocalizer.setMessage(this, "mvno.signup.method.usim_phone.title", tv_mobile_join_method_usim_phone_title)
        val tv_mobile_join_method_usim_phone_description = findViewById<TextView>(R.id.tvPhoneContent)
        textLocalizer.setMessage(this, "mvno.signup.method.usim_phone.description", tv_mobile_join_method_usim_phone_description)
        val tv_mobile_join_method_usim_phone_event_content = findViewById<TextView>(R.id.tvPhoneContent2)
        textLocalizer.setMessage(this, "mvno.signup.method.usim_phone.promotion", tv_mobile_join_method_usim_phone_event_content)
        // usim
        val tv_mobile_join_method_usim_title = findViewById<TextView>(R.id.tvSimTitle)
        textLocalizer.setMessage(this, "mvno.signup.method.usim.title", tv_mobile_join_method_usim_title)
        val tv_mobile_join_method_usim_description = findViewById<TextView>(R.id.tvSimContent)
        textLocalizer.setMessage(this, "mvno.signup.method.usim.description", tv_mobile_join_method_usim_description)
        val tv_mobile_join_method_usim_event_content = findViewById<TextView>(R.id.tvSimContent2)
        textLocalizer.setMessage(this, "mvno.signup.method.usim.promotion", tv_mobile_join_method_usim_event_content)
    }

    /**
     * Highlights this card, resets the other one, then submits "usim_phone"; the step the server
     * returns chooses the next screen.
     */
    private fun selectUsimPhone() {
        val layout_usim_phone = findViewById<ConstraintLayout>(R.id.layoutUsimPhone)
        val layout_usim = findViewById<ConstraintLayout>(R.id.layoutUsim)
        layout_usim_phone.setBackground(purple_background)
        layout_usim.setBackground(white_background)
        presenter.putMethod("usim_phone")
    }

    /**
     * Highlights the SIM-only card but, unlike selectUsimPhone, sends nothing to the server and
     * opens the SIM info screen at once.
     */
    private fun selectSim() {
        val layout_usim_phone = findViewById<ConstraintLayout>(R.id.layoutUsimPhone)
        val layout_usim = findViewById<ConstraintLayout>(R.id.layoutUsim)
        layout_usim_phone.setBackground(white_background)
        layout_usim.setBackground(purple_background)
        ActivityNavigator.startPage(this, MobileJoinSimInfoActivity::class.java)
    }
}
