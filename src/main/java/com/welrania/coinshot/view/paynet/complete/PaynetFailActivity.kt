/*
 * Shows the failure screen for a Paynet transfer, with the error reason and links to history, home
 * and support. onCreate only sets the layout. setUpView runs on every onResume and rebinds the
 * listeners, labels, progress fragment title and navigation header. The error text comes from the
 * intent, preferring a message key in "code" over the raw "error" text. Back closes an open end
 * drawer before leaving the screen.
 */
package com.welrania.coinshot.view.paynet.complete

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.international.InternationalThirdFragment
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.SupportMainActivity
import org.koin.android.ext.android.getKoin

class PaynetFailActivity : AppCompatActivity() {

    private val labels = MessageLoader

    /**
     * Resolved from Koin on first use; here only the navigation header needs it.
     */
    private val retrofit: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private fun getRetrofitService(): RetrofitService {
        return retrofit.value
    }

    private fun bindClickListeners() {

        findViewById<View>(R.id.btnHistory).setOnClickListener {
            ActivityNavigator.startPage(this, PaynetHistoryActivity::class.java)
            finish()
        }

        // Opens the React main page without finishing this screen, while the history button does
        // finish it.
        findViewById<View>(R.id.btnHome).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Main, linkedMapOf())
        }

        findViewById<View>(R.id.layoutSupport).setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }
    }

    private fun showErrorDetails() {

        labels.setMessage(this, "label.failedToWithdraw", findViewById(R.id.tvTop))
        labels.setMessage(this, "support.title", findViewById(R.id.tvSupport))
        labels.setMessage(this, "label.history", findViewById(R.id.btnHistory))
        labels.setMessage(this, "label.home", findViewById(R.id.btnHome))

        // A non-null, non-empty code is looked up as a message key. Otherwise the raw error extra
        // is shown, which leaves the view empty when that extra is absent too.
        if(intent.getStringExtra("code") != "" && intent.getStringExtra("code") != null) {
            labels.setMessage(this, intent.getStringExtra("code")!!, findViewById(R.id.tvError))
        }
        else findViewById<TextView>(R.id.tvError).text = intent.getStringExtra("error")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_third_fail)
    }

    /**
     * Runs on each resume, so listeners and texts are set again every time. The cast throws if
     * progressLayout does not hold an InternationalThirdFragment.
     */
    fun setUpView() {
        bindClickListeners()
        showErrorDetails()
        val fragment = supportFragmentManager
            .findFragmentById(R.id.progressLayout) as InternationalThirdFragment
        fragment.setDoneTitle()
        NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, getRetrofitService())
    }

    override fun onResume() {
        super.onResume()
        setUpView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the MessageLoader object this screen used for its labels.
        labels.dispose()
    }

    /**
     * Back first closes the drawer if it is open at the end edge; only a press with the drawer
     * closed leaves the screen.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout_fail)

        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
