/*
 * Shows the signup screen where the user picks a random or self-chosen number and may enter a
 * promotion code. onCreate builds the presenter, which registers itself through onItem, and loads
 * the card backgrounds. Each onResume calls the presenter's onResult, which calls back onStart2 to
 * attach listeners, set labels, prefill the invite code and bind the navigation header. The two
 * cards and their checkboxes act as one choice: each selection clears both, then marks one. The
 * Next button checks that choice and hands it to the presenter.
 */
package com.welrania.coinshot.view.mobile.join.newnum

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinNewNumberActivity : AppCompatActivity(), JoinNewNumberView {
    /**
     * lateinit: a getPresenter() call before onItem has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: JoinNewNumberPresenter
    /**
     * Both backgrounds are loaded in onCreate, so they are set before onResume wires the click
     * handlers that use them.
     */
    private var unselectedBackground: Drawable? = null
    private var selectedBackground: Drawable? = null
    private val service: RetrofitService by inject()

    /**
     * Reads the checkboxes, not the cards. If neither is checked, a prompt is shown. Random passes
     * the raw number fields, which the presenter ignores. Manual needs both fields non-blank after
     * trimming: "12" with " " shows fillEverything, while "12" with "34" is submitted untrimmed.
     */
    private fun handleNextClick(view: View?) {
        val cbRandom = findViewById<CheckBox>(R.id.checkRandom)
        val cbSelect = findViewById<CheckBox>(R.id.checkSelect)
        val isRandomSelected = cbRandom.isChecked
        val isSelectMode = cbSelect.isChecked

        if (!isRandomSelected && !isSelectMode) {
            messages.showMessage(this, "message.please.select")
            return
        }

        // Trimmed so a promo of only spaces reaches the presenter as an empty string and skips the
        // promotion request.
        val promotionCode = findViewById<EditText>(R.id.etPromo).text.toString().trim()

        if (isRandomSelected) {
            // 랜덤 선택일 경우 난수 API 호출
            getPresenter().submitNewNumber(isRandomSelected, findViewById<EditText>(R.id.etFirst).text.toString(), findViewById<EditText>(R.id.etSecond).text.toString(), promotionCode)
        } else if (isSelectMode && findViewById<EditText>(R.id.etFirst).text.toString().trim() != "" && findViewById<EditText>(R.id.etSecond).text.toString().trim() != "") {
            // 직접 선택일 경우 입력한 번호로 API 호출
            getPresenter().submitNewNumber(isRandomSelected, findViewById<EditText>(R.id.etFirst).text.toString(), findViewById<EditText>(R.id.etSecond).text.toString(), promotionCode)
        } else {
            messages.showMessage(this, "message.validation.fillEverything")
        }
    }

    /**
     * Clears both cards and both checkboxes; selectRandom and selectManual call it first, so at
     * most one card stays marked.
     */
    private fun resetSelection() {
        findViewById<ConstraintLayout>(R.id.layoutRandom).background = unselectedBackground
        findViewById<ConstraintLayout>(R.id.layoutSelect).background = unselectedBackground
        findViewById<CheckBox>(R.id.checkRandom).isChecked = false
        findViewById<CheckBox>(R.id.checkSelect).isChecked = false

    }

    private fun selectRandom() {
        resetSelection()
        findViewById<ConstraintLayout>(R.id.layoutRandom).background = selectedBackground
        findViewById<CheckBox>(R.id.checkRandom).isChecked = true
    }

    private fun selectManual() {
        resetSelection()
        findViewById<ConstraintLayout>(R.id.layoutSelect).background = selectedBackground
        findViewById<CheckBox>(R.id.checkSelect).isChecked = true
    }

    private fun setupListeners() {
        findViewById<ConstraintLayout>(R.id.layoutRandom).setOnClickListener { view: View ->
            selectRandom()
        }

        findViewById<ConstraintLayout>(R.id.layoutSelect).setOnClickListener { view: View ->
            selectManual()
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener { view: View ->
            handleNextClick(view)
        }

        // Checking a box does the same as tapping its card. Unchecking clears both choices, so
        // Next then shows the select prompt.
        findViewById<CheckBox>(R.id.checkRandom).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectRandom()
            } else {
                resetSelection()
            }
        }

        findViewById<CheckBox>(R.id.checkSelect).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectManual()
            } else {
                resetSelection()
            }
        }

        // 번호를 입력하기 시작하면 직접 선택으로 전환
        findViewById<EditText>(R.id.etFirst).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Switches to manual only on the first character typed while the other field is empty.
            // Typing "1" into an empty pair selects manual. A second digit (length 2), or a value
            // already in etSecond, leaves the choice alone, so a random choice made after typing
            // is kept. Whitespace-only text fails the trim check and is ignored.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim() != "") {
                    if (findViewById<EditText>(R.id.etFirst).text.length == 1 &&
                        findViewById<EditText>(R.id.etSecond).text.length == 0) {
                        selectManual()
                    }
                }
            }
        })

        findViewById<EditText>(R.id.etSecond).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Mirror of the watcher above with the two fields swapped.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim() != "") {
                    if (findViewById<EditText>(R.id.etSecond).text.length == 1 &&
                        findViewById<EditText>(R.id.etFirst).text.length == 0) {
                        selectManual()
                    }
                }
            }
        })
    }

    /**
     * Fills the promo field only with a non-null, non-empty stored value; otherwise the field
     * keeps what it holds.
     */
    private fun fillInviteCode() {
        val code = PreferenceKey.INVITE_CODE_MVNO.getString(this, "invite")
        if (code != "" && code != null) {
            findViewById<EditText>(R.id.etPromo).setText(code)
        }
    }

    /**
     * MessageLoader resolves each key into its view; the two number fields share one hint key.
     */
    private fun applyLabels() {
        var message = "mvno.signup.issue.subtitle"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvTitle))

        message = "mvno.signup.issue.random"
        messages.setMessage(this, message, findViewById<CheckBox>(R.id.checkRandom))

        message = "mvno.signup.issue.random.content"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvRandom))

        message = "mvno.signup.issue.subtitle"
        messages.setMessage(this, message, findViewById<CheckBox>(R.id.checkSelect))

        message = "mvno.signup.issue.label.numberPrimary"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvFirst))

        message = "mvno.signup.issue.label.numberSecondary"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvSecond))

        message = "mvno.signup.issue.holder.number4"
        messages.setEditHintMessage(this, message, findViewById<EditText>(R.id.etFirst))
        messages.setEditHintMessage(this, message, findViewById<EditText>(R.id.etSecond))

        message = "mvno.signup.promotion.label.promotion"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvPromo))

        message = "mvno.signup.promotion.holder.promotion"
        messages.setEditHintMessage(this, message, findViewById<EditText>(R.id.etPromo))

        message = "mvno.signup.promotion.content1"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvInfo))

        message = "mvno.signup.promotion.content2"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvInfo1))

        message = "mvno.signup.promotion.content3"
        messages.setMessage(this, message, findViewById<TextView>(R.id.tvInfo2))

        message = "label.next"
        messages.setMessage(this, message, findViewById<Button>(R.id.btnNext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_pick_number)

        // The presenter's constructor already calls onItem with itself, so this stores the same
        // instance again. Either way it is set before onResume or onDestroy call getPresenter().
        onItem(JoinNewNumberPresenterImpl(this, this, service))
        TokenManager.start(service, this)

        selectedBackground = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        unselectedBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the latest request so its callbacks no longer run against this destroyed
        // activity.
        getPresenter().dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Goes through the presenter back to onStart2, so listeners, labels and header are set up
        // again on every resume.
        getPresenter().onResult(this)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open; only a further press leaves the
        // screen.
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinNewNumber).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinNewNumber).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Initialised when the activity is constructed, so it is ready before any lifecycle callback
     * uses it.
     */
    private val messages = MessageLoader.DEFAULT

    /**
     * Called from the presenter's onResult on every resume. fillInviteCode rewrites the promo
     * field whenever a stored code exists, replacing anything typed earlier.
     */
    override fun onStart2() {
        setupListeners()
        applyLabels()
        fillInviteCode()

        /* 네비게이션 헤더 */
       NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, service)
        TokenManager.start(service, this)
    }

    override fun onItem(presenter: JoinNewNumberPresenter) {
        this.presenter = presenter
    }

    fun getPresenter(): JoinNewNumberPresenter {
        return presenter
    }

}
