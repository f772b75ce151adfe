/*
 * Single-field editor that the basic-info screen opens for either email or phone. The type extra,
 * read in onCreate, selects the title keys and the keyboard type. On each resume, refreshUi binds
 * the labels, the listener and the navigation header again. Pressing the button returns the typed
 * text as "result" with RESULT_OK, but only when it is not blank.
 */
package com.welrania.coinshot.view.mobile.join.info.basicinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinBasicInfoEditActivity : AppCompatActivity() {

    private val service: RetrofitService by inject()
    private val strings = MessageLoader.DEFAULT

    /**
     * If the type extra is missing, this stays empty and applyLabels falls back to a plain text
     * keyboard.
     */
    private var editType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_edit_info)

        // Also started again in refreshUi on each resume.
        TokenManager.start(service, this)

        val type = intent.getStringExtra("type")
        if (type != null)
            editType = type
    }

    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stop()
    }

    fun refreshUi() {
        // ui
        bindClickListeners()

        applyLabels()

        // navigation header
        val header = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(header, this, service)

        TokenManager.start(service, this)
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            if (findViewById<EditText>(R.id.etInput).text.toString().trim() != "") {

                var intent = Intent()
                intent.putExtra("result", findViewById<EditText>(R.id.etInput).text.toString())
                setResult(Activity.RESULT_OK, intent)

                finish()
            } else {
                strings.showMessage(this, "message.validation.fillEverything")
            }
        }
    }

    /**
     * editType is appended to the message keys, e.g. "phone" reads mvno.signup.profile.edit.phone
     * and mvno.signup.profile.edit.label.phone.
     */
    private fun applyLabels() {
        // labels

        strings.setMessage(this, "mvno.signup.profile.edit." + editType, findViewById(R.id.tvTitle))

        strings.setMessage(this, "mvno.signup.profile.edit.label." + editType, findViewById(R.id.tvEditTitle))
        strings.setMessage(this, "mvno.signup.profile.edit.button", findViewById(R.id.btnNext))

        // Phone gets a number keypad, email the email-address text variation, and any other type
        // plain text.
        if (editType == "phone")
            findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_NUMBER
        else if (editType == "email")
            findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else
            findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_TEXT

    }

    /**
     * Same drawer-first back handling as the basic-info screen; leaving this way sets no result,
     * so the caller keeps its current value.
     */
    override fun onBackPressed() {

        var drawerLayout = findViewById<DrawerLayout>(R.id.drawerMobileJoinBasicInfoEdit)
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

}
