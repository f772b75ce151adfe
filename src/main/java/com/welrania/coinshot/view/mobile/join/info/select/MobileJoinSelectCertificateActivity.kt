/*
 * Shows a screen where the user picks a foreign, jumin or passport ID card and opens the matching
 * registration screen. onCreate builds the presenter, and each onResume goes through
 * presenter.onResult back into onStart2, which binds clicks, sets titles and fires both requests.
 * The presenter fills the three require fields through showIdRequires and may hide two cards
 * through hideOptions. A tapped card is highlighted and its require value is sent as the "require"
 * extra.
 */
package com.welrania.coinshot.view.mobile.join.info.select

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoIdRequire
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.info.foreign.MobileJoinForeignRegisterActivity
import com.welrania.coinshot.view.mobile.join.info.jumin.MobileJoinJuminRegisterActivity
import com.welrania.coinshot.view.mobile.join.info.passport.MobileJoinPassportRegisterActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_mobile_join_certificate_select.*
import org.koin.android.ext.android.getKoin

class MobileJoinSelectCertificateActivity : AppCompatActivity(), MobileJoinSelectCertificateView {
    /**
     * Loaded once in onCreate; one card at a time gets selectedBackground while the others are
     * reset to defaultBackground.
     */
    private var selectedBackground: Drawable? = null
    private var defaultBackground: Drawable? = null

    /**
     * Set by showIdRequires; any type the server did not return stays null and is still put into
     * the intent as null.
     */
    private var alienRequire: MvnoIdRequire.IdRequire? = null
    private var juminRequire: MvnoIdRequire.IdRequire? = null
    private var passportRequire: MvnoIdRequire.IdRequire? = null

    private val retrofitServiceLazy by lazy { getKoin().get<RetrofitService>() }
    lateinit var presenter: MobileJoinSelectCertificatePresenter
    /**
     * Called from the presenter's init, so this field already holds the same instance that
     * onCreate then assigns.
     */
    override fun onItem(item: MobileJoinSelectCertificatePresenter) { presenter = item }
    private val translator = MessageLoader.DEFAULT

    private fun applyTitles() {
        translator.setMessage(this, "mvno.signup.idcard.title", tvTitle)
        translator.setMessage(this, "signup.type.alien", tvForeignTitle)
        translator.setMessage(this, "signup.type.jumin", tvJuminTitle)
        translator.setMessage(this, "signup.type.passport", tvPassportTitle)
    }

    private fun getRetrofitService(): RetrofitService = retrofitServiceLazy

    /**
     * Run before each highlight so only the tapped card shows selectedBackground.
     */
    private fun resetBackgrounds() {
        layoutForeign.background = defaultBackground
        layoutJumin.background = defaultBackground
        layoutPassport.background = defaultBackground
    }

    private fun openForeignRegister() {
        resetBackgrounds()
        layoutForeign.background = selectedBackground

        val intent = Intent(this, MobileJoinForeignRegisterActivity::class.java)
        // Only the foreign path forwards the caller's isChange flag, which is false when the
        // starting intent lacked it.
        intent.putExtra("require", alienRequire)
        intent.putExtra("isChange", getIntent().getBooleanExtra("isChange", false))
        startActivity(intent)
    }

    private fun openJuminRegister() {
        resetBackgrounds()
        layoutJumin.background = selectedBackground

        val intent = Intent(this, MobileJoinJuminRegisterActivity::class.java)
        intent.putExtra("require", juminRequire)
        startActivity(intent)
    }

    private fun openPassportRegister() {
        resetBackgrounds()
        layoutPassport.background = selectedBackground

        val intent = Intent(this, MobileJoinPassportRegisterActivity::class.java)
        intent.putExtra("require", passportRequire)
        startActivity(intent)
    }

    private fun bindClickListeners() {
        layoutForeign.setOnClickListener { openForeignRegister() }
        layoutJumin.setOnClickListener { openJuminRegister() }
        layoutPassport.setOnClickListener { openPassportRegister() }
    }

    /**
     * Entries with a null code, or a code other than passport, alien or jumin, are skipped; if a
     * code repeats, the last entry wins, e.g. two passport entries leave the second in
     * passportRequire.
     */
    override fun showIdRequires(idRequires: ArrayList<MvnoIdRequire.IdRequire>) {
        for (e in idRequires) {
            val code = e.code ?: continue

            when (code) {
                "passport" -> passportRequire = e
                "alien" -> alienRequire = e
                "jumin" -> juminRequire = e
            }
        }
    }

    /**
     * Leaves only the foreign card visible; the presenter calls it for a MOVE signup.
     */
    override fun hideOptions() {
        layoutPassport.visibility = View.GONE
        layoutJumin.visibility = View.GONE
    }

    /**
     * Runs on every resume via presenter.onResult, so listeners, titles, both requests and the
     * header are redone each time the screen comes back.
     */
    override fun onStart2() {
        bindClickListeners()
        applyTitles()

        presenter.getMvnoSignup()
        presenter.requestIdRequires()

        val navigationView: NavigationView = findViewById(R.id.navView)
        val retrofitService = getRetrofitService()
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        // TokenManager is also started in onCreate and stopped in onDestroy.
        TokenManager.start(retrofitService, this)
    }

    /**
     * Back first closes the end-side drawer if it is open, and only otherwise leaves the screen.
     */
    override fun onBackPressed() {
        when {
            drawerMobileJoinSelectCertificate.isDrawerOpen(GravityCompat.END) -> drawerMobileJoinSelectCertificate.closeDrawer(GravityCompat.END)
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_certificate_select)

        // Passes this activity as both context and view; no request starts until onStart2 runs.
        presenter = MobileJoinSelectCertificatePresenterImpl(this, this, getRetrofitService())
        TokenManager.start(getRetrofitService(), this)

        selectedBackground = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        defaultBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both pending requests so their callbacks no longer reach this view.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
