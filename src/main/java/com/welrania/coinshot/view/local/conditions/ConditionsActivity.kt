/*
 * Shows the domestic transfer terms screen: localized labels, the terms text fetched by the
 * presenter, an agree check box and a complete button that sends the check box state. onCreate
 * builds ConditionsPresenterImpl, whose constructor already registers itself through onItem.
 * onResume passes the activity back through onResult, which calls onStart2 to wire the screen.
 * Because onStart2 runs on each resume, the click listener, texts and terms request are set up
 * again every time the screen returns to the front.
 */
package com.welrania.coinshot.view.local.conditions

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class ConditionsActivity : AppCompatActivity(), ConditionsView {

    private val retrofitService: RetrofitService by inject()

    private val localizer = MessageLoader.Companion
    /**
     * Set both by onItem from the presenter's init block and by the assignment in onCreate, and
     * both hold the same object. It must be set before onResume, which uses it.
     */
    lateinit var presenter: ConditionsPresenter
    override fun onItem(item: ConditionsPresenter) { presenter = item }

    /**
     * Sends the check box state as it is, so an unchecked box still calls agreeToTerms, with
     * false, and the presenter decides what follows.
     */
    private fun onCompleteClicked(activity: ConditionsActivity, @Suppress("UNUSED_PARAMETER") v: View) {
        val checkBox = activity.findViewById<CheckBox>(R.id.checkAgree)
        val agree: Boolean = checkBox.isChecked
        activity.presenter.agreeToTerms(agree)
    }

    private fun setupTexts() {
        val pleaseAgreeTextView = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(this, "domestic.terms.pleaseAgree", pleaseAgreeTextView)

        val info1TextView = findViewById<TextView>(R.id.tvContent)
        localizer.setMessage(this, "domestic.terms.info1", info1TextView)

        val info2TextView = findViewById<TextView>(R.id.tvContent1)
        localizer.setMessage(this, "domestic.terms.info2", info2TextView)

        val textView = findViewById<TextView>(R.id.tvNotice)
        localizer.prependMessage(this, "domestic.terms.purpose", textView, "* ")

        val checkBox = findViewById<CheckBox>(R.id.checkAgree)
        localizer.setMessage(this, "domestic.terms.check.agree", checkBox)

        val warnTextView = findViewById<TextView>(R.id.tvWarn)
        localizer.setMessage(this, "domestic.terms.warn", warnTextView)

        val completedButton = findViewById<Button>(R.id.btnComplete)
        localizer.setMessage(this, "domestic.terms.buttom.completed", completedButton)
    }

    override fun onStart2() {
        val activity = this
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)

        val button = findViewById<Button>(R.id.btnComplete)
        button.setOnClickListener { onCompleteClicked(activity, it) }
        setupTexts()
        // The terms TextView is handed to the presenter, which fills it once the request returns
        // on the main thread.
        presenter.loadTerms(findViewById(R.id.tvTerms))
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_conditions)
        presenter = ConditionsPresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * Back closes the END drawer if it is open. Otherwise it opens the React start screen with an
     * empty parameter map, and the default back action never runs.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerConditions)
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END)
        else
            ReactPageState.launch(this, ReactPage.StartScreen, mutableMapOf())
    }
}
