/*
 * Shows a screen offering two password-reset routes, each button opening its own activity. Its
 * texts come from message keys, and it binds the navigation drawer header. onCreate only sets the
 * layout and refreshes the token. Listeners, texts, a second token refresh and the header are
 * bound in setupScreen on every onResume, so they are set again each time the user returns.
 * onDestroy hands the refresh back to TokenManager for disposal.
 */
package com.welrania.coinshot.view.login.findpwd

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.login.findpwd.email.FindPwdEmailActivity
import com.welrania.coinshot.view.login.findpwd.id.FindPwdIdActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class PasswordResetSelectActivity : AppCompatActivity() {

    /**
     * Injected through Koin on first use and shared with TokenManager and the header binder.
     */
    private val service: RetrofitService by inject()

    private val strings = MessageLoader

    /**
     * The two routes differ only in the activity class handed to ActivityNavigator.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.btFindId).setOnClickListener {
            ActivityNavigator.startActivity(this, FindPwdIdActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.btFindEmail).setOnClickListener {
            ActivityNavigator.startActivity(this, FindPwdEmailActivity::class.java)
        }
    }

    /**
     * Each TextView gets the text that MessageLoader holds for the given key.
     */
    private fun bindTexts() {
        strings.setMessage(this, "pwdResetRequestPage.title", findViewById<TextView>(R.id.tvTitle))
        strings.setMessage(this, "password.reset.content", findViewById<TextView>(R.id.tvContent))
        strings.setMessage(this, "password.reset.id", findViewById<TextView>(R.id.tvId))
        strings.setMessage(this, "password.reset.email", findViewById<TextView>(R.id.tvEmail))
    }

    /**
     * Needs the layout set in onCreate, since every step looks up views by id; onResume calls it
     * each time.
     */
    fun setupScreen() {
        bindClickListeners()
        bindTexts()
        // This runs on every resume, in addition to the call in onCreate.
        TokenManager.refreshIfExpired(service, this)
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, service)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_reset_password_select)
        TokenManager.refreshIfExpired(service, this)
    }

    override fun onBackPressed() {
        // The drawer opens from the end side, so Back first closes it and only leaves the screen
        // when it is already closed.
        if (findViewById<DrawerLayout>(R.id.passwordResetSelectDrawerViewID).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.passwordResetSelectDrawerViewID).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called once at teardown, whatever number of refreshIfExpired calls this screen made.
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        setupScreen()
    }

}
