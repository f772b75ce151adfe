/*
 * Shows the screen that appears after a wallet charge fails, displaying the error code from the
 * launching intent alongside translated labels. Unlike the success screen, it has no presenter.
 * onResume calls onViewReady directly, and that method wires the close button, fills the texts and
 * binds the navigation header each time the screen resumes. Views come from the same kind of
 * id-keyed cache as the success screen, and the back key first closes the end-side drawer.
 */
package com.welrania.coinshot.view.wallet.charge.fail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletChargeFailActivity : AppCompatActivity() {
    private val translator = MessageLoader.DEFAULT

    private val retrofitService : RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_fail)
    }

    private fun setupListeners() {
        (getChildView(R.id.btnClose) as Button).setOnClickListener {
            onCloseClicked(it)
        }

    }

    private fun onCloseClicked(view: View?) {
        finish()
    }

    private fun bindTexts() {
        (getChildView(R.id.tvCode) as TextView).text = intent.getStringExtra("code");

        translator.setMessage(this, "btn.close", getChildView(R.id.btnClose) as Button)
        translator.setMessage(this, "wallet.charge.title", getChildView(R.id.tvTitle) as TextView)
        translator.setMessage(this, "wallet.charge.fail", getChildView(R.id.tvMessage) as TextView)
    }

    override fun onResume() {
        super.onResume()
        onViewReady()
    }

    /**
     * Called on every resume, so the click listener, texts and header binding are applied again
     * each time.
     */
    fun onViewReady() {
        setupListeners()
        bindTexts()
        val headerView = getChildView(R.id.navView) as NavigationView;
        NavigationHeaderBinder2.bind(headerView, this, retrofitService)
    }

    /**
     *   id 로 찾은 View 를 캐시해 재사용한다 ( 찾지 못한 경우는 캐시하지 않음 )
     */
    private val views = mutableMapOf<Int, View>()
    fun getChildView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    override fun onBackPressed() {
        // Back closes the end-side drawer if it is open; otherwise the activity finishes as usual.
        if ((getChildView(R.id.drawerWalletChargeFail) as DrawerLayout).isDrawerOpen(GravityCompat.END)) {
            (getChildView(R.id.drawerWalletChargeFail) as DrawerLayout).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
