/*
 * Screen where the user picks a bank and enters an account number to start account verification,
 * with the loading and submitting done by a presenter. onCreate builds the presenter, and the
 * presenter's constructor hands itself back through onItem. onResume calls presenter.onResult,
 * which stores this view and calls onStart2, so the UI wiring and both loads run again on every
 * resume. The presenter answers through setUserName, showBankList and close. The chosen bank code
 * is kept in selectedBankCode; the spinner sets it and the register click reads it.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete.add

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner

import org.koin.android.ext.android.get

class VerifyBankAccountAddActivity : AppCompatActivity(), VerifyBankAccountAddView {

    /**
     * Assigned in onCreate and again through onItem from the presenter's constructor, with the
     * same instance both times; it must be set before onResume, because onStart2 calls into it.
     */
    lateinit var presenter: VerifyBankAccountAddPresenter
    override fun onItem(value: VerifyBankAccountAddPresenter) {
        presenter = value
    }

    private val textBinder: MessageLoader.Companion = MessageLoader
    private val retrofitService: RetrofitService by lazy { get<RetrofitService>() }

    /**
     * Stays empty until a bank is picked from the list given to showBankList; onRegisterClick
     * treats an empty code as no bank chosen.
     */
    private var selectedBankCode = ""

    override fun setUserName(name: String) {
        findViewById<TextView>(R.id.tvName).text = name
    }

    override fun onStart2() {
        // bank spinner
        val emptyList = arrayOf(" ", " ").asList()
        // Two blank entries give the spinner an adapter before the bank list arrives; showBankList
        // replaces this adapter.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emptyList)
        findViewById<MaterialBetterSpinner>(R.id.spinnerBank).setAdapter(adapter)

        // register button
        setupRegisterButton()

        // 송금 내역 상세 보기 토글
        setupDetailToggle()

        // i18n 텍스트 설정
        applyLabels()

        // 계좌번호 입력 리스너 (버튼 활성화)
        findViewById<EditText>(R.id.etAccountNumber).addTextChangedListener(accountNumberWatcher)

        // Navigation bar
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)

        // get userName
        presenter.loadUserName()

        // load account info
        presenter.loadAccountVerification()
    }

    override fun close() = finish()

    /**
     * Back first closes the end-side drawer if it is open; only a press with the drawer closed
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerVerifyAccount).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerVerifyAccount).closeDrawer(Gravity.END)
        } else
            super.onBackPressed()
    }

    /**
     * Replaces the placeholder adapter; the click listener indexes into this same list, so a
     * spinner position maps straight to a SpinnerData entry and its code.
     */
    override fun showBankList(list: List<SpinnerData>) {
        val adapter = ArrayAdapter<SpinnerData>(this, android.R.layout.simple_dropdown_item_1line, list)
        findViewById<MaterialBetterSpinner>(R.id.spinnerBank).setAdapter(adapter)
        findViewById<MaterialBetterSpinner>(R.id.spinnerBank).setOnItemClickListener { adapterView, view, i, l ->
            onBankSelected(list, adapterView, view, i, l)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_bank_account)

        // Built before onResume runs, so the presenter exists when onResult triggers onStart2.
        presenter = VerifyBankAccountAddPresenterImpl(this, this, retrofitService)

        // token manager
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's latest subscription and its message loader before the token
        // manager is detached.
        presenter.close()
        TokenManager.detach()
        RegisterCheck.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun setupRegisterButton() {
        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            onRegisterClick(it)
        }
    }

    /**
     * Needs both a selected bank and a trimmed, non-empty account number, and shows the same
     * required-fields toast if either is missing. The text is trimmed here but not in
     * updateRegisterEnabled, so an entry of only spaces enables the button and then ends in the
     * toast.
     */
    private fun onRegisterClick(it: View?) {
        if (selectedBankCode != "") {
            val accountNum = findViewById<EditText>(R.id.etAccountNumber).text.toString().trim()
            if (accountNum != "") {
                Logger.log("button clicked")
                // 은행 계좌 등록
                presenter.registerBankAccount(selectedBankCode, accountNum)
            } else
                textBinder.showRequiredAllToast(this)
        } else
            textBinder.showRequiredAllToast(this)
    }

    /**
     * Only the position i is used, to take the code from the list the adapter was built from.
     */
    private fun onBankSelected(list: List<SpinnerData>, adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        selectedBankCode = list[i].code
    }

    /**
     * Each call looks up a message key and writes the text into the given view.
     */
    private fun applyLabels() {
        // 상단 타이틀
        textBinder.setMessage(this, "bank.account.verification", findViewById(R.id.tvTitle))

        // 안내 문구
        textBinder.setMessage(this, "msg.accountVerification.inst1", findViewById(R.id.tvContent1))
        textBinder.setMessage(this, "msg.accountVerification.inst2", findViewById(R.id.tvContent2))

        // 송금 내역 상세 보기
        textBinder.setMessage(this, "send.history.see.details", findViewById(R.id.tvDetail))

        // 주의사항
        textBinder.setIndexedMessage(this, "msg.accountVerification.mustOwn", findViewById(R.id.tvWarn), 0)
        // tvWarn gets two messages from separate keys, placed at indices 0 and 1.
        textBinder.setIndexedMessage(this, "msg.accountVerification.rejectIf", findViewById(R.id.tvWarn), 1)

        // 사용자 이름
        textBinder.setMessage(this, "coinshot.registered.name", findViewById(R.id.tvNameTitle))

        // 제목 줄
        textBinder.setMessage(this, "label.bank", findViewById(R.id.tvBankTitle))
        textBinder.setMessage(this, "label.myAccountNumber", findViewById(R.id.tvAccountNumTitle))

        // 3단계 안내 목록 (번호 접두사 전달)
        textBinder.setConditionalMessage(this, "msg.accountVerification.inst3", findViewById(R.id.tvDetail1), "1. ", 0)
        textBinder.setIndexedMessage(this, "msg.accountVerification.inst4", findViewById(R.id.tvDetail1), 1)
        textBinder.prependMessage(this, "msg.accountVerification.inst5", findViewById(R.id.tvDetail2), "2. ")
        textBinder.setMessageWithParamsPrefix(this, "msg.accountVerification.inst6", findViewById(R.id.tvDetail3), listOf("1234예시"), "3. ")

        // 버튼
        textBinder.setMessage(this, "profile.label.verification", findViewById(R.id.btnRegister))
    }

    /**
     * Checks the register button again after every edit; the other two callbacks are left empty
     * because TextWatcher requires them.
     */
    private val accountNumberWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateRegisterEnabled()
        }
    }

    /**
     * The button is enabled as soon as the raw text is non-empty, and clearing the field disables
     * it again.
     */
    private fun updateRegisterEnabled() {
        val enabled = findViewById<EditText>(R.id.etAccountNumber).text.toString() != ""
        findViewById<Button>(R.id.btnRegister).isEnabled = enabled
    }

    /**
     * Adds the underline flag to the label's existing paint flags with a bitwise OR, so the other
     * flags stay as they were.
     */
    private fun setupDetailToggle() {
        val toggle = findViewById<TextView>(R.id.tvDetail)
        toggle.paintFlags = toggle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        toggle.setOnClickListener { onDetailToggleClick(it) }
    }

    /**
     * Any state other than VISIBLE, such as GONE or INVISIBLE, counts as collapsed, so a click
     * expands it. The label is grey9 while the details are open and cerulean when they are closed.
     */
    private fun onDetailToggleClick(it: View?) {
        val detail = findViewById<ConstraintLayout>(R.id.layoutDetail)
        if (detail.visibility == View.VISIBLE) {
            detail.visibility = View.GONE
            findViewById<TextView>(R.id.tvDetail).setTextColor(ResourcesCompat.getColor(resources, R.color.cerulean, null))
        } else {
            detail.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDetail).setTextColor(ResourcesCompat.getColor(resources, R.color.grey9, null))
        }
    }
}
