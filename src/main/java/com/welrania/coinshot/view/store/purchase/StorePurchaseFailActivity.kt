/*
 * Shows a failed store purchase. The "code" extra is rendered as HTML in the error-code view, next
 * to a localized title, message and close label. As on the completion screen, setup runs from
 * onResume through initScreen, which also binds the navigation header with a lazily fetched
 * RetrofitService. Close finishes the activity, and back first closes the END-side drawer when it
 * is open.
 */
package com.welrania.coinshot.view.store.purchase

import android.os.Build
import android.os.Bundle
import android.text.Html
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
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import org.koin.android.ext.android.get

class StorePurchaseFailActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    private val localizer = MessageLoader.Companion

    private fun setErrorInfo() {
        // The fromHtml overload that takes flags exists only from API 24, so older devices use the
        // one-argument form. Both parse in legacy mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tvErrorCode).setText(Html.fromHtml(intent.getStringExtra("code")))
        } else {
            findViewById<TextView>(R.id.tvErrorCode).setText(Html.fromHtml(intent.getStringExtra("code"), Html.FROM_HTML_MODE_LEGACY))
        }
        localizer.setMessage(this, "btn.close", findViewById<Button>(R.id.btnClose))
        localizer.setMessage(this, "store.payment.failed", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "store.payment.failed.content", findViewById<TextView>(R.id.tvError))
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            // finish returns to the activity that launched this one, unlike the completion screen,
            // which navigates with clear-top.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_purchase_fail)
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }

    fun initScreen() {
        bindButtons()
        setErrorInfo()
        NavigationHeaderBinder2.bind(
            findViewById<NavigationView>(R.id.navView),
            this,
            retrofitService
        )
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerStorePurchaseFail).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerStorePurchaseFail).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
