/*
 * Hosts the change-password screen. It reads the current, new and repeated password fields, checks
 * them locally, and hands valid input to a ChangePasswordPresenter built in onCreate. The
 * presenter is stored through onItem. Each onResume calls presenter.onResult, which calls back
 * onStart2 to wire the button, set the localized texts and bind the navigation header. onDestroy
 * calls presenter.detach, and Back closes an open end drawer before leaving the screen.
 */
package com.welrania.coinshot.view.profile.password

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class ChangePasswordActivity : AppCompatActivity(), ChangePasswordView {

    /**
     * Injected through Koin and resolved on first use, so the getter below returns the same
     * instance every time.
     */
    private val serviceLazy: Lazy<RetrofitService> = inject()
    private val retrofitService : RetrofitService get() = serviceLazy.value

    private val strings = MessageLoader
    /**
     * Set through onItem during onCreate, before onResume reads it; lateinit throws if it is read
     * before it is set.
     */
    private lateinit var presenter: ChangePasswordPresenter

    private fun setupResetButton(){
        findViewById<Button>(R.id.btnReset).setOnClickListener { view: View -> onResetClicked(view) }
    }

    private fun onResetClicked(view: View){
        // Only the exact empty string is rejected, so a field holding just spaces passes; if any
        // field is empty, the required-all toast is shown and no request is made.
        if(findViewById<EditText>(R.id.etCurrentPwd).text.toString() != ""
            && findViewById<EditText>(R.id.etNewPwd).text.toString() != ""
            && findViewById<EditText>(R.id.etNewPwdRe).text.toString() != "") {
            if(findViewById<EditText>(R.id.etNewPwd).text.toString()== findViewById<EditText>(R.id.etNewPwdRe).text.toString())
                // The repeated field is sent as the new password; after the equality check it
                // holds the same text as etNewPwd.
                presenter.resetPassword(findViewById<EditText>(R.id.etCurrentPwd).text.toString(),findViewById<EditText>(R.id.etNewPwdRe).text.toString())
            else
                strings.showToast(this, "message.validation.password.notMatched")
        }else strings.showRequiredAllToast(this)

    }

    private fun applyLocalizedTexts(){
        strings.setMessage(this, "label.changePassword", findViewById(R.id.tvTitle))
        strings.setMessage(this, "change.password.info", findViewById(R.id.tvContent))
        strings.setMessage(this, "label.changePassword", findViewById(R.id.btnReset))
        strings.setMessage(this, "label.currentPassword", findViewById(R.id.tvCurrent))
        strings.setMessage(this, "enter.new.password", findViewById(R.id.tvNewPwd))
        strings.setMessage(this, "reenter.new.password", findViewById(R.id.tvNewPwdRe))
        strings.setMessage(this, "pwdResetRequestPage.title", findViewById(R.id.btnReset))
    }

    override fun onItem(presenter: ChangePasswordPresenter) {
        this.presenter = presenter
    }

    /**
     * Called from presenter.onResult on every resume, so the click listener, texts and header are
     * reapplied each time the screen comes back to the foreground.
     */
    override fun onStart2() {
        setupResetButton()
        applyLocalizedTexts()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_change_pwd)
        // The presenter's init block already calls onItem with itself, so this call assigns the
        // same object a second time.
        onItem(ChangePasswordPresenterImpl(this, this, retrofitService))
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerChangePassword)
        // An open end drawer takes the Back press; only when it is closed does the default
        // handling leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }


}
