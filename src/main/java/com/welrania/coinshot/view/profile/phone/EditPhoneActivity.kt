/*
 * Hosts the edit-phone screen. Buttons send a verification code, verify it, and submit the phone
 * number through an EditPhonePresenter, and the presenter gets countdown, code-input and close
 * callbacks through EditPhoneView. The code controls are shown only when the stored language code
 * is "zh", and only then does submitting need a code. As on the password screen, onResume calls
 * presenter.onResult, which calls back onStart2 to wire the UI. TokenManager is started in
 * onCreate and stopped in onDestroy, which also detaches the presenter and cancels the timer.
 */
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
     * The code countdown lasts 180000 ms, which is 3 minutes, and updates once every 1000 ms.
     */
    private val timeoutMillis = 180000
    private val tickMillis = 1000
    /**
     * Holds at most one timer: showCountdown cancels the old one before replacing it, and
     * onDestroy cancels and clears it.
     */
    private var countdownTimer: CountDownTimer? = null

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnCode).setOnClickListener {
            presenter.sendCode(findViewById<MaterialEditText>(R.id.etPhone).text.toString())
        }

        findViewById<Button>(R.id.btnCodeVerify).setOnClickListener {
            // The code is verified together with whatever phone number is currently typed.
            presenter.verifyCode(findViewById<MaterialEditText>(R.id.etPhone).text.toString(), findViewById<MaterialEditText>(R.id.etCode).text.toString())
        }
        findViewById<Button>(R.id.btnComplete).setOnClickListener {
            // Outside "zh" the code field is hidden, so the blank-code check applies only to "zh".
            // The submit call passes only the phone text, not the code.
            if(PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)=="zh"
                && findViewById<MaterialEditText>(R.id.etCode).text.toString().trim()==""
            )
                strings.showRequiredAllToast(this)
            else
                presenter.submitPhone(findViewById<MaterialEditText>(R.id.etPhone).text.toString())
        }
    }

    private fun applyLanguageVisibility() {
        // One visibility value is applied to all six code-related views, so they appear or
        // disappear together.
        val visibility =
            if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(this) == "zh")
                View.VISIBLE
            else
                View.GONE

        findViewById<TextView>(R.id.tvCode).visibility = visibility
        findViewById<Button>(R.id.btnCode).visibility = visibility
        findViewById<Button>(R.id.btnCodeVerify).visibility = visibility
        findViewById<MaterialEditText>(R.id.etCode).visibility = visibility
        findViewById<TextView>(R.id.tvCodeWarn).visibility = visibility
        findViewById<TextView>(R.id.tvPhoneWarn).visibility = visibility

    }

    private fun applyLocalizedTexts(){
        strings.setMessage(this, "edit.phone.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "edit.phone.info", findViewById(R.id.tvContent))
        strings.setMessage(this, "complete.edit", findViewById(R.id.btnComplete))
        strings.setMessage(this, "btn.send.code", findViewById(R.id.btnCode))
        strings.setMessage(this, "btn.verified", findViewById(R.id.btnCodeVerify))
        strings.setMessage(this, "label.verificationCode", findViewById(R.id.tvCode))
        strings.setMessage(this, "msg.register.instruction2", findViewById(R.id.tvPhoneWarn))
        strings.setMessage(this, "msg.register.instruction3", findViewById(R.id.tvCodeWarn))
    }

    override fun onItem(presenter: EditPhonePresenter) {
        this.presenter = presenter
    }

    /**
     * Runs on every resume through presenter.onResult, so listeners, texts and code visibility
     * follow the current language each time.
     */
    override fun onStart2() {
        setupClickListeners()
        applyLocalizedTexts()
        applyLanguageVisibility()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit_phone)
        // PhonePresenterImpl receives this activity both as the context and as the view.
        onItem(PhonePresenterImpl(this, this, retrofitService))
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
        // Cancelling here stops any remaining ticks from writing to views of the destroyed screen.
        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun showCountdown() {
        findViewById<TextView>(R.id.tvPhoneTime).visibility = View.VISIBLE
        countdownTimer?.cancel()

        countdownTimer = object : CountDownTimer(
            timeoutMillis.toLong(),
            tickMillis.toLong()
        ) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: with 125400 ms left, seconds is 125, so min is 2 and sec is 5, shown as
                // " : 2 : 05".
                val seconds = millisUntilFinished / 1000
                val sec = seconds % 60
                val min = seconds / 60

                // seconds below 10 get a leading zero
                if (sec >= 10) {
                    strings.appendMessage(
                        applicationContext,
                        "label.timeRemaining",
                        findViewById(R.id.tvPhoneTime),
                        " : ${min} : $sec"
                    )
                } else {
                    strings.appendMessage(
                        applicationContext,
                        "label.timeRemaining",
                        findViewById(R.id.tvPhoneTime),
                        " : ${min} : 0$sec"
                    )
                }
            }

            // Nothing happens at zero; the last tick's text stays until hideCountdown hides the
            // view.
            override fun onFinish() {
            }
        }
        countdownTimer?.start()

    }

    override fun hideCountdown() {
        findViewById<TextView>(R.id.tvPhoneTime).visibility = View.GONE
        // The timer is cancelled but the reference is kept, so a later showCountdown cancels it
        // again and starts a fresh 3-minute run.
        countdownTimer?.cancel()
    }

    override fun enableCodeInput() {
        findViewById<MaterialEditText>(R.id.etCode).isEnabled = true
    }

    override fun close() {
        finish()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerEditPhone)
        // An open end drawer takes the Back press; only when it is closed does the activity handle
        // Back as usual.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }

    }

}
