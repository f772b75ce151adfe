/*
 * Screen where a user enters an email address to request a password reset, acting as the view for
 * FindPwdEmailPresenterImpl. onCreate inflates the layout and builds the presenter, which
 * registers itself back through onItem. On each onResume the activity is handed to
 * presenter.onResult, which calls onStart2 to bind the button, the localized labels and the
 * navigation header. The reset button passes the field text to the presenter, and onDestroy
 * cancels any pending request.
 */
package com.welrania.coinshot.view.login.findpwd.email

import android.os.Bundle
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
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.inject

/**
 * 비밀번호 찾기
 */
class FindPwdEmailActivity : AppCompatActivity(), FindPwdEmailView {
    lateinit var presenter: FindPwdEmailPresenter
    override fun onItem(item: FindPwdEmailPresenter) { presenter = item }

    /**
     * Resolved lazily by Koin on first access and shared with both the presenter and the
     * navigation header binder.
     */
    private val retrofitServiceLazy: RetrofitService by inject()

    private val textLocalizer = MessageLoader.DEFAULT

    private fun bindResetButton() {
        findViewById<Button>(R.id.btnReset).setOnClickListener { onResetClicked() }
    }

    private fun onResetClicked() {
        presenter.requestPasswordReset(findViewById<MaterialEditText>(R.id.etEmail).text.toString())
    }

    private fun applyLabels() {
        textLocalizer.setMessage(this, "pwdResetRequestPage.title", findViewById<TextView>(R.id.tvTitle))
        // The button uses the same title key as the heading.
        textLocalizer.setMessage(this, "pwdResetRequestPage.title", findViewById<Button>(R.id.btnReset))
        textLocalizer.setMessage(this, "pwdResetRequestPage.subtitle", findViewById<TextView>(R.id.tvContent))

        // The "* " prefix is placed in front of the localized email label.
        textLocalizer.prependMessage(this, "label.email", findViewById<TextView>(R.id.tvEmail), "* ")
        textLocalizer.setEditHintMessage(this, "label.email", findViewById<MaterialEditText>(R.id.etEmail))
    }

    /**
     * Runs on every resume through presenter.onResult, not only once; setOnClickListener replaces
     * the earlier listener, so repeated runs do not stack clicks.
     */
    override fun onStart2() {
        bindResetButton()
        applyLabels()
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitServiceLazy)
    }

    override fun onBackPressed() {
        // Back first closes the end-side navigation drawer if it is open, and leaves the screen
        // only when it is closed.
        if (findViewById<DrawerLayout>(R.id.findPwdEmailDrawerViewID).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.findPwdEmailDrawerViewID).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_reset_password_email)
        // The constructor already calls onItem with itself, so this assignment stores the same
        // instance again.
        presenter = FindPwdEmailPresenterImpl(this, this, retrofitServiceLazy)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Gives the presenter this activity, which triggers onStart2 and rebinds the screen.
        presenter.onResult(this)
    }
}
