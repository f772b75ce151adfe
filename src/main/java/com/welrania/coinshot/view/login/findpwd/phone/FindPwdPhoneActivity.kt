/*
 * Runs the phone verification step of a password reset. It shows the user's phone number, a code
 * field and a three-minute countdown, and hands the phone and code to the presenter when the
 * button is tapped. onCreate builds the presenter, starts the timer and asks the presenter to load
 * the profile. onResume hands the activity back to the presenter, which calls onStart2 to attach
 * listeners, labels and the navigation header. The presenter reaches back through setPhoneNumber,
 * hideCountdown and getLaunchUserId.
 */
package com.welrania.coinshot.view.login.findpwd.phone

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import kotlinx.android.synthetic.main.activity_login_reset_password_idcard_phone.*
import org.koin.android.ext.android.inject
import java.util.Locale

class FindPwdPhoneActivity : AppCompatActivity(), FindPwdPhoneView {
    private var countDownTimer: CountDownTimer? = null
    private val service: RetrofitService by inject()
    private val translator = MessageLoader
    
    lateinit var presenter: FindPwdPhonePresenter

    /**
     * 180000 ms is a 3-minute countdown, redrawn every 1000 ms.
     */
    private val timeoutMillis = 180000
    private val tickIntervalMillis = 1000

    /**
     * The presenter calls this with the number from the user's profile. The field is then locked,
     * so the number sent with the code is always the profile's, unless the profile has no phone.
     */
    override fun setPhoneNumber(num: String) {
        etPhone.setText(num)
        etPhone.isEnabled = false
    }

    override fun getLaunchUserId(): String {
        // The `!!` throws if the activity was started without an "id" extra. The presenter
        // forwards this value to ResetPwdActivity.
        return intent.getStringExtra("id")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_reset_password_idcard_phone)
        // The presenter's init block also calls onItem with itself. This must run before
        // loadUserInfo, because presenter is lateinit.
        onItem(FindPwdPhonePresenterImpl(this, this, service))
        startCountdown()
        // This only starts the request. The field is filled later through setPhoneNumber on the
        // main thread.
        presenter.loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request stops its callbacks from touching views after destroy.
        // Cancelling the timer stops onTick from writing to tvPhoneTime.
        presenter.release()
        translator.dispose()
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The presenter replies by calling onStart2, so the listener wiring below runs on every
        // resume, not only the first.
        presenter.onResult(this)
    }

    override fun onStart2() {
        setupClickListeners()
        setupLabels()

        etPhone.addTextChangedListener(phoneTextWatcher)

        NavigationHeaderBinder2.bind(navView, this, service)
    }

    override fun onItem(presenter: FindPwdPhonePresenter) {
        this.presenter = presenter
    }

    private fun setupClickListeners() {
        btnVerify.setOnClickListener {
            presenter.submitPhoneCode(etPhone.text.toString(), etPhoneVerify.text.toString())
        }
    }


    private fun setupLabels() {
        translator.setMessage(this, "title.phone.verification", tvTitle)
        translator.prependMessage(this, "label.phone", tvPhone, "* ")
        translator.setMessage(this, "label.verificationCode", tvPhoneVerify)
        translator.setMessage(this, "msg.register.instruction3", tvPhoneVerifyInfo)
        translator.setMessage(this, "label.verified", btnVerify)
    }

    private val phoneTextWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Empty text is left alone, so clearing the field does not run the formatter.
            if (s != null && s.toString() != "") {
                // Detach while rewriting the text so the formatting does not trigger this watcher again
                etPhone.removeTextChangedListener(this)
                // Below Lollipop, the formatter takes only the number. From Lollipop on it formats
                // for the Korean country code. A null result falls back to the raw text, and any
                // dashes it inserts are stripped again in submitPhoneCode.
                val phoneNumber: String = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    PhoneNumberUtils.formatNumber(s.toString())
                } else {
                    PhoneNumberUtils.formatNumber(s.toString(), Locale.KOREA.country)
                }) ?: s.toString()
                etPhone.setText(phoneNumber)
                // setText resets the cursor, so it is moved back to the end to keep typing
                // natural.
                etPhone.setSelection(etPhone.text.toString().length)
                etPhone.addTextChangedListener(this)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Called by the presenter after the server accepts the code.
     */
    override fun hideCountdown() {
        tvPhoneTime.visibility = View.GONE
        countDownTimer?.cancel()
    }

    fun startCountdown() {

        tvPhoneTime.visibility = View.VISIBLE
        // Cancelling any running timer first keeps two timers from writing to the same TextView
        // when this is called again.
        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(timeoutMillis.toLong(), tickIntervalMillis.toLong()) {
            // Nothing happens at zero; the label keeps the last value onTick wrote.
            override fun onFinish() {}

            override fun onTick(millisUntilFinished: Long) {
                // For example, 125000 ms left gives sec 125, minutes 2 and seconds 5. The else
                // branch then pads the seconds, giving " : 2 : 05" after the label text.
                val sec = millisUntilFinished / 1000
                val minutes = sec / 60
                val seconds = sec - minutes * 60
                if (seconds >= 10) {
                    translator.appendMessage(applicationContext, "label.timeRemaining", tvPhoneTime, " : $minutes : $seconds")
                } else {
                    translator.appendMessage(applicationContext, "label.timeRemaining", tvPhoneTime, " : $minutes : 0$seconds")
                }
            }
        }
        countDownTimer?.start()

    }
}
