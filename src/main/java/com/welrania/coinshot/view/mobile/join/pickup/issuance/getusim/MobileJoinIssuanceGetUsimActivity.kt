/*
 * Hosts the USIM code entry step, where the user sees their name, enters a USIM code and presses
 * Next to submit it. onCreate builds GetUsimPresenterImpl, whose constructor also hands itself
 * back through onItem. onResume calls presenter.onResult, which calls back onStart2, where the
 * button, labels, profile load, TokenManager binding and navigation header are set up. Presenter
 * requests are cancelled in onDestroy before TokenManager is unbound.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinIssuanceGetUsimActivity : AppCompatActivity(), GetUsimView {
    private val retrofitService by inject<RetrofitService>()

    private val localizer = MessageLoader.Companion

    /**
     * Set twice with the same object during onCreate: first through onItem from the presenter's
     * init, then by assigning the constructor result.
     */
    lateinit var presenter: GetUsimPresenter
    override fun onItem(item: GetUsimPresenter) { presenter = item }

    private fun setupNextButton() {
        val button = findViewById<Button>(R.id.btnNext)
        button.setOnClickListener {
            onNextClicked(it)
        }
    }

    /**
     * Input is trimmed before both the check and the submit, so "  A1  " is sent as "A1", and an
     * all-space entry shows the fill-everything message instead of calling the presenter.
     */
    private fun onNextClicked(view: View) {
        if (findViewById<EditText>(R.id.etUsim).text.toString().trim() != "") {
            presenter.submitUsimCode(findViewById<EditText>(R.id.etUsim).text.toString().trim())
        } else {
            localizer.showMessage(this, "message.validation.fillEverything")
        }
    }

    private fun localizeLabels() {
        localizer.setMessage(this, "mvno.signup.pickup.issuance.label.usim.description", findViewById<TextView>(R.id.tvUsim))
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.member", findViewById<TextView>(R.id.tvNameTitle))
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.partnerCode", findViewById<TextView>(R.id.tvCodeTitle))
        localizer.setMessage(this, "mvno.signup.pickup.issuance.getUsim.usimCode", findViewById<TextView>(R.id.tvUsimTitle))
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    override fun showUserName(name: String) {
        findViewById<TextView>(R.id.tvName).text = name
    }

    /**
     * Reached only through presenter.onResult, so it runs on each onResume; loadUserProfile later
     * fills tvName through showUserName.
     */
    override fun onStart2() {
        setupNextButton()
        localizeLabels()
        presenter.loadUserProfile()
        TokenManager.bind(retrofitService, this)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuanceGetUsim)
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_usim_issuance_input)
        // The presenter must exist before onResume, which calls into it.
        presenter = GetUsimPresenterImpl(this, this, retrofitService)
        TokenManager.bind(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.cancelRequest()
        TokenManager.unbind()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
