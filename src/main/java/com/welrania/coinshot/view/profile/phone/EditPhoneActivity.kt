package com.welrania.coinshot.view.profile.phone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.inject

class EditPhoneActivity : AppCompatActivity(), EditPhoneView {

    private val serviceLazy: Lazy<RetrofitService> = inject()
    private val retrofitService : RetrofitService get() = serviceLazy.value

    private val strings = MessageLoader
    private lateinit var presenter: EditPhonePresenter
    /**
     * 180000 ms is a three-minute countdown, ticking every 1000 ms.
     */
    private val timeoutMillis = 180000
    private val tickMillis = 1000
    private var countdownTimer: CountDownTimer? = null

    private fun setupClickListeners() {
        // Raw phone text goes to the presenter without checks in this class.
        findViewById<Button>(ViewIds.btnCode).setOnClickListener {
            presenter.sendCode(findViewById<MaterialEditText>(ViewIds.etPhone).text.toString())
        }

        findViewById<Button>(ViewIds.btnCodeVerify).setOnClickListener {
            presenter.verifyCode(findViewById<MaterialEditText>(ViewIds.etPhone).text.toString(), findViewById<MaterialEditText>(ViewIds.etCode).text.toString())
        }
        // An empty trimmed code blocks submit only for "zh". Other languages submit the phone
        // directly because the code widgets are hidden.
        findViewById<Button>(ViewIds.btnComplete).setOnClickListener {
            if(PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)=="zh"
                && findViewById<MaterialEditText>(ViewIds.etCode).text.toString().trim()==""
            )
                strings.showRequiredAllToast(this)
            else
                presenter.submitPhone(findViewById<MaterialEditText>(ViewIds.etPhone).text.toString())
        }
    }

    /**
     * Code-related widgets show only for language "zh". GONE otherwise means they take no layout
     * space.
     */
    private fun applyLanguageVisibility() {
        val visibility =
            if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(this) == "zh")
                View.VISIBLE
            else
                View.GONE

        findViewById<TextView>(ViewIds.tvCode).visibility = visibility
        findViewById<Button>(ViewIds.btnCode).visibility = visibility
        findViewById<Button>(ViewIds.btnCodeVerify).visibility = visibility
        findViewById<MaterialEditText>(ViewIds.etCode).visibility = visibility
        findViewById<TextView>(ViewIds.tvCodeWarn).visibility = visibility
        findViewById<TextView>(ViewIds.tvPhoneWarn).visibility = visibility

    }

    private fun applyLocalizedTexts(){
        strings.setMessage(this, "edit.phone.title", findViewById(ViewIds.tvTitle))
        strings.setMessage(this, "edit.phone.info", findViewById(ViewIds.tvContent))
        strings.setMessage(this, "complete.edit", findViewById(ViewIds.btnComplete))
        strings.setMessage(this, "btn.send.code", findViewById(ViewIds.btnCode))
        strings.setMessage(this, "btn.verified", findViewById(ViewIds.btnCodeVerify))
        strings.setMessage(this, "label.verificationCode", findViewById(ViewIds.tvCode))
        strings.setMessage(this, "msg.register.instruction2", findViewById(ViewIds.tvPhoneWarn))
        strings.setMessage(this, "msg.register.instruction3", findViewById(ViewIds.tvCodeWarn))
    }

    override fun onItem(presenter: EditPhonePresenter) {
        this.presenter = presenter
    }

    /**
     * This runs on every resume via presenter.onResult, so visibility is re-evaluated against the
     * current language code.
     */
    override fun onStart2() {
        setupClickListeners()
        applyLocalizedTexts()
        applyLanguageVisibility()
        val navigationView = findViewById<NavigationView>(ViewIds.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit_phone)
        // The presenter's constructor also calls onItem with itself.
        onItem(PhonePresenterImpl(this, this, retrofitService))
        // Started here and stopped in onDestroy. The two calls must stay paired.
        TokenManager.start(retrofitService, this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        TokenManager.stop()
        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Cancelling the previous timer keeps repeated code sends from running two timers on the same
     * TextView.
     */
    override fun showCountdown() {
        findViewById<TextView>(ViewIds.tvPhoneTime).visibility = View.VISIBLE
        countdownTimer?.cancel()

        countdownTimer = object : CountDownTimer(
            timeoutMillis.toLong(),
            tickMillis.toLong()
        ) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: 125000 ms left gives 125 s, so min 2 and sec 5, shown as " : 2 : 05".
                val seconds = millisUntilFinished / 1000
                val sec = seconds % 60
                val min = seconds / 60

                // seconds below 10 get a leading zero
                if (sec >= 10) {
                    // applicationContext is used because this callback runs inside the timer
                    // object.
                    strings.appendMessage(
                        applicationContext,
                        "label.timeRemaining",
                        findViewById(ViewIds.tvPhoneTime),
                        " : ${min} : $sec"
                    )
                } else {
                    strings.appendMessage(
                        applicationContext,
                        "label.timeRemaining",
                        findViewById(ViewIds.tvPhoneTime),
                        " : ${min} : 0$sec"
                    )
                }
            }

            override fun onFinish() {
            }
        }
        countdownTimer?.start()

    }

    /**
     * Hides the label and stops ticks. The safe call covers the case where no countdown was
     * started.
     */
    override fun hideCountdown() {
        findViewById<TextView>(ViewIds.tvPhoneTime).visibility = View.GONE
        countdownTimer?.cancel()
    }

    /**
     * Nothing in this class disables the field again once enabled.
     */
    override fun enableCodeInput() {
        findViewById<MaterialEditText>(ViewIds.etCode).isEnabled = true
    }

    override fun close() {
        finish()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(ViewIds.drawerEditPhone)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }

    }

}
