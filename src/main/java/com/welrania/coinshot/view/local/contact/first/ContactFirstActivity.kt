/*
 * First step of entering a recipient phone number: the user either types a number or picks a
 * contact, and the presenter then opens ContactSecondActivity. onCreate builds
 * ContactFirstPresenterImpl, whose init calls onItem to store it here. onResume calls
 * presenter.onResult(this), which in turn calls onStart2 to attach the click listeners and bind
 * the navigation header. Activity-result and permission callbacks are forwarded to the presenter
 * unchanged.
 */
package com.welrania.coinshot.view.local.contact.first

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class ContactFirstActivity: AppCompatActivity(), ContactFirstView {

    // presenter
    lateinit var presenter: ContactFirstPresenter
    private val service: RetrofitService by inject()

    private fun setupListeners() {
        this.findViewById<Button>(R.id.btnNext).setOnClickListener {
            presenter.submitPhoneNumber()
        }

        this.findViewById<ConstraintLayout>(R.id.btnContact).setOnClickListener {
            presenter.pickContact()
        }
    }

    /**
     * Runs on every onResume. setOnClickListener replaces any earlier listener, so repeated calls
     * do not stack handlers, and the header is bound again each time.
     */
    override fun onStart2() {
        setupListeners()

        val navigationView = this.findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, service)
    }

    override fun getPhoneNumber(): String {
        return this.findViewById<EditText>(R.id.etPhone).text.toString()
    }

    override fun onItem(presenter: ContactFirstPresenter) {
        this.presenter = presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The contact-pick result is handled by the presenter, which checks the request code
        // itself.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When the end drawer is open, back only closes the drawer; otherwise the default back
        // behaviour runs.
        if (this.findViewById<DrawerLayout>(R.id.drawerContactFirst).isDrawerOpen(GravityCompat.END))
            this.findViewById<DrawerLayout>(R.id.drawerContactFirst).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_contact_first)
        // The activity is passed three times: as the Context, as the activity used for permission
        // and result calls, and as the view.
        onItem(ContactFirstPresenterImpl(this, this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the presenter open the contact picker as soon as READ_CONTACTS is
        // granted.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
