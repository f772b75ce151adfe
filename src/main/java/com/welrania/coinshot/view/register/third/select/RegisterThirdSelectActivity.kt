/*
 * Lets the user choose bank account verification or selfie upload as a registration step, then
 * opens the matching screen. onCreate builds the presenter, whose constructor hands itself back
 * through onItem. Each onResume calls presenter.onResult, which calls back into onStart2 to bind
 * rows, listeners and texts and to check the server registration status. The token refresh started
 * in onCreate is disposed in onDestroy.
 */
package com.welrania.coinshot.view.register.third.select

import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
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
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity
import com.welrania.coinshot.view.support.SupportMainActivity
import com.google.android.material.navigation.NavigationView
import java.util.LinkedHashMap
import org.koin.android.ext.android.inject

class RegisterThirdSelectActivity : AppCompatActivity(), RegisterThirdSelectView {

    private val service: RetrofitService by inject()

    private val localizer = MessageLoader.DEFAULT


    /**
     * Set through onItem during onCreate, so it is assigned before onResume reads it.
     */
    lateinit var presenter: RegisterThirdSelectPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_select)

        // The constructor already calls onItem on this view, so the next line assigns the same
        // instance again.
        val initPresenter = RegisterThirdSelectPresenterImpl(this, this, service)
        onItem(initPresenter)

        // Started here and stopped by disposeRefresh in onDestroy, so the two calls stay paired
        // for each activity instance.
        TokenManager.refreshIfExpired(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

    /**
     * Reached from presenter.onResult, so it runs on every resume. Listeners are replaced, not
     * stacked, because setOnClickListener keeps one listener per view.
     */
    override fun onStart2() {
        this.bindSelectionRows()
        this.bindClickListeners()
        this.bindTexts()

        // Depending on login state and signup status, this may finish the activity and open
        // another screen.
        presenter.checkRegistrationStatus()

        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, service)
    }

    override fun onItem(item: RegisterThirdSelectPresenter) {
        presenter = item
    }

    override fun onBackPressed() {
        if (this.findViewById<DrawerLayout>(R.id.drawerThirdSelect).isDrawerOpen(GravityCompat.END)) {
            this.findViewById<DrawerLayout>(R.id.drawerThirdSelect).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    private fun bindTexts() {
        localizer.setMessage(this, "label.register", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "msg.verification.chooseOne", findViewById<TextView>(R.id.tvSelectInfo))
        localizer.prependMessage(this, "label.verification.method", findViewById<TextView>(R.id.tvSelect), "*")
        localizer.setMessage(this, "label.verification.bankAccount", findViewById<TextView>(R.id.tvBank))
        localizer.setMessage(this, "msg.1mil.ok", findViewById<TextView>(R.id.tvBankInfo))
        localizer.setMessage(this, "msg.1mil.no", findViewById<TextView>(R.id.tvFaceInfo))
        localizer.setMessage(this, "label.verification.uploadSelfie", findViewById<TextView>(R.id.tvFace))
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
        localizer.setMessage(this, "inquiry.question", findViewById<TextView>(R.id.tvAsk))
        localizer.setMessage(this, "btn.back", findViewById<Button>(R.id.btnMainBack))
    }

    private fun bindClickListeners(){
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Face is tested first. If neither button is checked, Next does nothing, and this
            // activity stays on the back stack under the opened page.
            if (this.findViewById<RadioButton>(R.id.rbFace).isChecked == true) {
                ActivityNavigator.startPage(this, RegisterThirdUploadActivity::class.java)
            }
            else if (this.findViewById<RadioButton>(R.id.rbBank).isChecked == true) {
                ActivityNavigator.startPage(this, VerifyBankAccountActivity::class.java)
            }

        }
        findViewById<Button>(R.id.btnMainBack).setOnClickListener {
            // Finishing after the launch means back from SignUp does not return here.
            ReactPageState.launch(this, ReactPage.SignUp, LinkedHashMap<String, Any>())
            this.finish()
        }

        findViewById<ConstraintLayout>(R.id.clAsk).setOnClickListener{
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }
    }

    // Each row and its radio button select the same option; only one option stays checked.
    private fun bindSelectionRows() {
        // Bank is the default, and this reset runs on each resume, discarding an earlier choice.
        this.findViewById<RadioButton>(R.id.rbBank).isChecked = true
        this.findViewById<RadioButton>(R.id.rbFace).isChecked = false

        // Captured by all four listeners below, so they share one record of the checked button.
        var currentSelected: RadioButton = this.findViewById<RadioButton>(R.id.rbBank)

        val rowMap = mapOf<ConstraintLayout, RadioButton>(
            this.findViewById<ConstraintLayout>(R.id.clBank) to this.findViewById<RadioButton>(R.id.rbBank), /* bank verification */
            this.findViewById<ConstraintLayout>(R.id.clFace) to this.findViewById<RadioButton>(R.id.rbFace) /* upload */
        )

        for ((row, radio) in rowMap) {
            row.setOnClickListener {
                // Example: with bank checked, tapping the face row unchecks rbBank, stores rbFace
                // and checks it. Tapping the current choice unchecks and rechecks it, so it stays
                // checked.
                currentSelected.isChecked = false
                currentSelected = radio
                radio.isChecked = true
            }
            // Repeats the row logic so a direct tap on a button also unchecks the previous choice.
            radio.setOnClickListener {
                currentSelected.isChecked = false
                currentSelected = radio
                radio.isChecked = true
            }
        }
    }
}
