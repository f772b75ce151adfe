/*
 * Hosts the phone-manufacturer step of mobile signup, where the user picks or types a manufacturer
 * code and presses next to submit it. onCreate sets the layout and builds the presenter, whose
 * init hands itself back through onItem. onResume asks the presenter for onResult, which calls
 * onStart2 to bind the button, texts, list load, token refresh and navigation header. The
 * adapter's callback stores the code in selectedCode, which the next button reads, and onDestroy
 * releases the presenter's requests and stops token refresh.
 */
package com.welrania.coinshot.view.mobile.join.phone

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileJoinPhoneActivity : AppCompatActivity(), MobileJoinPhoneView {
    lateinit var presenter: MobileJoinPhonePresenter
    override fun onItem(item: MobileJoinPhonePresenter) { presenter = item }
    private val localizer = MessageLoader.DEFAULT
    private val retrofitService: RetrofitService by inject()
    /**
     * Empty means nothing has been chosen yet. Otherwise it holds the last code sent by the
     * adapter, from a row click or the etc text field.
     */
    private var selectedCode = ""

    private fun setupNextButton() = findViewById<Button>(R.id.btnNext).setOnClickListener { onNextClicked() }

    private fun onNextClicked() {
        // With no code chosen, the title message is shown instead of submitting.
        if (selectedCode != "") presenter.submitManufacture(selectedCode)
        else localizer.showMessage(this, "mvno.signup.phone.title")
    }

    private fun applyTexts() {
        findViewById<TextView>(R.id.tvTitle).also { localizer.setMessage(this, "mvno.signup.phone.title", it) }
        findViewById<TextView>(R.id.tvContent).also { localizer.setMessage(this, "mvno.signup.phone.content", it) }
        findViewById<Button>(R.id.btnNext).also { localizer.setMessage(this, "label.next", it) }
    }

    /**
     * Runs on every resume, so the click listener, texts, manufacturer load, token refresh and
     * header binding are all redone each time the activity returns to the front.
     */
    override fun onStart2() {
        setupNextButton()
        applyTexts()
        presenter.loadManufactures()
        TokenManager.startTokenRefresh(retrofitService, this)
        NavigationHeaderBinder.bindHeader(
            findViewById<NavigationView>(R.id.navView),
            this,
            retrofitService
        )
    }

    override fun showManufactures(data: ArrayList<CodeName>) {
        // A new adapter is built for each load, so the previous highlight is gone while
        // selectedCode keeps its value.
        findViewById<RecyclerView>(R.id.rvManufacture).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvManufacture).adapter =
            ManufactureAdapter(data, this, object : ManufactureAdapter.OnCodeSelectedListener {
                override fun onCodeSelected(code: String) {
                    selectedCode = code
                    Logger.debug("code : $selectedCode")
                }
            })
    }

    override fun onBackPressed() {
        // Back first closes the drawer at the end edge if it is open. Only when the drawer is
        // closed does the activity handle back normally.
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPhone).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPhone).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_join_phone_manufature)
        presenter = MobileJoinPhonePresenterImpl(this, this, retrofitService)

        TokenManager.startTokenRefresh(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        TokenManager.stopTokenRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
