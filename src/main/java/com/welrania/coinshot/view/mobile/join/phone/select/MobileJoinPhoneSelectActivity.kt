/*
 * Lets the user pick the free or used phone offer. onCreate builds the presenter, and onResume
 * calls presenter.onResult, which calls back onStart2 to wire clicks, set texts, reset highlights
 * and request the option list. The presenter then calls showPhoneList, which reveals the options
 * that came back and stores their links. Tapping an option highlights it and opens
 * PhoneNoticeDialog with the stored link as className. A companion field exposes the live
 * instance.
 */
package com.welrania.coinshot.view.mobile.join.phone.select

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeNameUsedPhone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.phone.PhoneNoticeDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileJoinPhoneSelectActivity : AppCompatActivity(), MobileJoinPhoneSelectView {
    /**
     * Assigned through onItem during onCreate, so it is set before onResume and onDestroy use it.
     */
    lateinit var presenter : MobileJoinPhoneSelectPresenter
        private set
    private val service by inject<RetrofitService>()

    private val textHelper = MessageLoader.DEFAULT

    /**
     * Filled by showPhoneList only when the server sends a non-null link; a tap hands the dialog
     * whatever is stored at that moment.
     */
    private var freeLink: String = ""
    private var usedLink: String = ""

    // background of the selected option
    private var free: Drawable? = null
    // background of an unselected option
    private var used: Drawable? = null

    /**
     * Every tap first resets both backgrounds, so at most one option is highlighted at a time.
     */
    private fun setupClickListeners() {
        findViewById<ConstraintLayout>(R.id.clFree).setOnClickListener {
            resetStates()

            findViewById<ConstraintLayout>(R.id.clFree).background = free

            val dialog = PhoneNoticeDialog(this, R.style.DialogTransparent, "mvno.signup.device.alert.usedPhoneFreeEvent.title", "mvno.signup.device.alert.usedPhoneFreeEvent.content", freeLink)
            dialog.show()
        }

        findViewById<ConstraintLayout>(R.id.clUsed).setOnClickListener {
            resetStates()
            findViewById<ConstraintLayout>(R.id.clUsed).background =
                free

            val dialog = PhoneNoticeDialog(
                this,
                R.style.DialogTransparent,
                "mvno.signup.device.alert.usedPhoneEvent.title",
                "mvno.signup.device.alert.usedPhoneEvent.content",
                usedLink
            )

            dialog.show()
        }


    }

    private fun setupTexts() {
        textHelper.setMessage(this, "mvno.signup.device.usedphone.title", findViewById<TextView>(R.id.tvTitle))
        textHelper.setMessage(this, "mvno.signup.device.usedphone.free.title", findViewById<TextView>(R.id.tvFreeTitle))
        textHelper.setMessage(this, "mvno.signup.device.usedphone.used.title", findViewById<TextView>(R.id.tvUsedTitle))
    }

    private fun resetStates() {
        findViewById<ConstraintLayout>(R.id.clFree).background =
            used
        findViewById<ConstraintLayout>(R.id.clUsed).background =
            used
    }

    /**
     * Codes other than "free" and "used" are ignored. If a code repeats, the last non-null link
     * wins, and a null link keeps the earlier one.
     */
    override fun showPhoneList(list: ArrayList<CodeNameUsedPhone.UsedPhone>) {
        for (s in list) {
            if (s.code == "free") {
                findViewById<ConstraintLayout>(R.id.clFree).visibility = View.VISIBLE

                if (s.link != null) {
                    freeLink = s.link
                }
            } else if (s.code == "used") {
                findViewById<ConstraintLayout>(R.id.clUsed).visibility = View.VISIBLE

                if (s.link != null) {
                    usedLink = s.link
                }
            }
        }
    }

    /**
     * Runs on every onResume through the presenter, so listeners are replaced, highlights cleared
     * and the list fetched again each time.
     */
    override fun onStart2() {
        setupClickListeners()
        setupTexts()
        resetStates()

        presenter.loadUsedPhoneTypes()

        TokenManager.register(service, this)
        val headerView = findViewById<NavigationView>(R.id.navView)

        NavigationHeaderBinder.bindHeader(headerView, this, service)
    }

    /**
     * Back first closes the end-side drawer if it is open, and leaves the screen only when it is
     * already closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPhoneSelect).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPhoneSelect).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_phone_select)

        // The presenter's constructor already calls onItem on this view; this outer call assigns
        // the same object again.
        onItem(MobileJoinPhoneSelectPresenterImpl(this, this, service))
        TokenManager.register(service, this)

        // The drawables must be loaded here, before onStart2, or resetStates and the click
        // handlers would set null backgrounds.
        free =
            ContextCompat.getDrawable(
                this,
                R.drawable.purple_f5_radius_9
            )
        used =
            ContextCompat.getDrawable(
                this,
                R.drawable.white_radius_9
            )

        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels an in-flight request, so showPhoneList is not called on a destroyed
        // activity.
        presenter.dispose()
        TokenManager.unregister()
        // The field is cleared only if it still points here, so a newer instance's onCreate is not
        // undone by this one's onDestroy.
        if (instance === this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: MobileJoinPhoneSelectPresenter) {
        this.presenter = presenter
    }

    companion object {
        private var instance: MobileJoinPhoneSelectActivity? = null

        fun getActivity(): MobileJoinPhoneSelectActivity? {
            return instance
        }
    }
}
