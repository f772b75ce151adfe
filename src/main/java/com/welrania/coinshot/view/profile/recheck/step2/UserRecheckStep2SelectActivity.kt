/*
 * Shows the step-two choice between "VERIFICATION" and "SELFIE" and submits the choice through the
 * presenter. onCreate inflates the layout and builds the presenter, whose constructor stores
 * itself here through onItem. onResume calls presenter.onResult, which calls back into onStart2 to
 * wire listeners, labels, the radio pair, the navigation header and TokenManager. Because onStart2
 * runs on every resume, that setup is repeated each time the screen returns. onDestroy cancels the
 * pending submission and stops TokenManager.
 */
package com.welrania.coinshot.view.profile.recheck.step2

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.SupportMainActivity
import org.koin.android.ext.android.inject

class UserRecheckStep2SelectActivity : AppCompatActivity(), UserRecheckStep2View {

    private val retrofitService: RetrofitService by inject()
    /**
     * Assigned in onCreate through onItem, before onResume or onDestroy read it; reading it
     * earlier throws because it is lateinit.
     */
    lateinit var presenter: UserRecheckStep2Presenter

    private val localizer = MessageLoader

    private fun initClickListeners() {
        findViewById<Button>(R.id.btnMainBack).visibility = View.GONE

        findViewById<Button>(R.id.btnNext).setOnClickListener { v ->
            val type = when {
                findViewById<RadioButton>(R.id.rbSelfie).isChecked -> "SELFIE"
                findViewById<RadioButton>(R.id.rbVerification).isChecked -> "VERIFICATION"
                else -> return@setOnClickListener
            }
            presenter.submitType(type)
        }

        findViewById<ConstraintLayout>(R.id.layoutAsk).setOnClickListener { v ->
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }
    }

    private fun initRadioGroup() {
        val verification = findViewById<RadioButton>(R.id.rbVerification)
        // Verification is the default and matches the initial value of currentSelected; this also
        // resets the choice each time onStart2 runs.
        verification.isChecked = true
        findViewById<RadioButton>(R.id.rbSelfie).isChecked = false

        val verificationContainer = findViewById<ConstraintLayout>(R.id.layoutVerification)
        val selfieContainer = findViewById<ConstraintLayout>(R.id.layoutSelfie)
        val selfie = findViewById<RadioButton>(R.id.rbSelfie)

        // The two buttons are kept exclusive by hand. Each row container and its button run the
        // same listener body, and currentSelected, captured by all four listeners, remembers which
        // button to uncheck. Example: tapping layoutSelfie unchecks rbVerification, sets
        // currentSelected to rbSelfie and checks it. Tapping it again unchecks and rechecks
        // rbSelfie, leaving it selected.
        val radioButtons = mapOf(verificationContainer to verification, selfieContainer to selfie)
        var currentSelected = verification

        radioButtons.forEach { (container, selection) ->
            container.setOnClickListener {
                currentSelected.isChecked = false
                currentSelected = selection
                selection.isChecked = true
            }
            selection.setOnClickListener {
                currentSelected.isChecked = false
                currentSelected = selection
                selection.isChecked = true
            }
        }
    }

    private fun bindLabels() {
        localizer.setMessage(this, "label.register", findViewById(R.id.tvTitle))
        localizer.setMessage(this, "msg.verification.chooseOne", findViewById(R.id.tvSelectInfo))

        localizer.prependMessage(this, "label.verification.method", findViewById(R.id.tvSelect), "*")

        localizer.setMessage(this, "label.verification.bankAccount", findViewById(R.id.tvBank))
        localizer.setMessage(this, "msg.1mil.ok", findViewById(R.id.tvBankInfo))
        localizer.setMessage(this, "msg.1mil.no", findViewById(R.id.tvFaceInfo))

        localizer.setMessage(this, "label.verification.uploadSelfie", findViewById(R.id.tvFace))
        localizer.setMessage(this, "label.next", findViewById(R.id.btnNext))

        localizer.setMessage(this, "inquiry.question", findViewById(R.id.tvAsk))
        localizer.setMessage(this, "btn.back", findViewById(R.id.btnMainBack))
    }

    override fun onStart2() {
        initClickListeners()
        bindLabels()
        initRadioGroup()
        NavigationHeaderBinder2.bind(this.findViewById(R.id.navView), this, retrofitService)
        TokenManager.start(retrofitService, this)
    }

    override fun onBackPressed() {
        when {
            // Back first closes the end-side drawer when it is open, and leaves the screen only
            // when the drawer is closed.
            findViewById<DrawerLayout>(R.id.drawerThirdSelect).isDrawerOpen(Gravity.END) ->
                findViewById<DrawerLayout>(R.id.drawerThirdSelect).closeDrawer(Gravity.END)

            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_select)
        onItem(UserRecheckStep2PresenterImpl(this, this, retrofitService))

        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the in-flight type submission so its callback cannot navigate from a destroyed
        // activity.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: UserRecheckStep2Presenter) {
        this.presenter = presenter
    }
}
