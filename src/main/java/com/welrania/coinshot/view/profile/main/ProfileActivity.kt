/*
 * Shows the signed-in user's profile screen. On creation it builds a ProfilePresenterImpl, which
 * registers itself back through onItem. On every onResume the presenter's onResult calls onStart2,
 * which wires the click handlers, fills the two notice lists, applies translated labels and asks
 * the presenter to load the profile. The presenter answers through showProfile, which fills the
 * text fields, stores the user type and toggles views based on the email, user type and
 * verification type. Rows open other activities, React pages or dialogs, or ask the presenter for
 * the account-verification lookup, and onDestroy releases the presenter's requests and the shared
 * helpers.
 */
package com.welrania.coinshot.view.profile.main

import android.graphics.Paint
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.welrania.coinshot.R
import com.welrania.coinshot.data.Account
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.face.FaceMainActivity
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import com.welrania.coinshot.view.profile.main.email.EditEmailActivity
import com.welrania.coinshot.view.profile.main.service.ProfileInfoDialog
import com.welrania.coinshot.view.profile.main.service.SectionAdapter
import com.welrania.coinshot.view.profile.main.service.SectionItem
import com.welrania.coinshot.view.profile.password.ChangePasswordActivity
import com.welrania.coinshot.view.profile.phone.EditPhoneActivity
import com.welrania.coinshot.view.profile.point.PointActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import com.welrania.coinshot.util.ActivityNavigator

import kotlinx.android.synthetic.main.activity_profile_main.*

import org.koin.android.ext.android.inject

class ProfileActivity : AppCompatActivity(), ProfileView {
    /**
     * Assigned through onItem while onCreate builds the presenter, so it is set before onResume,
     * the click handlers and onDestroy read it.
     */
    lateinit var presenter: ProfilePresenter

    /**
     * Injected by Koin on first access and handed on to the presenter, the dialogs, RegisterCheck,
     * TokenManager and the navigation header.
     */
    private val retrofitService: RetrofitService by inject()

    /**
     * Refers to the MessageLoader companion object itself, so every setMessage and the final
     * dispose go to that one object.
     */
    private val translations = MessageLoader.Companion
    /**
     * Starts as the empty string, so until showProfile stores profile.user_type the face-login row
     * treats the user as non-SOCIAL.
     */
    private var userType: String? = ""

    /**
     * Builds one section holding one Account entry and binds it to rvAutoDebit; since onStart2
     * runs on each resume, a fresh adapter replaces the previous one each time.
     */
    private fun setUpAutoDebitList() {
        val sectionItemList = arrayListOf<SectionItem>()

        val items = arrayListOf<Account>()
        items.add(
            Account(
                "Register Auto Debit",
                "Register your own account in CoinShot and automatically withdraw from the account when remittance or shopping."
            )
        )
        sectionItemList.add(SectionItem("Auto-Debit", items))

        val adapter = SectionAdapter(this, sectionItemList)

        rvAutoDebit.layoutManager = LinearLayoutManager(this)
        rvAutoDebit.adapter = adapter
    }

    /**
     * Raises pinImage by 70% of the screen height; for example, a 2000-pixel-high display gives a
     * bottom margin of 1400 pixels. The existing layout params object is edited in place.
     */
    private fun setImageBottomMargin() {
        val displayMetrics = applicationContext.resources.displayMetrics
        val mHeight = displayMetrics.heightPixels
        val layoutParams = pinImage.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = (mHeight * 0.7).toInt()
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this on every onStart2 never
     * stacks handlers; each lambda passes the activity and the clicked view to a private helper.
     */
    private fun setClickListeners() {
        // ORing in the underline flag keeps the view's other paint flags and changes nothing when
        // repeated.
        tvLogout.paintFlags = tvLogout.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        cl_chgPassword.setOnClickListener { openChangePassword(this, it) }
        cl_props.setOnClickListener { openWallet(this, it) }
        // The logout helper asks the presenter for the account-verification status, and the
        // presenter picks the next screen from it.
        cl_payLater.setOnClickListener { logout(this, it) }
        cl_coinshotPoints.setOnClickListener { openPoints(this, it) }
        cl_checkLimit.setOnClickListener { openCheckLimit(this, it) }
        tvEdit.setOnClickListener { openEditPhone(this, it) }
        tvUpdate.setOnClickListener { openEditEmail(this, it) }
        cl_faceLogin.setOnClickListener { openFaceLogin(this, it) }
        cl_verifyAccount.setOnClickListener { openAccountVerification(this, it) }
        cl_update.setOnClickListener { showProfileInfoDialog(this, it) }
        // tvLogout signs out through SocialLogin.
        tvLogout.setOnClickListener { openProfileSettings(this, it) }
    }

    private fun openChangePassword(activity: ProfileActivity, view: View) {
        ActivityNavigator.startPage(activity, ChangePasswordActivity::class.java)
    }

    private fun showProfileInfoDialog(activity: ProfileActivity, view: View) {
        ProfileInfoDialog(activity, activity.retrofitService).show()
    }

    private fun openProfileSettings(activity: ProfileActivity, view: View) {
        SocialLogin.openSettings(activity)
    }

    private fun openWallet(activity: ProfileActivity, view: View) {
        ReactPageState.launch(activity, ReactPage.Wallet, LinkedHashMap())
    }

    private fun logout(activity: ProfileActivity, view: View) {
        activity.presenter.loadAccountVerification()
    }

    private fun openPoints(activity: ProfileActivity, view: View) {
        ActivityNavigator.startPage(activity, PointActivity::class.java)
    }

    private fun openCheckLimit(activity: ProfileActivity, view: View) {
        ReactPageState.launch(activity, ReactPage.CheckLimit, LinkedHashMap())
    }

    private fun openEditPhone(activity: ProfileActivity, view: View) {
        ActivityNavigator.startPage(activity, EditPhoneActivity::class.java)
    }

    private fun openEditEmail(activity: ProfileActivity, view: View) {
        ActivityNavigator.startPage(activity, EditEmailActivity::class.java)
    }

    /**
     * Any userType other than "SOCIAL", including the initial empty string, opens
     * FaceMainActivity; only "SOCIAL" shows FaceResultDialog with the "profile" argument.
     */
    private fun openFaceLogin(activity: ProfileActivity, view: View) {
        if (activity.userType != "SOCIAL") {
            ActivityNavigator.startPage(activity, FaceMainActivity::class.java)
        } else {
            FaceResultDialog(activity, "profile").show()
        }
    }

    private fun openAccountVerification(activity: ProfileActivity, view: View) {
        RegisterCheck.openRegister(activity, activity.retrofitService, "")
    }

    /**
     * Follows the same single-section, single-entry pattern as setUpAutoDebitList, bound to
     * rvTransferNotice.
     */
    private fun setUpTransferNotice() {
        val sectionItemList = arrayListOf<SectionItem>()

        val items = arrayListOf<Account>()
        items.add(
            Account(
                "Register Bank Account",
                "If you want to transfer more than 1,000,000 KRW, you need to authenticate your account with a one-won certificate."
            )
        )
        sectionItemList.add(SectionItem("Transfer more than 1,000,000 KRW", items))

        val adapter = SectionAdapter(this, sectionItemList)

        rvTransferNotice.layoutManager = LinearLayoutManager(this)
        rvTransferNotice.adapter = adapter
    }

    /**
     * Reachable only from tvVerify, whose listener showProfile sets when the profile has a
     * verification type.
     */
    private fun openManageAccount(activity: ProfileActivity, view: View) {
        ReactPageState.launch(activity, ReactPage.ManageAccount, LinkedHashMap())
    }

    private fun underlineLinks() {
        tvEdit.paintFlags = tvEdit.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvUpdate.paintFlags = tvUpdate.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Each call looks up a message key and writes it into the given view; tvNation and tvVerify
     * depend on the loaded profile and are set in showProfile instead.
     */
    private fun applyTranslations() {
        translations.setMessage(this, "profile.and.verifications", tvProfileTitle)
        translations.setMessage(this, "user.seq", tvSeqTitle)
        translations.setMessage(this, "label.name", tvNameTitle)
        translations.setMessage(this, "label.nationality", tvNationTitle)
        translations.setMessage(this, "label.email", tvEmailTitle)
        translations.setMessage(this, "label.phone", tvPhoneTitle)
        translations.setMessage(this, "label.edit", tvEdit)
        translations.setMessage(this, "label.changePassword", tvChange)
        translations.setMessage(this, "more.service", tvServiceTitle)
        translations.setMessage(this, "manage.account.title", tvAccount)
        translations.setMessage(this, "coinshot.points", tvPoint)
        translations.setMessage(this, "check.transaction.limits", tvLimit)
        translations.setMessage(this, "label.update", tvUpdate)
        translations.setMessage(this, "facelogin.setting", tvFace)
        translations.setMessage(this, "profile.label.update.translation", tvTranslate)
        translations.setMessage(this, "navigationBar.logout", tvLogout)
        translations.setMessage(this, "pin.reset.title", tvPin)
        translations.setMessage(this, "wallet.title", tvWallet)
        translations.setMessage(this, "profile.label.verify", tvVerifyTitle)
    }

    /**
     * The presenter calls this on the main thread after the profile request completes with a
     * value.
     */
    override fun showProfile(profile: UserProfile) {
        PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)
        tv_name.text = profile.name
        tv_email.text = profile.email
        tv_phone.text = profile.phone
        tv_id.text = profile.seq.toString()
        // Stored for openFaceLogin, which compares it with "SOCIAL".
        userType = profile.user_type

        // The key is built from the nationality; for example, "KR" gives "country.KR".
        translations.setMessage(this, "country.${profile.nationality}", tvNation)
        // When verification_type is null, tvVerify keeps whatever text it had and gets no click
        // listener here.
        if (profile.verification_type != null) {
            translations.setMessage(this, "profile.label.${profile.verification_type}", tvVerify)
            tvVerify.setOnClickListener { openManageAccount(this, it) }
            // Only this type is underlined; it also reads the label under the key
            // "profile.label.WON_VERIFICATION".
            if (profile.verification_type == "WON_VERIFICATION") {
                tvVerify.paintFlags = tvVerify.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
        Logger.log("email : ${profile.email}")
        // The update link shows only while the email is null or ""; any non-empty address hides
        // it.
        tvUpdate.visibility = if (profile.email != null && profile.email != "") View.GONE else View.VISIBLE
        // SOCIAL users never see the change-password row.
        cl_chgPassword.visibility = if (profile.user_type == "SOCIAL") View.GONE else View.VISIBLE
        tvSeqTitle.visibility = View.VISIBLE
        tv_id.visibility = View.VISIBLE
    }

    /**
     * Runs from presenter.onResult on every onResume, so listeners, lists, translations and the
     * profile request are redone each time the screen returns to the foreground.
     */
    override fun onStart2() {
        RegisterCheck.start(retrofitService, this)
        setClickListeners()
        underlineLinks()
        setUpTransferNotice()
        setUpAutoDebitList()
        applyTranslations()
        // Asynchronous: the result arrives later through showProfile.
        presenter.loadProfile()
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    /**
     * Stores the presenter that onStart2, the click helpers, onResume and onDestroy rely on.
     */
    override fun onItem(presenter: ProfilePresenter) {
        this.presenter = presenter
    }

    /**
     * Back first closes the end-side drawer if it is open, and only otherwise leaves the activity.
     */
    override fun onBackPressed() {
        if (drawerProfile.isDrawerOpen(GravityCompat.END)) {
            drawerProfile.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_main)
        // The ProfilePresenterImpl init block already calls onItem(this), so presenter is set
        // before the constructor returns; the outer call assigns the same object again.
        onItem(ProfilePresenterImpl(this, this, retrofitService))
        // Registered here and unregistered in onDestroy, so the registration spans the activity's
        // lifetime.
        TokenManager.register(retrofitService, this)
        // Must come after setContentView, since pinImage comes from the inflated layout.
        setImageBottomMargin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every request the presenter still has in flight.
        presenter.release()
        // RegisterCheck was started in onStart2 and translations were used by applyTranslations;
        // both are disposed only here.
        RegisterCheck.dispose()
        TokenManager.unregister()
        translations.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Hands this view back to the presenter, which stores it and calls onStart2.
        presenter.onResult(this)
    }
}
