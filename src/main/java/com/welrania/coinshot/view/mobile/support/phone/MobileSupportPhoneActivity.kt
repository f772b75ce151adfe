/*
 * Shows the device-support start screen, whose two tappable areas open the manufacturer page or a
 * phone-list search. onCreate builds the presenter, whose constructor hands itself back through
 * onItem. Every onResume then calls presenter.onResult, which calls onStart2 to attach listeners,
 * fill localized texts and bind the navigation header, so that setup runs again on each resume.
 * onDestroy disposes the presenter and unregisters the token manager.
 */
package com.welrania.coinshot.view.mobile.support.phone

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.support.phone.list.MobilePhoneListActivity
import com.welrania.coinshot.view.mobile.support.phone.manufacture.MobilePhoneManufactureActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.get

class MobileSupportPhoneActivity: AppCompatActivity(), MobileSupportPhoneView {
    /**
     * Resolved from Koin on first use, which is the presenter construction in onCreate; the
     * synchronized lazy then returns that one instance for the life of the activity.
     */
    private val serviceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    private val service get() = serviceLazy

    private val messageLoader = MessageLoader.DEFAULT

    lateinit var presenter: MobileSupportPhonePresenter

    private fun setupClickListeners() {
        findViewById<ConstraintLayout>(R.id.clManufacture).setOnClickListener { openManufacturePage(it) }
        findViewById<ConstraintLayout>(R.id.clSearch).setOnClickListener { openPhoneListSearch(it) }
    }

    private fun openManufacturePage(view: View) {
        ActivityNavigator.startPage(this, MobilePhoneManufactureActivity::class.java)
    }

    private fun openPhoneListSearch(view: View) {
        // Whitespace-only input opens nothing; otherwise the untrimmed text is sent, so "  A52 "
        // passes the check and reaches the list screen with its spaces, along with isSearch set to
        // true.
        if (findViewById<EditText>(R.id.etSearch).text.toString().trim() != "") {
            val activity = Intent(this, MobilePhoneListActivity::class.java)
            activity.putExtra("isSearch", true)
            activity.putExtra("search", findViewById<EditText>(R.id.etSearch).text.toString())
            startActivity(activity)
        }
    }

    private fun bindLocalizedTexts() {
        messageLoader.setMessage(this, "mvno.support.main.device", findViewById(R.id.tvTitle))
        messageLoader.setMessage(this, "mvno.support.device.content", findViewById(R.id.tvContent))
        messageLoader.setMessage(this, "mvno.support.device.manufacturer", findViewById(R.id.tvManufature))
        messageLoader.setEditHintMessage(this, "mvno.support.device.search.hint", findViewById(R.id.etSearch))
        messageLoader.setMessage(this, "mvno.support.device.lastUpdate", findViewById(R.id.tvLast))
    }

    override fun onItem(presenter: MobileSupportPhonePresenter) {
        this.presenter = presenter
    }

    /**
     * Called from presenter.onResult on every onResume, so listeners and texts are set again each
     * time and TokenManager.register runs once more after the call in onCreate.
     */
    override fun onStart2() {
        setupClickListeners()
        bindLocalizedTexts()
        TokenManager.register(service, this)
        NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, service)
    }

    override fun onBackPressed() {
        // An open right-side drawer is closed first; only when it is closed does Back finish the
        // screen.
        if (findViewById<DrawerLayout>(R.id.drawerMobileSupportPhone).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileSupportPhone).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_available_phone)

        // The presenter's init already calls onItem with itself, so this call stores the same
        // instance again; presenter must be set here before onResume or onDestroy use it.
        onItem(MobileSupportPhonePresenterImpl(this, this, service))
        TokenManager.register(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
