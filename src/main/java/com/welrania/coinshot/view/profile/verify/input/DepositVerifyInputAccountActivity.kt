/*
 * Collects a bank, an account number and an optional holder name for deposit account verification,
 * and hands them to the presenter, which does the network work and calls back to show the bank
 * list or leave the screen. onCreate builds the presenter, starts TokenManager and requests the
 * bank list. onResume hands the activity to presenter.onResult, which calls onStart2 back to bind
 * buttons, texts and the navigation header and, outside profile mode, to look up the current
 * verification state. The bank spinner records a choice only after a touch, so selectedBankCode
 * keeps its placeholder until the user picks one. onDestroy cancels pending requests and stops
 * TokenManager.
 */
package com.welrania.coinshot.view.profile.verify.input

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import java.util.ArrayList
import org.koin.android.ext.android.getKoin

class DepositVerifyInputAccountActivity : AppCompatActivity(), DepositVerifyInputView{
    lateinit var presenter: DepositVerifyInputPresenter
    /**
     * Called from the init block of DepositVerifyInputPresenterImpl, so presenter is already set
     * while onCreate is still constructing it.
     */
    override fun onItem(value: DepositVerifyInputPresenter) {
        presenter = value
    }
    /**
     * Starts at the same code as the placeholder row the bank list puts first, and onConfirmClick
     * refuses to submit while it is still there.
     */
    private var selectedBankCode: String = "000"
    /**
     * Set by a touch-up on the spinner and cleared after one selection is recorded, so the
     * selection event fired when the adapter is first attached finds it false and is ignored.
     */
    private var bankSelectionEnabled: Boolean = false
    private val strings = MessageLoader.DEFAULT
    /**
     * Resolved from Koin on first access, which happens in onCreate when the presenter is built;
     * SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    private val retrofitService: RetrofitService get() =  retrofitServiceLazy.value


    private fun onConfirmClick(v: View){
        // Bank and account number are required: the placeholder bank code or a blank trimmed
        // account shows the required-fields toast and sends nothing.
        if(selectedBankCode == "000" || findViewById<EditText>(R.id.etAccount).text.toString().trim() == ""){
            strings.showRequiredAllToast(this)
        } else {
            // A blank holder is sent as null instead of as text. isRecheck comes from the
            // launching intent and defaults to false.
            if(findViewById<EditText>(R.id.etHolder).text.toString().trim() == "") {
                presenter.submitVerification(
                    findViewById<EditText>(R.id.etAccount).text.toString().trim(),
                    this.selectedBankCode,
                    null,
                    this.intent.getBooleanExtra("isRecheck",false)
                )
            } else {
                presenter.submitVerification(
                    findViewById<EditText>(R.id.etAccount).text.toString().trim(),
                    this.selectedBankCode,
                    findViewById<EditText>(R.id.etHolder).text.toString().trim(),
                    this.intent.getBooleanExtra("isRecheck",false)
                )
            }
        }
    }

    // Only selections that follow a touch on the spinner are taken as the user's choice
    private fun onSpinnerTouch(v: View, event: MotionEvent): Boolean{
        if(event.action == MotionEvent.ACTION_UP){
            v.performClick()
            bankSelectionEnabled = true
        }
        // Returning false leaves the event to the spinner, so it still opens its drop-down after
        // the flag is set.
        return false
    }

    private fun bindTexts(){
        strings.setMessage(this, "verification.bankAccount.receive.input.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "verification.bankAccount.receive.input.description", findViewById(R.id.tvContent))
        strings.setMessage(this, "verification.bankAccount.receive.input.label.bank", findViewById(R.id.tvBank))
        strings.setMessage(this, "verification.bankAccount.receive.input.label.accountNumber", findViewById(R.id.tvAccount))
        strings.setMessage(this, "verification.bankAccount.receive.input.label.accountHolder", findViewById(R.id.tvHolder))
        strings.setMessage(this, "label.confirm", findViewById(R.id.btnOk))
    }

    private fun bindButtons(){
        findViewById<Button>(R.id.btnOk).setOnClickListener { v -> onConfirmClick(v)}
    }

    /**
     * Runs on every resume through presenter.onResult, so listeners and texts are bound again each
     * time the screen returns, and the verification status is fetched again unless the screen was
     * launched with isProfile.
     */
    override fun onStart2() {
        bindButtons()
        bindTexts()
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, retrofitService)
        if(!this.intent.getBooleanExtra("isProfile",false)){
            presenter.loadAccountVerification()
        }
    }

    override fun showBankList(list: ArrayList<CodeName>, text: String) {
        // Placeholder entry with code "000" stands for "nothing selected"
        list.add(0, CodeName("000",text, "","",""))
        // The adapter gets the same list that the placeholder was just added to, so spinner
        // positions and list indexes match.
        findViewById<Spinner>(R.id.spinnerBank).adapter = VerifyBankSpinnerAdapter(this, list)
        findViewById<Spinner>(R.id.spinnerBank).setOnTouchListener(
            { v: View, event: MotionEvent -> onSpinnerTouch(v,event) }
        )
        findViewById<Spinner>(R.id.spinnerBank).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (bankSelectionEnabled) {
                    // Because positions match the list, position 0 gives back the placeholder code
                    // again.
                    selectedBankCode = list[position].code!!
                    Logger.debug("bank : $selectedBankCode")
                    bankSelectionEnabled = false
                }
            }
        }
    }

    /**
     * The presenter reads this to forward the same flag to whichever screen it opens next.
     */
    override fun isProfileMode(): Boolean {
        return this.intent.getBooleanExtra("isProfile", false)
    }

    override fun close() {
        this.finish()
    }

    override fun onBackPressed(){
        // Back first closes the end-side drawer if it is open, and leaves the screen only when the
        // drawer is already closed.
        if (findViewById<DrawerLayout>(R.id.drawerDepositVerifyInputAccount).isDrawerOpen(Gravity.END)){
            findViewById<DrawerLayout>(R.id.drawerDepositVerifyInputAccount).closeDrawer(Gravity.END)
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_bank_verify_my_account)
        presenter = DepositVerifyInputPresenterImpl (this, this, retrofitService)
        // Paired with TokenManager.stop in onDestroy.
        TokenManager.start(retrofitService, this)
        presenter.loadBankList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every request the presenter still has in flight.
        this.presenter.cancelRequests()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this activity as the presenter's view, which in turn runs onStart2.
        presenter.onResult(this)

    }
}
