/*
 * Shows the member's profile during the signup step, lets the email and phone be changed in the
 * edit activity, and submits them with the next button. onCreate builds the presenter and starts
 * the fetch. On each onResume the presenter calls back onStart2, which binds listeners, labels and
 * the navigation header. Edited values return through onActivityResult into the email and phone
 * fields, and saveProfile reads them from there.
 */
package com.welrania.coinshot.view.mobile.join.info.basicinfo

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinBasicInfoActivity : AppCompatActivity(), BasicInfoView {

    /**
     * Set by onItem: first from the presenter's init block, then again in onCreate with the same
     * instance.
     */
    lateinit var presenter: BasicInfoPresenter
    private val service: RetrofitService by inject()
    private val strings = MessageLoader.DEFAULT

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
     * field to update.
     */
    private val emailRequestCode = 100
    private val phoneRequestCode = 200
    private val addressRequestCode = 300

    /**
     * Values to submit: filled from the fetched profile, then replaced by any edits.
     */
    private var email: String? = null
    private var phone: String? = null
    private var address: String? = null

    /**
     * Runs on every onResume through presenter.onResult, so listeners and labels are bound again
     * each time; TokenManager.start is called here as well as in onCreate.
     */
    override fun onStart2() {
        // ui
        bindClickListeners()

        applyLabels()

        // navigation header
        val header = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(header, this, service)

        TokenManager.start(service, this)
    }

    override fun showProfile(mInfo: UserProfile) {
        findViewById<TextView>(R.id.tvName).text = mInfo.name
        // Nationality and gender are used as message keys, so a gender of X shows the text for
        // label.X.
        strings.setMessage(this, "country.${mInfo.nationality}", findViewById(R.id.tvNation))
        findViewById<TextView>(R.id.tvBirth).text = mInfo.birth_date
        strings.setMessage(this, "label.${mInfo.gender}", findViewById(R.id.tvGender))


        findViewById<TextView>(R.id.tvEmail).text = mInfo.email
        findViewById<TextView>(R.id.tvPhone).text = mInfo.phone

        // Keeps the fetched values so that pressing next without editing submits them unchanged.
        email = mInfo.email
        phone = mInfo.phone
    }

    override fun close() {
        finish()
    }

    override fun onItem(presenter: BasicInfoPresenter) {
        this.presenter = presenter
    }

    /**
     * Cancelling the pending request stops its callbacks from reaching this finished activity.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_basic_info)

        // presenter
        onItem(BasicInfoPresenterImpl(this, this, service))

        // Also started again in onStart2 on each resume.
        TokenManager.start(service, this)

        // Layout is adjusted before the fetch starts, so the profile is drawn into the final
        // layout.
        applyBottomMargin()

        // 프로파일 로딩
        presenter.fetchProfile()
    }

    override fun onResume() {
        super.onResume()
        // Has the presenter call onStart2; by this point onCreate has already started the fetch.
        presenter.onResult(this)
    }

    /**
     * Each branch returns on any result other than RESULT_OK, such as the user backing out of the
     * editor, and the old value stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == emailRequestCode) {

            if (resultCode != Activity.RESULT_OK)
                return

            // The editor sets "result" every time it returns RESULT_OK, so the !! holds on this
            // path.
            email = data?.getStringExtra("result")!!
            findViewById<TextView>(R.id.tvEmail).text = email
        } else if (requestCode == phoneRequestCode) {

            if (resultCode != Activity.RESULT_OK)
                return

            phone = data?.getStringExtra("result")!!
            findViewById<TextView>(R.id.tvPhone).text = phone
        } else if (requestCode == addressRequestCode) {

            if (resultCode != Activity.RESULT_OK)
                return

            address = data?.getStringExtra("result")!!
            findViewById<TextView>(R.id.tvAddress).text = address
        }
    }

    /**
     * Closes the right-side drawer first; back leaves the screen only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {

        var drawerLayout = findViewById<DrawerLayout>(R.id.basicInfoDrawer)
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

    /**
     * The edit links open the editor with a type extra that picks its labels and keyboard, and the
     * request code tells onActivityResult which field to update.
     */
    private fun bindClickListeners() {

        findViewById<Button>(R.id.btnNext).setOnClickListener { view ->
            presenter.saveProfile(email, phone)
        }

        findViewById<TextView>(R.id.tvEmailEdit).setOnClickListener { view ->
            var intent = Intent(this, MobileJoinBasicInfoEditActivity::class.java)
            intent.putExtra("type", "email")
            startActivityForResult(intent, emailRequestCode)
        }

        findViewById<TextView>(R.id.tvPhoneEdit).setOnClickListener { view ->
            var intent = Intent(this, MobileJoinBasicInfoEditActivity::class.java)
            intent.putExtra("type", "phone")
            startActivityForResult(intent, phoneRequestCode)
        }
    }

    /**
     * Text comes from MessageLoader keys; the three edit links are also underlined by OR-ing
     * UNDERLINE_TEXT_FLAG into their existing paint flags.
     */
    private fun applyLabels() {
        // labels for strings
        strings.setMessage(this, "mvno.signup.profile", findViewById(R.id.tvTitle))
        strings.setMessage(this, "label.name", findViewById(R.id.tvNameTitle))
        strings.setMessage(this, "label.nationality", findViewById(R.id.tvNationTitle))
        strings.setMessage(this, "label.birth", findViewById(R.id.tvBirthTitle))
        strings.setMessage(this, "label.gender", findViewById(R.id.tvGenderTitle))
        strings.setMessage(this, "label.email", findViewById(R.id.tvEmailTitle))
        strings.setMessage(this, "label.edit", findViewById(R.id.tvEmailEdit))
        strings.setMessage(this, "label.phone", findViewById(R.id.tvPhoneTitle))
        strings.setMessage(this, "label.edit", findViewById(R.id.tvPhoneEdit))
        strings.setMessage(this, "label.address", findViewById(R.id.tvAddressTitle))
        strings.setMessage(this, "label.edit", findViewById(R.id.tvAddressEdit))
        strings.setMessage(this, "mvno.signup.profile.fromCoinshot", findViewById(R.id.tvInfo))
        strings.setMessage(this, "mvno.signup.phone.description", findViewById(R.id.tvPhoneInfo))

        strings.setMessage(this, "label.next", findViewById(R.id.btnNext))

        findViewById<TextView>(R.id.tvEmailEdit).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvPhoneEdit).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        findViewById<TextView>(R.id.tvAddressEdit).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    /**
     * Sets the body's bottom margin to 57% of the screen height, e.g. a 2000 px tall screen gives
     * (2000 * 0.57).toInt() = 1140 px.
     */
    private fun applyBottomMargin() {
        val displayMetrics = applicationContext.resources.displayMetrics
        val deviceHeight = displayMetrics.heightPixels

        var bodyLayout = findViewById<ConstraintLayout>(R.id.bodyLayout)
        (bodyLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = (deviceHeight * 0.57).toInt()
    }
}
