/*
 * Collects number-porting details and passes them to the presenter: current carrier, phone number,
 * birth date, USIM value and an optional promo code. onCreate builds MoveVerifyPresenterImpl and
 * starts the token manager, and each onResume hands the activity to presenter.onResult. onStart2
 * wires the clicks and texts, fills in the stored invite code and asks the presenter for providers
 * through getMvno. showPhoneProviders fills the carrier spinner, the birth field formats itself as
 * the user types, and goNext closes the screen.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinMoveVerifyActivity : AppCompatActivity(), MoveVerifyView {

    // DI
    private val retrofitService: RetrofitService by inject()

    /**
     * A touch on the spinner sets this and the next selection clears it, so only picks the user
     * makes change companyCode.
     */
    private var spinnerTouched: Boolean = false
    /**
     * Stays empty until the user picks a carrier, and the Next button will not submit while it is
     * empty.
     */
    private var companyCode: String = ""
    /**
     * Is 1 after a delete key press and 0 otherwise; the birth-date watcher reads it to skip
     * formatting once, then resets it.
     */
    private var deleteFlag = 0
    lateinit var presenter: MoveVerifyPresenter
    override fun onItem(item: MoveVerifyPresenter) { presenter = item }

    private val textBinder = MessageLoader

    override fun onStart2() {
        setupClickListeners()
        bindTexts()
        prefillInviteCode()
        presenter.getMvno()
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    /**
     * Fills the promo field only when the stored invite code is non-null and non-empty.
     */
    private fun prefillInviteCode() {
        val inviteCode = PreferenceKey.INVITE_CODE_MVNO.getString(this, "invite")
        if (inviteCode != null && inviteCode != "")
            findViewById<EditText>(R.id.etPromo).setText(inviteCode)
    }

    private fun bindTexts() {
        // Underlines the provider-info label by adding the flag to its existing paint flags rather
        // than replacing them.
        findViewById<TextView>(R.id.tvCompanyInfo).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        textBinder.setMessage(this, "mvno.signup.moveVerify.title", findViewById<TextView>(R.id.tvTitle))
        textBinder.setMessage(this, "mvno.signup.moveVerify.label.currentProvider", findViewById<TextView>(R.id.tvCompany))
        textBinder.setMessage(this, "mvno.signup.moveVerify.label.providerInfo", findViewById<TextView>(R.id.tvCompanyInfo))
        textBinder.setMessage(this, "mvno.signup.moveVerify.label.phoneNumber", findViewById<TextView>(R.id.tvNumber))
        textBinder.setMessage(this, "mvno.signup.moveVerify.label.birth", findViewById<TextView>(R.id.tvBirthTitle))
        textBinder.setMessage(this, "mvno.signup.moveVerify.accountNumber", findViewById<TextView>(R.id.tvUsimTitle))
        textBinder.setMessage(this, "mvno.signup.moveVerify.label.usim.find", findViewById<Button>(R.id.btnSerial))
        textBinder.setMessage(this, "mvno.signup.promotion.label.promotion", findViewById<TextView>(R.id.tvPromo))
        textBinder.setEditHintMessage(this, "mvno.signup.promotion.holder.promotion", findViewById<EditText>(R.id.etPromo))
        textBinder.setMessage(this, "mvno.signup.promotion.content1", findViewById<TextView>(R.id.tvInfo))
        textBinder.setMessage(this, "mvno.signup.promotion.content2", findViewById<TextView>(R.id.tvInfo1))
        textBinder.setMessage(this, "mvno.signup.promotion.content3", findViewById<TextView>(R.id.tvInfo2))
        textBinder.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))

        // Removing the watcher before adding it keeps exactly one birth-date watcher attached even
        // when bindTexts runs again.
        findViewById<EditText>(R.id.etBirth).removeTextChangedListener(birthDateWatcher)
        findViewById<EditText>(R.id.etBirth).addTextChangedListener(birthDateWatcher)
    }

    /**
     * Inserts slashes into the birth date as the user types forward: the fourth digit turns 1990
     * into 1990/, and the seventh character turns 1990/01 into 1990/01/.
     */
    private val birthDateWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) { }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Null 체크
            if (s == null) return
            if (s.toString() != "") {
                // The key listener is set again on each non-empty change; it only records deletes,
                // and it returns false so the key still reaches the field.
                findViewById<EditText>(R.id.etBirth).setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                        // 삭제 flag 설정
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN)
                            deleteFlag = 1
                        // 삭제 중에 다시 text change listener 호출 따라서, flag remove 하지 않음
                        return false
                    }
                })
                // Skipping after a delete (by key, or a soft keyboard's shorter text) lets the user
                // remove a slash. Deleting from "1990/" leaves length 4, which would otherwise add
                // the slash back.
                if (deleteFlag == 0 && count >= before) {
                    // addTextChangedListener 무한 루프 방지
                    findViewById<EditText>(R.id.etBirth).removeTextChangedListener(this)
                    var inputText: String = findViewById<EditText>(R.id.etBirth).text.toString()
                    val lastChar: Int = inputText.length
                    // Lengths 4 and 7 mark the end of the year and the end of the month in the
                    // year/month/day layout these slashes produce.
                    if (lastChar == 4 || lastChar == 7) {
                        inputText += "/"
                        // length 한 번 더 설정 (기존 string length + 1)
                        findViewById<EditText>(R.id.etBirth).setText(inputText)
                        // Moves the cursor to the end so typing continues after the inserted
                        // slash.
                        findViewById<EditText>(R.id.etBirth).setSelection(findViewById<EditText>(R.id.etBirth).text.toString().length)
                    }
                    // listener 등록
                    findViewById<EditText>(R.id.etBirth).addTextChangedListener(this)
                } else
                    deleteFlag = 0
            }
        }
    }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnSerial).setOnClickListener {
            ActivityNavigator.startPage(this, MobileJoinSerialActivity::class.java)
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Submits only when a carrier is chosen and the number, birth date and USIM are
            // non-blank after trimming; the promo code is optional.
            if (companyCode != "" &&
                findViewById<EditText>(R.id.etNumber).text.toString().trim()!= "" &&
                findViewById<EditText>(R.id.etBirth).text.toString().trim() != "" &&
                findViewById<EditText>(R.id.etUsim).text.toString().trim() != "") {

                // The trimmed promo code is passed as it is, so a blank field sends an empty
                // string.
                val invite = findViewById<EditText>(R.id.etPromo).text.toString().trim()
                presenter.submitMoveVerify(
                    companyCode,
                    findViewById<EditText>(R.id.etNumber).text.toString().trim(),
                    findViewById<EditText>(R.id.etUsim).text.toString().trim(),
                    findViewById<EditText>(R.id.etBirth).text.toString().trim(),
                    invite
                    )
            }
            else {
                textBinder.showMessage(this, "message.validation.fillEverything")
            }
        }
    }

    /**
     * Finishing returns to whatever activity lies beneath this one on the back stack.
     */
    override fun goNext() {
        finish()
    }

    /**
     * Back closes the end-side drawer first and leaves the screen only once the drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinMoveVerify).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinMoveVerify).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_verify_phone)
        presenter = MoveVerifyPresenterImpl(this, this, retrofitService)
        TokenManager.start(retrofitService, this)
    }

    /**
     * presenter.dispose and TokenManager.stop pair with the presenter creation and the start in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Changes the given list by inserting a blank placeholder at index 0, so list positions match
     * spinner positions and the first selection names no carrier.
     */
    override fun showPhoneProviders(list : ArrayList<CodeName>) {
        list.add(0, CodeName("", "", "", "", ""))
        // Resetting the code means that neither the placeholder selection nor a choice from an
        // earlier list can pass the Next check.
        companyCode = ""
        Logger.log("company : $companyCode")
        val spinnerAdapter = MobileCompanySpinnerAdapter(this, list)
        findViewById<Spinner>(R.id.spinnerCompany).setAdapter(spinnerAdapter)
        // Returning false leaves the touch to the spinner's own handling, so the dropdown still
        // opens.
        findViewById<Spinner>(R.id.spinnerCompany).setOnTouchListener(View.OnTouchListener { v, event ->
            spinnerTouched = true
            false
        })
        findViewById<Spinner>(R.id.spinnerCompany).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // Selections that fire without a touch first, such as the one after the adapter is
                // set, are ignored.
                if (spinnerTouched) {
                    // Reads from the same list that was given to the adapter, so pos 0 gives the
                    // placeholder's code.
                    companyCode = list[pos].code!!
                    Logger.log("company : $companyCode")
                    spinnerTouched = false
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        })
    }

    companion object {

    }
}
