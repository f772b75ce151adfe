/*
 * Shows a phone number and name taken from the launching intent, with back and next buttons and a
 * navigation drawer header. onCreate builds ContactSecondPresenterImpl, whose init hands itself
 * back through onItem. onResume then calls presenter.onResult, which calls onStart2 and so
 * initViews, so the views are wired on every resume. The RetrofitService comes from Koin lazily
 * and is first resolved when initViews binds the navigation header. Back closes the end drawer
 * first if it is open.
 */
package com.welrania.coinshot.view.local.contact.second

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.view.local.confirm.LocalConfirmActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED

class ContactSecondActivity : AppCompatActivity(), ContactSecondView {
    
    /**
     * SYNCHRONIZED mode makes the first access from any thread create the service once, through
     * the provider's Koin lookup with this activity.
     */
    private val serviceLazy: Lazy<RetrofitService>  =
        lazy(SYNCHRONIZED, ContactSecondServiceProvider(this))
    private val retrofitService: RetrofitService by serviceLazy
    lateinit var presenter: ContactSecondPresenter

    private fun initViews() {
        findViewById<Button>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Only the target class is passed, so the phone number and name shown here are not
            // forwarded.
            ActivityNavigator.startPage(this, LocalConfirmActivity::class.java)
        }
        // Runs on every resume, so any edits to the two fields are overwritten with the intent
        // extras again.
        populateFields()

        // Set up navigation view
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    private fun populateFields() {
        val intent = intent
        val phoneNum = intent.getStringExtra("phoneNum")
        val name = intent.getStringExtra("name")
        findViewById<EditText>(R.id.etPhoneNum).setText(phoneNum)
        findViewById<EditText>(R.id.etName).setText(name)
    }

    override fun onStart2() {
        initViews()
    }

    override fun onItem(presenter: ContactSecondPresenter) {
        this.presenter = presenter
    }

    override fun onBackPressed() {
        // The drawer opens from the END edge, so back closes it before leaving the screen.
        if (findViewById<DrawerLayout>(R.id.drawerContactSecond).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerContactSecond).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_contact_second)
        // The presenter must be assigned before onResume uses it; its init already calls onItem,
        // so the same object is stored twice.
        onItem(ContactSecondPresenterImpl(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Lateinit access here relies on onCreate having set the presenter.
        presenter.onResult(this)
    }
}
