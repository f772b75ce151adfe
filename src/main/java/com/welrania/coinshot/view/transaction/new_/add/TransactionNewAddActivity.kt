/*
 * Shows the screen for adding an auto-debit bank. On creation it inflates the layout, asks
 * TokenManager to refresh the token if it has expired, and then wires the views. Tapping the
 * register-with-another-bank row opens the ManageAccount React page with an empty parameter map
 * and finishes this activity, so going back does not return here. The back button first closes the
 * end-side drawer if it is open, and only a second press leaves the screen. Labels take their text
 * from MessageLoader by message key, and the navigation header is bound with the injected
 * RetrofitService.
 */
package com.welrania.coinshot.view.transaction.new_.add

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import kotlinx.android.synthetic.main.activity_transaction_autodebit_add.*
import org.koin.android.ext.android.inject

class TransactionNewAddActivity : AppCompatActivity() {

    private val retrofitService : RetrofitService by inject()
    private val analytics = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_autodebit_add)
        TokenManager.refreshIfExpired(retrofitService, this)
        setupViews()
    }

    override fun onBackPressed() {
        if (drawerTransactionNewAdd.isDrawerOpen(GravityCompat.END)) {
            drawerTransactionNewAdd.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    private fun onManageAccountClick(view: View) {
        ReactPageState.launch(this, ReactPage.ManageAccount, LinkedHashMap())
        finish()
    }

    private fun trackLabels() {
        analytics.setMessage(this, "add.autodebit", tvAdd)
        analytics.setMessage(this, "transaction.add.autodebit", tvBank)
        analytics.setMessage(this, "transaction.title", tvTitle)
    }

    fun setupViews() {
        ll_register_with_another_bank.setOnClickListener { onManageAccountClick(it) }

        Glide.with(this)
                .load(R.drawable.img_autodebit_bank)
                .into(img_auto_debit)

        trackLabels()

        val header = navView
        NavigationHeaderBinder2.bind(header, this, retrofitService)
    }
}
