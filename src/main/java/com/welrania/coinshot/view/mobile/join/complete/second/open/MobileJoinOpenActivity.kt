/*
 * Shows a fixed opening-complete message with one button that goes to the main mobile screen.
 * Unlike the done screen, it has no presenter and no server lookup. onCreate sets the layout and
 * starts token refresh. Every onResume calls initView, which rebinds the button, reapplies the
 * three labels, starts token refresh again and binds the navigation header. onDestroy stops the
 * refresh.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.open

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinOpenActivity : AppCompatActivity() {
    private val retrofitService by inject<RetrofitService>()
    private val localizer = MessageLoader

    //바인드
    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener { goToMain(it) }
    }

    private fun goToMain(@Suppress("UNUSED_PARAMETER") v: View) = ActivityNavigator.startPageIntent(this, MobileMainActivity::class.java)

    private fun applyLabels() {
        localizer.setMessage(this, "mvno.signup.open.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "mvno.signup.open.content", findViewById<TextView>(R.id.tvContent))
        localizer.setMessage(this, "label.ok", findViewById<Button>(R.id.btnNext))
    }

    /**
     * Called from onResume, so it runs again each time the activity returns to the foreground, not
     * only once after onCreate.
     */
    fun initView() {
        bindClickListeners()
        applyLabels()
        TokenManager.startRefresh(retrofitService, this)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_complete5)
        TokenManager.startRefresh(retrofitService, this)
    }

    /**
     * Stopping here pairs with the starts in onCreate and initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        initView()
    }
}
