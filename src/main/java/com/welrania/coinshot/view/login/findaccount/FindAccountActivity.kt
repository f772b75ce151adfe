package com.welrania.coinshot.view.login.findaccount

import android.os.Bundle
import android.view.Gravity
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.inject

/**
 * Views are bound in business(), which the presenter calls on each onResume, not in onCreate.
 */
class FindAccountActivity : AppCompatActivity(), FindAccountView {
    /**
     * Koin resolves this on the first read of retrofitService, not when the activity is
     * constructed.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()
    private val retrofitService: RetrofitService
        get() {
            return retrofitServiceLazy.value
        }
    private val labels = MessageLoader.DEFAULT
    lateinit var presenter: FindAccountPresenter
    override fun onItem(item: FindAccountPresenter) { presenter = item }

    private fun bindButtons() {
        findViewById<Button>(ViewIds.btnFind).setOnClickListener { onFindAccountClicked() }
    }

    private fun bindLabels() {
        labels.setMessage(this, "label.findAccount", findViewById(ViewIds.tvTitle))
        // Required fields get a leading "* ". The year hint is wrapped in parentheses instead.
        labels.prependMessage(this, "label.birth", findViewById(ViewIds.tvYear), "* ")
        labels.setWrappedMessage(this, "label.year", findViewById(ViewIds.tvYearNext), "(", ")")
        labels.prependMessage(this, "label.month", findViewById(ViewIds.tvMonth), "* ")
        labels.prependMessage(this, "label.day", findViewById(ViewIds.tvDate), "* ")
        labels.prependMessage(this, "label.idCardNumber", findViewById(ViewIds.tvId), "* ")
        labels.setMessage(this, "label.findAccount", findViewById<Button>(ViewIds.btnFind))
    }

    override fun onStart2() {
        bindButtons()
        bindLabels()
        val navigationView= findViewById<NavigationView>(ViewIds.navView)
        NavigationHeaderBinder2.bind(navigationView,this,retrofitService)
    }

    /**
     * Back goes to the END-gravity drawer first. The default back handling runs only when that
     * check does not hold.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(ViewIds.findAccountDrawerViewID).isDrawerOpen((Gravity.END))
        ){
            findViewById<DrawerLayout>(ViewIds.findAccountDrawerViewID).closeDrawer(Gravity.END);

        }else {
            super.onBackPressed();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_find_account)
        // The presenter's init also assigns itself to presenter, so constructing it wires the
        // pair.
        presenter = FindAccountPresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        labels.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun onFindAccountClicked() {
        // Values are trimmed here, so a field holding only spaces reaches the presenter as an
        // empty string.
        val year = findViewById<MaterialEditText>(ViewIds.etYear).text.toString().trim()
        val month = findViewById<MaterialEditText>(ViewIds.etMonth).text.toString().trim()
        val day = findViewById<MaterialEditText>(ViewIds.etDay).text.toString().trim()
        val idNumber = findViewById<MaterialEditText>(ViewIds.etIdNumber).text.toString().trim()

        presenter.findAccount(year, month, day, idNumber)
    }
}
