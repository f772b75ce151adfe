/*
 * Screen where a user requests a password reset using an identity card number, a birth date and a
 * name, acting as the view for FindPwdIdPresenterImpl. onCreate builds the presenter. Each
 * onResume calls presenter.onResult, which calls back onStart2 to install the number filter, the
 * button listener, the labels, the birth date watcher and the navigation header. The reset button
 * trims the fields and passes them to the presenter.
 */
package com.welrania.coinshot.view.login.findpwd.id

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import java.util.regex.Pattern
import org.koin.android.ext.android.inject

/**
 * 비밀번호 찾기
 */
class FindPwdIdActivity : AppCompatActivity(), FindPwdIdView {
    lateinit var presenter: FindPwdIdPresenter
    override fun onItem(item: FindPwdIdPresenter) { presenter = item }

    private val retrofitServiceLazy: RetrofitService by inject()

    private val textLocalizer = MessageLoader.DEFAULT

    // Only letters and digits are accepted in the ID number field
    private val alphanumericFilter = InputFilter { source, _, _, _, _, _ -> filterAlphanumeric(source) }

    /**
     * Called for each insertion. matches() requires the whole inserted chunk to fit the pattern.
     * Returning null keeps the input as typed, and the other return drops the entire chunk. So
     * typing "7" or pasting "AB12" is kept, while pasting "AB-12" inserts nothing. A deletion
     * arrives as an empty chunk, which matches, so it passes.
     */
    private fun filterAlphanumeric(source: CharSequence): CharSequence? {
        val ps = Pattern.compile("[a-zA-Z0-9]*$")

        if (!ps.matcher(source).matches()) {
            return ""
        }

        return null
    }

    private val birthDateWatcher = BirthDateTextWatcher()

    // Set to 1 when the delete key was pressed, so the next change does not add a separator
    var backspaceFlag = 0

    // Appends "/" after the year and the month while the birth date is typed
    private inner class BirthDateTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Example: typing "1990" reaches length 4, so the text becomes "1990/" with the cursor at
         * the end. Typing "05" then reaches length 7 and gives "1990/05/". Deleting that "/" gives
         * before 1 and count 0, so no separator is added back.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s == null || s.toString() == "") return
            // The delete-key listener is installed again on every change; setOnKeyListener
            // replaces the earlier one. Returning false lets the key event still reach the field.
            findViewById<MaterialEditText>(R.id.findPwdIdBirth).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    backspaceFlag = 1
                }
                false
            }

            // count >= before holds for insertions and for replacements of the same length. A pure
            // deletion has count 0 and before > 0.
            if (backspaceFlag == 0 && count >= before) {
                // The watcher is removed before setText so that its own edit does not call
                // onTextChanged again, and it is added back afterwards.
                findViewById<MaterialEditText>(R.id.findPwdIdBirth).removeTextChangedListener(this)
                val length = findViewById<MaterialEditText>(R.id.findPwdIdBirth).text.toString().length
                if (length == 4 || length == 7) {
                    findViewById<MaterialEditText>(R.id.findPwdIdBirth).setText(findViewById<MaterialEditText>(R.id.findPwdIdBirth).text.toString() + "/")
                    // Moves the cursor to the end of the new text so that typing continues after
                    // the separator.
                    findViewById<MaterialEditText>(R.id.findPwdIdBirth).setSelection(findViewById<MaterialEditText>(R.id.findPwdIdBirth).text.toString().length)
                }
                findViewById<MaterialEditText>(R.id.findPwdIdBirth).addTextChangedListener(this)
            } else {
                // A deletion, or a change that follows a delete key press, adds no separator and clears the flag
                // for the next one.
                backspaceFlag = 0
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    private fun bindInputs() {
        // Assigning filters replaces the whole array, so repeated onStart2 runs leave exactly one
        // filter.
        findViewById<MaterialEditText>(R.id.findPwdIdNumber).filters = arrayOf(alphanumericFilter)

        findViewById<Button>(R.id.btnReset).setOnClickListener { onResetClicked() }
    }

    private fun onResetClicked() {
        var middleName: String? = findViewById<MaterialEditText>(R.id.findPwdIdMiddleName).text.toString().trim()
        PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)

        // Only the middle name turns into null when it is blank after trimming. The other fields
        // are passed as trimmed strings, even when empty.
        if (middleName == "") {
            middleName = null
        }

        presenter.submitIdentityInfo(findViewById<MaterialEditText>(R.id.findPwdIdNumber).text.toString().trim(),
                findViewById<MaterialEditText>(R.id.findPwdIdBirth).text.toString().trim(),
                findViewById<MaterialEditText>(R.id.findPwdIdFirstName).text.toString().trim(),
                findViewById<MaterialEditText>(R.id.findPwdIdLastName).text.toString().trim(),
                middleName)
    }

    private fun applyLabels() {
        textLocalizer.setMessage(this, "pwdResetRequestPage.title", findViewById<TextView>(R.id.tvTitle))
        textLocalizer.setMessage(this, "pwdResetRequestPage.title", findViewById<Button>(R.id.btnReset))

        // The "* " prefix goes on the number, birth date, last name and first name labels. The
        // middle name label is set without it, matching the null the presenter accepts for that
        // field.
        textLocalizer.prependMessage(this, "label.idCardNumber", findViewById<TextView>(R.id.tvId), "* ")
        textLocalizer.prependMessage(this, "label.birth", findViewById<TextView>(R.id.tvDate), "* ")
        textLocalizer.setMessage(this, "label.birth.exam", findViewById<TextView>(R.id.tvDateEx))
        textLocalizer.prependMessage(this, "label.lastName", findViewById<TextView>(R.id.tvSurname), "* ")
        textLocalizer.prependMessage(this, "label.firstName", findViewById<TextView>(R.id.tvFirstName), "* ")
        textLocalizer.setMessage(this, "label.middleName", findViewById<TextView>(R.id.tvMiddleName))
    }

    override fun onStart2() {
        bindInputs()
        applyLabels()
        // onStart2 runs on every resume, so the watcher is removed before it is added to keep a
        // single registration.
        findViewById<MaterialEditText>(R.id.findPwdIdBirth).removeTextChangedListener(birthDateWatcher)
        findViewById<MaterialEditText>(R.id.findPwdIdBirth).addTextChangedListener(birthDateWatcher)
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitServiceLazy)
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.findPwdIdDrawerViewID).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.findPwdIdDrawerViewID).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_reset_password_idcard)
        presenter = FindPwdIdPresenterImpl(this, this, retrofitServiceLazy)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        textLocalizer.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter, which calls onStart2 to bind the screen on each
        // resume.
        presenter.onResult(this)
    }
}
