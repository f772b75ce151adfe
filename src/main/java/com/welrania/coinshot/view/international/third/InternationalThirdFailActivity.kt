/*
 * Shows the failure screen of an international transfer. onCreate logs an analytics event with the
 * intent's error code. Each onResume rebuilds the screen: it wires the history, home and support
 * buttons, sets localised labels and shows the error text taken from the intent's "message" extra,
 * falling back to "error".
 */
package com.welrania.coinshot.view.international.third

import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.SupportMainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_international_third_fail.*
import org.koin.android.ext.android.inject

class InternationalThirdFailActivity : AppCompatActivity() {
    private val labels = MessageLoader

    // Koin: retrofit service
    private val retrofitService: RetrofitService by inject()

    private fun bindClickListeners() {
        // History launches the list and finishes this screen, while home and support leave it on
        // the back stack.
        btnHistory.setOnClickListener {
            ReactPageState.launch(
                this,
                ReactPage.History_International_List,
                mutableMapOf()
            )
            finish()
        }
        btnHome.setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }
        buttonSupport.setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }
    }

    /**
     * The "code" extra is logged as is, so when it is absent the parameter is null.
     */
    private fun logFailEvent() {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val b = Bundle()
        b.putString("code", intent.getStringExtra("code"))
        mFirebaseAnalytics.logEvent("international_fail", b)
    }

    private fun showFailDetails() {
        labels.setMessage(this, "label.failedToWithdraw", tvTop)
        labels.setMessage(this, "support.title", tvSupport)
        labels.setMessage(this, "label.history", btnHistory)
        labels.setMessage(this, "label.home", btnHome)

        val erMsg = intent.getStringExtra("message")
        // An empty or missing "message" falls back to the "error" extra, which may itself be null
        // and leave the view empty.
        if (erMsg != "" && erMsg != null) {
            errorMessage.text = erMsg
        } else errorMessage.text = intent.getStringExtra("error")
    }

    /**
     * Runs on every onResume, so listeners, labels and the navigation header are bound again each
     * time the activity returns to the foreground.
     */
    fun initScreen() {
        bindClickListeners()
        showFailDetails()

        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    /**
     * Back closes the end-side drawer first if it is open; otherwise it leaves the screen
     * normally.
     */
    override fun onBackPressed() {
        if (drawerLayout_fail.isDrawerOpen(Gravity.END)) {
            drawerLayout_fail.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_third_fail)
        logFailEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared MessageLoader object when the activity is destroyed.
        labels.dispose()
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }
}
