/*
 * Screen for choosing a bank and entering an account number to verify the user's bank account,
 * with a side navigation drawer and an expandable guide. onCreate creates the presenter and
 * registers the token manager. On each onResume the view is handed to the presenter, which calls
 * back onStart2 to wire listeners, set texts and start the profile and verification loads. The
 * presenter then fills in the name and bank list or moves to another screen, and onDestroy cancels
 * its work.
 */
package com.welrania.coinshot.view.profile.verify.bank

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_verify_bank_account.*
import org.koin.android.ext.android.inject

class VerifyBankAccountActivity : AppCompatActivity(), VerifyBankView {

    /**
     * Labels and toasts all go through this shared loader, which the presenter's dispose also
     * disposes.
     */
    private val localizer = MessageLoader
    private val service: RetrofitService by inject()
    /**
     * Assigned through onItem, both from the presenter's init block and again in onCreate. It must
     * be set before onResume, which uses it.
     */
    lateinit var presenter: VerifyBankPresenter
        private set
    /**
     * Stays empty until the user picks an entry from the list given to showBankList, and the
     * register button treats empty as no bank chosen.
     */
    private var bankCode: String = ""
    /**
     * Only afterTextChanged acts, re-evaluating the register button after every edit.
     */
    private val textWatcher = object :TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            onAccountNumberChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    private fun setupRegisterButton(){
        btnRegister.setOnClickListener {
            // Both the chosen bank code and the trimmed account number must be non-empty. An input
            // of only spaces trims to empty, so it shows the required-fields toast instead of
            // submitting.
            if(bankCode == "" || bank_account_num_et.text.toString().trim() == ""){
                localizer.showRequiredAllToast(this)
            } else {
                Logger.log("button clicked")
                presenter.submitAccount(bankCode,bank_account_num_et.text.toString().trim())
            }
        }
    }

    private fun setupDetailLink(){
        // OR-ing in the underline flag keeps any paint flags already set.
        tvDetail.paintFlags = tvDetail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvDetail.setOnClickListener {
            // Each click toggles the guide: opening it turns the link grey, and closing it
            // restores the cerulean colour.
            if(guide_layout.visibility == View.VISIBLE){
                guide_layout.visibility = View.GONE
                tvDetail.setTextColor(ResourcesCompat.getColor(resources, R.color.cerulean, null))
            } else {
                guide_layout.visibility = View.VISIBLE
                tvDetail.setTextColor(ResourcesCompat.getColor(resources, R.color.grey9, null))
            }
        }
    }


    /**
     * Fills each label from a message key. The "1. ", "2. " and "3. " prefixes number the three
     * detail steps, and the third step takes a single sample parameter.
     */
    private fun applyTexts(){
        localizer.setMessage(this, "bank.account.verification", tvTitle)
        localizer.setMessage(this, "msg.accountVerification.inst1", tvContent1)
        localizer.setMessage(this, "msg.accountVerification.inst2", tvContent2)
        localizer.setMessage(this, "send.history.see.details", tvDetail)
        // tvWarn gets indices 0 and 1 of the same key in two calls, while tvDetail1 later gets
        // index 0 of inst3 and index 1 of inst4.
        localizer.setIndexedMessage(this, "msg.accountVerification.mustOwn", tvWarn, 0)
        localizer.setIndexedMessage(this, "msg.accountVerification.rejectIf", tvWarn, 1)
        localizer.setMessage(this, "coinshot.registered.name", tvNameTitle)
        localizer.setMessage(this, "label.bank", tvBankTitle)
        localizer.setMessage(this, "label.myAccountNumber", tvAccountNumTitle)
        localizer.setConditionalMessage(this, "msg.accountVerification.inst3", tvDetail1,"1. ", 0)
        localizer.setIndexedMessage(this, "msg.accountVerification.inst4",tvDetail1,1)
        localizer.prependMessage(this, "msg.accountVerification.inst5", tvDetail2, "2. ")
        localizer.setMessageWithParamsPrefix(this, "msg.accountVerification.inst6", tvDetail3, listOf("1234가나다"), "3. ")
        localizer.setMessage(this,"profile.label.verification", btnRegister)

    }

    private fun onAccountNumberChanged(){
        // Checks the untrimmed text, so spaces alone enable the button, and the click handler then
        // applies the trimmed check.
        btnRegister.isEnabled = bank_account_num_et.text.toString() != ""
    }

    override fun onBackPressed() {
        // An open END-side drawer is closed first, and back only leaves the screen once the drawer
        // is shut.
        if(drawerVerifyAccount.isDrawerOpen(GravityCompat.END)){
            drawerVerifyAccount.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun isProfileMode(): Boolean {
        // Defaults to false when the launching intent has no "isProfile" extra. The presenter
        // forwards this value to each screen it opens.
        return intent.getBooleanExtra("isProfile", false)
    }

    override fun close(){
        finish()
    }


    /**
     * Runs from presenter.onResult on every onResume, so each step here repeats whenever the
     * screen returns to the foreground. The two blank entries stand in until showBankList replaces
     * the adapter.
     */
    override fun onStart2() {
        bank_code_spinner.setAdapter(ArrayAdapter<String>(this,
            android.R.layout.simple_dropdown_item_1line,
            listOf(" "," ")))
        setupRegisterButton()
        setupDetailLink()
        applyTexts()
        bank_account_num_et.addTextChangedListener(textWatcher)
        val navigationView: NavigationView = navView
        NavigationHeaderBinder2.bind(navigationView, this, service)
        // Both loads start together, and their results arrive on the main thread through
        // showUserName, showBankList or a switch to another screen.
        presenter.loadUserProfile()
        presenter.loadAccountVerification()
    }

    override fun showUserName(name: String) {
        name_tv.text = name
    }

    override fun onItem(presenter: VerifyBankPresenter) {
        this.presenter = presenter
    }

    override fun showBankList(list: List<SpinnerData>) {
        // ArrayAdapter displays each entry by its toString.
        bank_code_spinner.setAdapter(ArrayAdapter<SpinnerData>(this,
            android.R.layout.simple_dropdown_item_1line, list))
        // The click position indexes this same list, and that entry's code becomes the bank code
        // sent on register.
        bank_code_spinner.setOnItemClickListener { _, _, position, _ ->
            bankCode = list[position].code
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_bank_account)
        // The presenter's init block already passes itself to onItem, so this assigns the same
        // instance again.
        onItem(VerifyBankPresenterImpl(this, this, service))
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        TokenManager.register(service, this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscriptions stops their callbacks from reaching this finished activity.
        presenter.dispose()
        TokenManager.unregister()
        RegisterCheck.clear()
    }


    override fun onResume() {
        super.onResume()
        // Hands this view to the presenter, which stores it and calls onStart2.
        presenter.onResult(this)
    }


}
