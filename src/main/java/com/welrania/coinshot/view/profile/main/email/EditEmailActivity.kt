/*
 * Shows the email edit screen and forwards the typed email to its presenter. onCreate builds
 * EditEmailPresenterImpl, whose constructor hands itself back through onItem, and each onResume
 * calls presenter.onResult, which calls back onStart2 to wire the button, apply translated texts
 * and bind the navigation header. TokenManager runs from onCreate until onDestroy, when the
 * presenter is also disposed.
 */
package com.welrania.coinshot.view.profile.main.email

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.inject

class EditEmailActivity : AppCompatActivity(), EditEmailView {

    private val serviceLazy: RetrofitService by inject()
    private val translator = MessageLoader.DEFAULT
    lateinit var presenter: EditEmailPresenter
    override fun onItem(value: EditEmailPresenter) {
        presenter = value
    }

    override fun onStart2() {
        // Runs on every resume; setOnClickListener replaces the previous listener, so repeated
        // resumes do not stack duplicate click handlers.
        setupListeners()
        applyTranslations()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, serviceLazy)
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerEditEmail)
        // An open end-side drawer takes the back press first; only when it is closed does the
        // activity handle back normally.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit_email)
        // The presenter's init already assigns itself through onItem, so this assignment stores
        // the same object again.
        presenter = EditEmailPresenterImpl(this, this, serviceLazy)
        TokenManager.start(serviceLazy, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.btnComplete).setOnClickListener(this::onCompleteClick)
    }

    private fun onCompleteClick(view: View) {
        // The raw field text goes straight to the presenter, which does the blank check.
        presenter.submitEmail(findViewById<MaterialEditText>(R.id.etEmail).text.toString())
    }

    private fun applyTranslations() {
        val editText = findViewById<Button>(R.id.btnComplete)
        translator.setMessage(this, "complete.edit", editText)

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        translator.setMessage(this, "edit.email.title", tvTitle)
    }
}
