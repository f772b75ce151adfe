/*
 * Shows an invite code and invite link taken from the launching intent, and copies the link to the
 * clipboard through its presenter. onCreate builds InviteLinkPresenterImpl, which registers itself
 * back through onItem. onResume hands the activity to the presenter, whose onResult calls onStart2
 * to fill the texts, wire the copy button and bind the navigation header, so that setup repeats on
 * every resume. TokenManager is started in onCreate and stopped in onDestroy.
 */
package com.welrania.coinshot.view.invite.link

import android.os.Bundle
import android.view.Gravity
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
import org.koin.android.ext.android.inject

class InviteLinkActivity : AppCompatActivity(), InviteLinkView {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: InviteLinkPresenter

    private val localizedText = MessageLoader

    private val retrofitService by inject<RetrofitService>()

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnCopy).setOnClickListener {
            onCopyClicked()
        }
    }

    private fun onCopyClicked() {
        // Copies whatever tvLink currently shows, which populateExtras filled from the "link"
        // extra.
        val inviteLink = findViewById<TextView>(R.id.tvLink).text.toString()

        presenter.copyInviteLink(inviteLink)
    }

    private fun populateExtras() {
        // getStringExtra returns null for a missing extra, and TextView shows null as empty text,
        // so a launch without "link" leaves an empty string for the copy button to copy.
        val inviteCode = intent.getStringExtra("code")
        val inviteLink = intent.getStringExtra("link")

        findViewById<TextView>(R.id.tvCode).text = inviteCode
        findViewById<TextView>(R.id.tvLink).text = inviteLink
    }

    private fun applyLocalizedStrings() {
        val titleView = findViewById<TextView>(R.id.tvTitle)
        localizedText.setMessage(this, "copy.invite.link", titleView)

        val contentView = findViewById<TextView>(R.id.tvContent)
        localizedText.setMessage(this, "copy.invite.link.info", contentView)

        val codeTitleView = findViewById<TextView>(R.id.tvCodeTitle)
        localizedText.setMessage(this, "my.invitation.code", codeTitleView)

        val button = findViewById<Button>(R.id.btnCopy)
        localizedText.setMessage(this, "label.copy", button)
    }

    override fun onStart2() {
        populateExtras()
        setupClickListeners()
        applyLocalizedStrings()

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onBackPressed() {
        // With the end-side drawer open, Back only closes it; otherwise the activity handles Back
        // normally.
        if (findViewById<DrawerLayout>(R.id.drawerInviteLink).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerInviteLink).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_link)

        // The presenter's init already calls onItem with itself, so this second call assigns the
        // same instance again.
        onItem(InviteLinkPresenterImpl(this, this))

        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        localizedText.dispose()

        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(item: InviteLinkPresenter) {
        this.presenter = item
    }

}
