/*
 * Runs the first registration screen: it collects name, gender, birth date, phone, email, country
 * and invitation code, and forwards them to a presenter. That presenter calls back through the
 * RegisterView overrides, which reveal form sections, fill fields, store the country code and
 * start or stop a three-minute verification countdown. onCreate builds the presenter and starts
 * TokenManager. onStart2 wires listeners, labels, input filters and gender buttons before calling
 * the presenter. The submit click reads every field, normalises it and passes it on, using the
 * shared gender, countryCode and deleteFlag state. onDestroy cancels the timer, stops TokenManager
 * and clears the stored favourite country.
 */
package com.welrania.coinshot.view.register.first

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.graphics.drawable.Drawable
import kotlin.jvm.internal.Ref
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.SupportMainActivity
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import org.koin.android.ext.android.inject
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern

class RegisterFirstActivity : AppCompatActivity(), RegisterView {
    /**
     * Set in onCreate and replaceable through onItem; any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: RegisterPresenter
    override fun onItem(item: RegisterPresenter) { presenter = item }
    private val retrofitService: RetrofitService by inject()
    /**
     * 1 after a DEL key press in the birth field, otherwise 0; birthWatcher reads it and clears it
     * on the next change.
     */
    private var deleteFlag = 0
    private val labels = MessageLoader
    /**
     * Stays empty until a spinner item is picked or showNameError runs, and is passed unchanged to
     * onRegisterClicked, so an empty string goes through if neither happened.
     */
    private var countryCode = ""
    /**
     * Empty until a gender is chosen, then "male" or "female"; sent as is at submit.
     */
    private var gender = ""
    /**
     * Key under PreferenceKey.FAV_COUNTRY; written on each country choice and cleared in
     * onDestroy.
     */
    private var favCountryKey = "fav"
    /**
     * At most one countdown runs, because every start and stop cancels the previous instance
     * first.
     */
    private var timer: CountDownTimer? = null

    /**
     * One shared instance, assigned to both the surname and first-name fields in
     * setupInputFilters.
     */
    private val koreanFilter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        koreanInputFilter(source, start, end, dest, dstart, dend)
    }

    // Removes typed text that consists only of Korean characters; other text passes unchanged
    private fun koreanInputFilter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // matches() needs the whole chunk to be in the class, so a chunk that mixes in other
        // characters is kept whole. An empty source, as in a deletion, fails the + and returns
        // null, so deletions always pass. Returning "" drops the chunk; null keeps it.
        val ps = Pattern.compile("^[\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025\u00b7\ufe55\u4e10\u3163\u3161]+$")
        val matcher = ps.matcher(source)
        val match = matcher.matches()
        return if(match) "" else null
    }

    /**
     * Reformats the phone field after every edit, using the platform's number formatting for the
     * KR region.
     */
    private val phoneWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Skipping empty text lets the field be cleared without reformatting.
            if(s == null || s.toString() == "") return
            // setText inside afterTextChanged would call this watcher again; removing it first
            // stops endless recursion, and it is added back at the end.
            findViewById<MaterialEditText>(R.id.etPhone).removeTextChangedListener(this)
            // Below API 21 the single-argument form is used. The region form can return null when
            // it cannot format, and then the raw text is kept.
            val formatted =
                if(Build.VERSION.SDK_INT < 21) PhoneNumberUtils.formatNumber(s.toString())
                else PhoneNumberUtils.formatNumber(s.toString(), Locale.KOREA.country)
            findViewById<MaterialEditText>(R.id.etPhone).setText(formatted ?: s.toString())
            // setText moves the cursor to the start, so it is put back at the end for continued
            // typing.
            findViewById<MaterialEditText>(R.id.etPhone).setSelection(findViewById<MaterialEditText>(R.id.etPhone).text.toString().length)
            findViewById<MaterialEditText>(R.id.etPhone).addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Inserts "/" after the year and after the month while the birth date is typed forward.
     */
    private val birthWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s == null || s.toString() == "") return
            // The key listener is set again on every non-empty change, replacing the last one.
            // Returning false lets the delete still reach the field; it only raises deleteFlag.
            findViewById<MaterialEditText>(R.id.etBirth).setOnKeyListener(object: View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if(keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) deleteFlag = 1
                    return false
                }
            });
            // After a delete (by key, or a soft keyboard's shorter text), the slash is not re-added
            // and the flag is cleared. Without this, deleting the slash from "1990/" would leave
            // "1990", which has length 4, and the slash would come straight back.
            if(deleteFlag == 0 && count >= before) {
                // Removed while the slash is added so that setText does not re-enter this method.
                findViewById<MaterialEditText>(R.id.etBirth).removeTextChangedListener(this)

                val strLen = findViewById<MaterialEditText>(R.id.etBirth).text.toString().length
                // Worked example: "1990" has length 4 and becomes "1990/"; "1990/05" has length 7
                // and becomes "1990/05/".
                if (strLen == 4 || strLen == 7) {
                    findViewById<MaterialEditText>(R.id.etBirth).setText(findViewById<MaterialEditText>(R.id.etBirth).text.toString() + "/")
                    findViewById<MaterialEditText>(R.id.etBirth).setSelection(findViewById<MaterialEditText>(R.id.etBirth).text.toString().length)
                }
                findViewById<MaterialEditText>(R.id.etBirth).addTextChangedListener(this)
            } else deleteFlag = 0
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * 3 × 60 × 1000 = 180000 ms of countdown, ticking every 1000 ms.
     */
    private val timerDurationMillis = 3 * 60 * 1000
    private val timerIntervalMillis = 1000

    /**
     * Every access looks the view up again. The id, not the property name, decides the field:
     * addressEditText is etFirstName, confirmPasswordEditText is etEmail and emailEditText is
     * etBirth.
     */
    override val addressEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etFirstName)

    override val confirmPasswordEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etEmail)

    override val countrySpinner: MaterialBetterSpinner
        get() = findViewById<MaterialBetterSpinner>(R.id.countrySpinner)

    override val emailEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etBirth)

    override val errorTextView: TextView
        get() = findViewById<TextView>(R.id.tvCountryWarn)

    override val headerTextView: TextView
        get() = findViewById<TextView>(R.id.tvGenderWarn)

    override val subtitleTextView: TextView
        get() = findViewById<TextView>(R.id.tvGender)

    override val mobileEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etPhone)

    override val nameEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etSurname)

    override val passwordEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etMiddleName)

    override val referralEditText: EditText
        get() = findViewById<MaterialEditText>(R.id.etInvitation)

    /**
     * This callback only makes one form section visible, like clearForm, goToNextStep,
     * hideSoftKeyboard, showSuccess, showValidationErrors, disableSubmitButton and
     * showSoftKeyboard; nothing in this class hides those section layouts again.
     */
    override fun clearErrors() {
        findViewById<ConstraintLayout>(R.id.phoneLayout).visibility = View.VISIBLE
    }

    override fun clearForm() {
        findViewById<ConstraintLayout>(R.id.countryLayout).visibility = View.VISIBLE
    }

    /**
     * Finishing the activity leads to onDestroy, where the timer, TokenManager and stored country
     * are cleaned up.
     */
    override fun dismissProgress() {
        finish()
    }

    override fun goToNextStep() {
        findViewById<ConstraintLayout>(R.id.surnameLayout).visibility = View.VISIBLE
    }

    /**
     * Selects male in code: clears both options, shows the male check and gives the male layout
     * gender_back_grey6. lastBackLayout in setupGenderButtons is not updated, which has no visible
     * effect because each click resets both backgrounds first.
     */
    override fun hideKeyboard() {
        resetGenderViews()
        val selectedCircleGray = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_greydf, null)
        val selectedCircleBlue = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_grey6, null)
        gender = "male"
        findViewById<ImageView>(R.id.ivMaleCheck).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.genderMale).background = selectedCircleBlue
        findViewById<ConstraintLayout>(R.id.genderFemale).background = selectedCircleGray
    }

    override fun hideSoftKeyboard() {
        findViewById<ConstraintLayout>(R.id.firstNameLayout).visibility = View.VISIBLE
    }

    /**
     * The old countdown is cancelled first, so calling this again does not leave a timer ticking.
     * Listeners, labels, filters and gender buttons are set up before the navigation header and
     * the three presenter calls, which run last in a fixed order.
     */
    override fun onStart2() {
        timer?.cancel()

        bindClicks()

        applyLabels()

        setupInputFilters()

        setupGenderButtons()

        val navHeader = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navHeader, this, retrofitService)

        presenter.onViewReady()
        presenter.onTermsClicked()
        presenter.onLoginClicked()
    }

    private fun bindClicks() {
        // Submitting reads and normalises all fields in submitRegistration.
        val registerBtn = findViewById<Button>(R.id.btnNext)
        registerBtn.setOnClickListener {
            submitRegistration()
        }

        val supportLayout = findViewById<ConstraintLayout>(R.id.btnAsk)
        supportLayout.setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }

        val termsBtn = findViewById<TextView>(R.id.tvTerm)
        termsBtn.setOnClickListener {
            ActivityNavigator.openWeb(this, "https://remit.example/service/serviceTerms?option=content_only")
        }

        val accessTermsBtn = findViewById<TextView>(R.id.tvRemittance)
        accessTermsBtn.setOnClickListener {
            ActivityNavigator.openWeb(this, "https://remit.example/service/accessTerms?option=content_only")
        }

        val privacyPolicyBtn = findViewById<TextView>(R.id.tvPolicy)
        privacyPolicyBtn.setOnClickListener {
            ActivityNavigator.openWeb(this, "https://remit.example/service/privacyPolicy?option=content_only")
        }

        val agreeBox = findViewById<CheckBox>(R.id.checkAgree)
        // Next is enabled only while the agreement box is checked; its state before the first
        // toggle comes from the layout.
        agreeBox.setOnCheckedChangeListener { _, isChecked ->
            findViewById<Button>(R.id.btnNext).isEnabled = isChecked
        }

        val sendEmailBtn = findViewById<Button>(R.id.btnCode)
        // Sends the phone text as typed, dashes and spaces included, unlike submitRegistration,
        // which strips them.
        sendEmailBtn.setOnClickListener {
            presenter.onCountrySelected(findViewById<MaterialEditText>(R.id.etPhone).text.toString())
        }

        val verifyBtn = findViewById<Button>(R.id.btnCodeVerify)
        // Passes the typed phone number and the verification code to the presenter, both
        // unmodified.
        verifyBtn.setOnClickListener {
            presenter.onCredentialsEntered(
                findViewById<MaterialEditText>(R.id.etPhone).text.toString(),
                findViewById<MaterialEditText>(R.id.etPhoneVerify).text.toString()
            )
        }

        val infoIcon = findViewById<ImageView>(R.id.ivPhoneInfo)
        // Each tap toggles the phone hint between VISIBLE and GONE; the invitation hint below
        // works the same way.
        infoIcon.setOnClickListener {
            val pnView = findViewById<TextView>(R.id.tvPhoneInfo)
            pnView.visibility = if (pnView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        val inviteInfo = findViewById<ImageView>(R.id.ivInvitationInfo)
        inviteInfo.setOnClickListener {
            val inviteTv = findViewById<TextView>(R.id.tvInvitationInfo)
            inviteTv.visibility = if (inviteTv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun setupInputFilters() {
        // Assigning filters replaces the whole array, so any filter declared in the layout for
        // these fields no longer applies.
        findViewById<MaterialEditText>(R.id.etSurname).filters = arrayOf(koreanFilter)
        findViewById<MaterialEditText>(R.id.etFirstName).filters = arrayOf(koreanFilter)

        // Removing before adding keeps a repeated onStart2 from attaching the same watcher twice,
        // which would make it run twice per edit.
        findViewById<MaterialEditText>(R.id.etPhone).removeTextChangedListener(phoneWatcher)
        findViewById<MaterialEditText>(R.id.etBirth).removeTextChangedListener(birthWatcher)

        findViewById<MaterialEditText>(R.id.etPhone).addTextChangedListener(phoneWatcher)
        findViewById<MaterialEditText>(R.id.etBirth).addTextChangedListener(birthWatcher)
    }

    private fun setupGenderButtons() {
        // Index 0 is male and 1 is female, matching the order of the layouts below, so idx picks
        // the right check icon.
        val genderTexts = listOf(findViewById<ImageView>(R.id.ivMaleCheck), findViewById<ImageView>(R.id.ivFemaleCheck))
        // Shared by both click closures; it holds the last selected layout and starts at the male
        // layout.
        var lastBackLayout = findViewById<ConstraintLayout>(R.id.genderMale)
        val selectedCircleGray = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_greydf, null)
        val selectedCircleBlue = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_grey6, null)

        arrayOf(
            findViewById<ConstraintLayout>(R.id.genderMale),
            findViewById<ConstraintLayout>(R.id.genderFemale))
            .onEachIndexed { idx, layout ->
            layout.setOnClickListener {
                // Both options are reset first, so only the clicked option ends up blue with its
                // check shown.
                resetGenderViews()
                lastBackLayout.background = selectedCircleGray
                lastBackLayout = layout
                layout.background = selectedCircleBlue
                genderTexts[idx].visibility = View.VISIBLE
                // gender is decided by comparing the clicked layout with the female layout, so any
                // other layout counts as male.
                gender = if (layout == findViewById<ConstraintLayout>(R.id.genderFemale)) "female" else "male"
            }
        }
    }

    /**
     * Used by the click handlers, hideKeyboard, openCountryPicker and onGenderClick: hides both
     * checks and greys both option backgrounds.
     */
    private fun resetGenderViews() {
        val selectedCircleGray = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_greydf, null)
        findViewById<ImageView>(R.id.ivMaleCheck).visibility = View.GONE
        findViewById<ImageView>(R.id.ivFemaleCheck).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.genderFemale).background = selectedCircleGray
        findViewById<ConstraintLayout>(R.id.genderMale).background = selectedCircleGray
    }

    /**
     * Each key is resolved by MessageLoader into the given view. prependMessage adds "* " to the
     * required fields: surname, first name, gender and birth.
     */
    private fun applyLabels() {
        labels.setMessage(this, "label.register", findViewById<TextView>(R.id.tvTitle))
        labels.prependMessage(this, "label.lastName", findViewById<TextView>(R.id.tvSurnameTitle), "* ")
        labels.prependMessage(this, "label.firstName", findViewById<TextView>(R.id.tvFirstNameTitle), "* ")
        labels.setMessage(this, "label.middleName", findViewById<TextView>(R.id.tvMiddleName))
        labels.prependMessage(this, "label.gender", findViewById<TextView>(R.id.tvGender), "* ")
        labels.prependMessage(this, "label.birth", findViewById<TextView>(R.id.tvBirth), "* ")
        labels.setMessage(this, "label.birth.exam", findViewById<TextView>(R.id.tvBirthEx))
        labels.setMessage(this, "label.phone", findViewById<TextView>(R.id.tvPhone))
        labels.setMessage(this, "msg.phone.inst1", findViewById<TextView>(R.id.tvPhoneInfo))
        labels.setMessage(this, "label.email", findViewById<TextView>(R.id.tvEmail))
        labels.setMessage(this, "label.male", findViewById<TextView>(R.id.tvMale))
        labels.setMessage(this, "label.female", findViewById<TextView>(R.id.tvFemale))
        labels.setMessage(this, "label.whatCountry", findViewById<TextView>(R.id.tvCountry))
        labels.setSpinnerHintMessage(this, "label.select", findViewById<MaterialBetterSpinner>(R.id.countrySpinner))
        labels.setMessage(this, "msg.invitationCode", findViewById<TextView>(R.id.tvInvitation))
        labels.setMessage(this, "invite.detail", findViewById<TextView>(R.id.tvInvitationInfo))
        labels.setMessage(this, "label.pleaseRead", findViewById<TextView>(R.id.tvRead))
        labels.setMessage(this, "label.iAgree", findViewById<CheckBox>(R.id.checkAgree))
        labels.setMessage(this, "label.termsOfService", findViewById<TextView>(R.id.tvTerm))
        labels.setMessage(this, "label.privacyPolicy", findViewById<TextView>(R.id.tvPolicy))
        labels.setMessage(this, "label.termsOfRemittance", findViewById<TextView>(R.id.tvRemittance))
        labels.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
        labels.setMessage(this, "inquiry.question", findViewById<TextView>(R.id.tvAsk))
        labels.setMessage(this, "label.verificationCode", findViewById<TextView>(R.id.tvPhoneVerify))
        labels.setMessage(this, "msg.register.instruction2", findViewById<TextView>(R.id.tvPhoneWarn))
        labels.setMessage(this, "msg.register.instruction3", findViewById<TextView>(R.id.tvPhoneVerifyInfo))
        labels.setMessage(this, "btn.send.code", findViewById<Button>(R.id.btnCode))
        labels.setMessage(this, "btn.verified", findViewById<Button>(R.id.btnCodeVerify))
        labels.setEditHintMessage(this, "email.optional", findViewById<MaterialEditText>(R.id.etEmail))
        labels.setEditHintMessage(this, "invite.optional", findViewById<MaterialEditText>(R.id.etInvitation))
    }

    /**
     * Each value is read by view id: etSurname gives name, etFirstName address, etMiddleName
     * password, etBirth email, etPhone phone, etEmail confirmPassword and etInvitation inviteCode.
     */
    private fun submitRegistration() {
        val name = findViewById<MaterialEditText>(R.id.etSurname).text.toString()
        val address = findViewById<MaterialEditText>(R.id.etFirstName).text.toString()
        var password: String? = findViewById<MaterialEditText>(R.id.etMiddleName).text.toString()
        // \p{Z} removes every Unicode separator, including spaces inside the text, not just at the
        // ends.
        val email = findViewById<MaterialEditText>(R.id.etBirth).text.toString().trim().replace("""\p{Z}""".toRegex(), "")
        var phone: String?  = findViewById<MaterialEditText>(R.id.etPhone).text.toString().trim().replace("-", "").replace("""\p{Z}""".toRegex(), "")
        val confirmPassword = findViewById<MaterialEditText>(R.id.etEmail).text.toString().trim().replace("""\p{Z}""".toRegex(), "")
        val inviteCode = findViewById<MaterialEditText>(R.id.etInvitation).text.toString().replace("""\p{Z}""".toRegex(), "")
        // Empty optional fields become null: middle name here, and email and invitation code
        // below. Name and address stay as typed, possibly empty.
        if(password == "") password = null
        // Exactly "010" counts as no number and becomes null.
        if(phone == "010") phone = null
        val safeConfirmPassword = if(confirmPassword == "") null else confirmPassword
        val safeInviteCode = if(inviteCode == "") null else inviteCode
        // Worked example: "010-1234-5678" becomes "01012345678" above, then "1012345678" here. An
        // empty phone stays "" because of the empty check.
        val cleanPhone = if(phone != null && phone != "" && phone[0] == '0') phone.substring(1) else phone
        presenter.onRegisterClicked(name, address, password, gender, email, countryCode, cleanPhone, safeConfirmPassword, safeInviteCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_first)
        // The activity is passed in two parameters of the presenter.
        presenter = RegisterFirstPresenterImpl(this@RegisterFirstActivity, this, retrofitService)
        // Started here and stopped in onDestroy, so it lasts as long as this activity.
        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is notified before the timer, TokenManager and stored country are cleaned
        // up.
        presenter.onBackClicked()
        // A running verification countdown must not keep ticking into this destroyed screen.
        timer?.cancel()
        TokenManager.stop()
        PreferenceKey.FAV_COUNTRY.clear(this, favCountryKey)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        presenter.onResult(this)
    }

    /**
     * Selects female in code, mirroring hideKeyboard: both options are reset, then the female
     * check and gender_back_grey6 background are shown.
     */
    override fun openCountryPicker() {
        resetGenderViews()
        val selectedCircleGray = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_greydf, null)
        val selectedCircleBlue = ResourcesCompat.getDrawable(resources, R.drawable.gender_back_grey6, null)
        gender = "female"
        findViewById<ImageView>(R.id.ivFemaleCheck).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.genderMale).background = selectedCircleGray
        findViewById<ConstraintLayout>(R.id.genderFemale).background = selectedCircleBlue
    }

    override fun showEmailError(name: String) {
        // Puts the given text into etMiddleName, overwriting what the user typed.
        findViewById<MaterialEditText>(R.id.etMiddleName).setText(name)
    }

    override fun showMobileError(name: String) {
        // Puts the given text into etFirstName, overwriting what the user typed.
        findViewById<MaterialEditText>(R.id.etFirstName).setText(name)
    }

    /**
     * Stores the code in the field and in the preference, but unlike a spinner pick it neither
     * changes the spinner text nor calls resetCountryUi.
     */
    override fun showNameError(code: String) {
        countryCode = code
        PreferenceKey.FAV_COUNTRY.putString(this, favCountryKey, code)
    }

    override fun showPasswordError(name: String) {
        // Puts the given text into etSurname, overwriting what the user typed.
        findViewById<MaterialEditText>(R.id.etSurname).setText(name)
    }

    /**
     * Hides the countdown and stops it; the text last written stays in the hidden view.
     */
    override fun showProgress() {
        findViewById<TextView>(R.id.tvPhoneTime).visibility = View.GONE
        timer?.cancel()
    }

    override fun showSuccess() {
        findViewById<ConstraintLayout>(R.id.middleNameLayout).visibility = View.VISIBLE
    }

    override fun showTermsDialog() {
        findViewById<ConstraintLayout>(R.id.invitationLayout).visibility = View.VISIBLE
        val invitedCode = PreferenceKey.INVITE_CODE.getString(this, "invite")
        // A stored invitation code is filled in only if non-empty and replaces anything already
        // typed.
        if(invitedCode != null && invitedCode != "") findViewById<MaterialEditText>(R.id.etInvitation).setText(invitedCode)
    }

    override fun showValidationErrors() {
        findViewById<ConstraintLayout>(R.id.emailLayout).visibility = View.VISIBLE
    }

    override fun disableSubmitButton() {
        findViewById<ConstraintLayout>(R.id.birthLayout).visibility = View.VISIBLE
    }

    /**
     * Shows the countdown and starts a fresh three-minute timer, cancelling any earlier one.
     */
    override fun enableSubmitButton() {
        findViewById<TextView>(R.id.tvPhoneTime).visibility = View.VISIBLE
        timer?.cancel()
        timer = object: CountDownTimer(timerDurationMillis.toLong(), timerIntervalMillis.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Worked example: 125000 ms left gives totalSec 125, min 2, sec 5, shown as " : 2
                // : 05" after the label.
                val totalSec = millisUntilFinished / 1000
                val min = totalSec / 60
                val sec = totalSec - 60 * min
                if (sec >= 10) {
                    labels.appendMessage(applicationContext, "label.timeRemaining", findViewById<TextView>(R.id.tvPhoneTime), " : $min : $sec")
                } else {
                    labels.appendMessage(applicationContext, "label.timeRemaining", findViewById<TextView>(R.id.tvPhoneTime), " : $min : 0$sec")
                }
            }
            // Nothing happens at the end, so the last tick's text stays on screen.
            override fun onFinish() {}
        }.start()
    }

    override fun setCountries(list: List<SpinnerData>) {
        // ArrayAdapter renders each row from SpinnerData.toString().
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list)
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).setAdapter(adapter)
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).setOnItemClickListener { parent, view, position, id ->
            val item = list[position]
            PreferenceKey.FAV_COUNTRY.putString(this, favCountryKey, item.code)
            countryCode = item.code
            // Every pick, even of the same country, hides the code-verification parts through
            // resetCountryUi.
            resetCountryUi()
        }
    }

    override fun showSoftKeyboard() {
        findViewById<ConstraintLayout>(R.id.genderLayout).visibility = View.VISIBLE
    }

    override fun enableVerificationCodeInput() {
        // Only enables the code field; nothing in this class disables it again.
        findViewById<MaterialEditText>(R.id.etPhoneVerify).isEnabled = true
    }

    override fun onBackPressed() {
        // With the end drawer open, back only closes the drawer.
        if (findViewById<DrawerLayout>(R.id.registerFirstDrawerViewID).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.registerFirstDrawerViewID).closeDrawer(Gravity.END)
        } else {
            // Otherwise the activity finishes, and the React main page is launched with no
            // parameters.
            super.onBackPressed()
            ReactPageState.launch(this, ReactPage.Main, LinkedHashMap())
        }
    }

    companion object {
        /** The gender option click of RegisterFirstClickListener: the same selection as setupGenderButtons' listeners. */
        @JvmStatic
        fun onGenderClick(activity: RegisterFirstActivity, selectionRef: Ref.ObjectRef<ConstraintLayout>, forMale: Drawable?, layout: ConstraintLayout,
                          forFemale: Drawable?, selectedBorders: List<ImageView>, selectedBorder: Int, view: View) {
            // Being inside the class, the companion can use private members such as
            // resetGenderViews and gender.
            activity.resetGenderViews()
            // The previous selection gets forMale and the clicked layout forFemale, and the ref
            // then points at the clicked layout, just as lastBackLayout does in
            // setupGenderButtons.
            selectionRef.element.background = forMale
            selectionRef.element = layout
            layout.background = forFemale
            selectedBorders[selectedBorder].visibility = View.VISIBLE
            activity.gender = if (layout == activity.findViewById<ConstraintLayout>(R.id.genderFemale)) "female" else "male"
        }
    }

    /**
     * Exposes the private flag that birthWatcher and the birth key listener share, for code
     * outside this class.
     */
    fun getDeleteFlag(): Int {
        return deleteFlag
    }

    /**
     * Any non-zero value makes birthWatcher skip adding the slash on the next change and then
     * reset the flag to 0.
     */
    fun setDeleteFlag(value: Int) {
        deleteFlag = value
    }

    /**
     * Hides the verification section, the send-code button and the phone warning; it runs after
     * each spinner country choice.
     */
    fun resetCountryUi() {
        findViewById<ConstraintLayout>(R.id.phoneVerifyLayout).visibility = View.GONE
        findViewById<Button>(R.id.btnCode).visibility = View.GONE
        findViewById<TextView>(R.id.tvPhoneWarn).visibility = View.GONE
    }
}
