/*
 * Runs a full-width popup form for adding a new international transfer recipient or editing one
 * passed in the "recipient" intent extra, covering country, transfer type, bank, branch,
 * relationship and a list of method-specific fields. The presenter drives the flow: it calls back
 * into showSpinnerItems, showSpinnerData, showBankList, showBranches, showBanks and
 * showRemittanceFormats to fill each control, and each user choice calls the presenter again for
 * the next level. The cached lists, remittanceMethodSeq, recipientSeq and loadPhase are shared
 * across these callbacks, and the branch id and name and the relationship code are kept in the
 * "recipient" shared preferences. Because the lists arrive asynchronously, edit mode waits on
 * LiveData flags and posts spinner selections with a 200 ms delay. Touch flags separate user picks
 * from programmatic setSelection calls, so only real user picks trigger presenter requests.
 */
package com.welrania.coinshot.view.international.first.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.dialog.MetrobankModalDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.first.add.spinner.BankSpinnerAdapter
import com.welrania.coinshot.view.international.first.add.spinner.InternationalBankSpinnerAdapter
import com.welrania.coinshot.view.international.first.add.spinner.RecipientFormAdapter
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import kotlinx.android.synthetic.main.activity_international_add_recipient.*
import org.koin.android.ext.android.inject
import java.util.Locale

class AddRecipientActivity : AppCompatActivity(), AddRecipientView {


    /**
     * Assigned in onCreate to a RecipientPresenter and replaceable through onItem; any use before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AddRecipientPresenter
    override fun onItem(item: AddRecipientPresenter) { presenter = item }
    private val retrofitLazy: RetrofitService by inject()
    private val labelManager = MessageLoader
    /**
     * Null for a fresh add; set from the edited recipient's seq in fillFromRecipient and handed to
     * onBranchSelected and RecipientFormAdapter.
     */
    private var recipientSeq: Int? = null
    /**
     * Matched in onActivityResult to recognise the result coming back from SearchBranchActivity.
     */
    private val branchRequestCode: Int = 100
    /**
     * Shared preferences file holding branch_id, branch_name and relationship; fillFromRecipient
     * also reads its isChanged flag.
     */
    private val prefsName = "recipient"
    /**
     * Set true once showBranches runs and never reset; together with branchSelected it decides
     * whether btnAdd may submit.
     */
    private var branchAvailable: Boolean = false
    private var branchSelected: Boolean = false
    /**
     * Each touch flag is set by the spinner's touch listener and cleared after the matching
     * onItemSelected handles it, so selections made in code are ignored.
     */
    private var bankSpinnerTouched: Boolean = false
    private var bankList: List<Bank>? = null
    private var typeList: List<SpinnerData>? = null
    private var relationList: List<Bank>? = null
    private var relationSpinnerTouched: Boolean = false
    private var countryCode: String = ""
    /**
     * Seq of the currently chosen bank entry, falling back to 0 when the entry's seq is null; it
     * is sent to the presenter and to SearchBranchActivity.
     */
    private var remittanceMethodSeq: Int = 0
    /**
     * Both flags are reset to false in onStart2 and set true when the bank and type lists arrive,
     * which wakes the observers registered in fillFromRecipient.
     */
    private var bankListLoaded = MutableLiveData<Boolean>()
    private var typeListLoaded = MutableLiveData<Boolean>()
    private var typeSpinnerTouched: Boolean = false
    /**
     * 0 for a fresh add, and set to 1 at the end of fillFromRecipient; it gates auto-selection in
     * showSpinnerData and is passed to the presenter and the form adapter.
     */
    private var loadPhase = 0



    /**
     * Mode 0 is MODE_PRIVATE; apply() writes asynchronously, so a later read in this process still
     * sees the new values.
     */
    private fun saveBranchPref(code : String, name : String) {
        Logger.debug("save branch pref called! : code : $code, name : $name")
        // 적용
        getSharedPreferences(prefsName, 0).edit().apply {
            putString("branch_id", code)
            putString("branch_name", name)
            apply()
        }


    }

    /**
     * Overwrites only the relationship key; callers pass an empty string when no code is
     * available.
     */
    private fun saveRelationshipPref(code : String) {
        getSharedPreferences(prefsName, 0).edit().apply {
            putString("relationship", code)
            apply()
        }
    }

    //bank 선택
    private fun selectBank(bankName: String){
        // Matches by display name, not code, and posts the selection 200 ms later on the main
        // looper. The touch flag is not set by this call, so the bank listener ignores it. If
        // several entries share a name, each match posts a selection and the last one posted wins.
        Logger.debug("set spinner bankList : $bankList")
        bankList?.let{bankList ->
            Logger.debug("bankList : $bankList")
            Logger.debug("bank text : $bankName")


            for (i in bankList.indices) {
                if (bankList[i].name == bankName) {
                    Handler(Looper.getMainLooper()).postDelayed({bankSpinner.setSelection(i) },200)
                    Logger.debug("bank spinner selection : $i, $bankName")
                }
            }
        }
    }

    private fun setupClickListeners() {
        btnBack.setOnClickListener { finish() }

        //cancel
        btnCancel.setOnClickListener {
            presenter.fetchBanks()
            finish()
        }

        //Btn Transfer
        btnAdd.setOnClickListener{
            // Example: showBranches has run but no OK result has come back from
            // SearchBranchActivity, so branchSelected is false and the required-fields toast is
            // shown instead of submitting.
            if (branchAvailable && !branchSelected) {
                labelManager.showRequiredAllToast(this)
            }else {
                Logger.debug("flag : $loadPhase")
                // Passes the chosen method seq, the current phase and recipientSeq, which stays
                // null when the recipient is new.
                presenter.onBranchSelected(remittanceMethodSeq, loadPhase , recipientSeq)

            }
        }
    }

    /**
     * Matches by relationship code; if relationList is still null nothing is selected and only a
     * log line is written, and showBanks calls this again once the list is set.
     */
    private fun selectRelation(relationCode : String){
        relationList?.let { relationList ->
            for (i in relationList.indices) {
                if (relationList[i].code == relationCode) {
                    Handler(Looper.getMainLooper()).postDelayed({htmlRelationshipSpinner.setSelection(i) },200)
                    Logger.debug("relation spinner selection : $i, $relationCode")
                }

            }

        } ?: Logger.debug("no relation list : $relationCode")
    }

    private fun setupWindow() {
        // Copies the current attributes, then stretches the window to full width with wrapped
        // height and applies a popup animation style.
        val params: WindowManager.LayoutParams = window.attributes
        params.copyFrom(window.attributes)
        params.width  = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        this.window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
    }

    /**
     * Each key is resolved to display text by MessageLoader and written into the given view.
     */
    private fun applyLabels() {
        labelManager.setSpinnerHintMessage(this, "label.select", countrySpinner)
        labelManager.setMessage(this, "label.recipientInfo", tvTitle)
        labelManager.setMessage(this, "transfer.label.country", tvCountry)
        labelManager.setMessage(this, "label.bankOrPickup", tvType)
        labelManager.setMessage(this, "label.branchName", tvBranch)

        labelManager.setMessage(this, "btn.cancel", btnCancel)
        labelManager.setMessage(this, "btn.transfer", btnAdd)

        labelManager.setMessage(this, "label.relationship", tvRelation)
    }

    /**
     * Matches by code against typeList, whose index 0 is the blank placeholder inserted by
     * showSpinnerData, so an empty code selects that placeholder.
     */
    private fun selectType(typeCode : String) {

        Logger.debug("set spinner typeList : $typeList")
        typeList?.let{typeList ->
            Logger.debug("typeList : $typeList")
            Logger.debug("type code : $typeCode")

            for (i in typeList.indices) {
                if (typeList[i].code == typeCode) {
                    Handler(Looper.getMainLooper()).postDelayed({ typeSpinner.setSelection(i) },200)
                    Logger.debug("type spinner selection : $i, $typeCode")
                }

            }
        }
    }

    private fun showLoadingDialog(){
        // The dialog closes itself after 2000 ms if still showing, whatever state loading has
        // reached.
        val handler = Handler()

        val loadingDialog = LoadingDialog(this, R.style.DialogTransparent)
        loadingDialog.show()

        handler.postDelayed({
            if(loadingDialog.isShowing){
                loadingDialog.dismiss()
            }
        }, 2000)
    }

    /**
     * Used for a fresh add: sets the submit label and keeps the phase at 0.
     */
    private fun resetTransferLabel(){

        labelManager.setMessage(this, "label.transfer", btnAdd)
        loadPhase = 0
    }

    /**
     * Fills the form from an existing recipient. When the isChanged preference is true, only the
     * branch name is restored from preferences and none of the recipient's other fields are
     * applied; in both cases loadPhase ends as 1.
     */
    private fun fillFromRecipient(recipient : Recipient ){

        val sharedPref = getSharedPreferences(prefsName, 0)
        val prefEdit = sharedPref.edit()

        val isBranchChanged = sharedPref.getBoolean("isChanged", false)
        Logger.debug("branch is changed : $isBranchChanged")

        //branch 가 변경되었음. shared preference 의 값을 가져와서 출력함.
        if(isBranchChanged) {
            htmlBranchName.text = sharedPref.getString("branch_name", "")
        } else { //branch 가 변경되지 않았음.

            this.htmlBranchName.text = recipient.branch_name
            // Seeds the preferences with the recipient's branch so they match the branch name
            // shown until SearchBranchActivity returns a different one.
            prefEdit.run {
                putString("branch_id", recipient.branch_id)
                putString("branch_name", recipient.branch_name)
                apply()
            }

            // relationship
            if(recipient.relationship.trim() != "") {
                // Only a non-blank relationship is stored here; for a blank one, showBanks writes
                // the first list entry's code as the default instead.
                prefEdit.run {
                    putString("relationship", recipient.relationship)
                    apply()
                }
                selectRelation(recipient.relationship)
            }

            if(recipient.branch_name.trim() != "") {
                Logger.debug("branch not null")
                // A recipient that already has a branch counts as selected, so btnAdd does not
                // demand a branch search.
                branchSelected = true
            }

            remittanceMethodSeq = recipient.remittance_method_seq
            recipientSeq = recipient.seq
            // Requests methods and spinner data for the recipient's country and transfer type
            // before registering the observers that select the saved values.
            presenter.getRemittanceMethod(recipient.country)

            presenter.loadSpinnerData(recipient.country, recipient.transfer_type)

            presenter.updateRecipient(remittanceMethodSeq, recipient)

            labelManager.setMessage(this, "btn.transfer", btnAdd)
            labelManager.setMessage(this, "country." + recipient.country, countrySpinner)
            labelManager.setMessage(this, "transfer.label." + recipient.transfer_type.lowercase(Locale.getDefault()), tvBank)

            // LiveData delivers the current value on registration and on every later change,
            // including the false written in onStart2; only a true value triggers the selection.
            typeListLoaded.observe(this, { typeListLoaded ->
                if (typeListLoaded) {
                    selectType(recipient.transfer_type)
                }
            } )

            bankListLoaded.observe(this, { bankLoaded ->
                if (bankLoaded) {
                    selectBank(recipient.bank_name)
                }
            } )

        }

        // Runs in both branches, including when isChanged is true.
        loadPhase = 1
    }

    private fun loadRecipientFromIntent(){

        // An intent without extras counts as a fresh add.
        val recipient = if (intent.extras == null) null else intent.extras!!.get("recipient") as Recipient
        Logger.debug("add recipient : $recipient")
        if(recipient == null){ //fresh adding
            resetTransferLabel()

        }else{ //add from existing


            fillFromRecipient(recipient)
        }
    }

    /**
     * Fills the relationship spinner, not a bank spinner, and shows its label and icon.
     */
    override fun showBanks(list: List<Bank>) {
        relationList = list.toMutableList()
        tvRelation.visibility = View.VISIBLE
        htmlRelationshipSpinner.visibility = View.VISIBLE
        htmlRelationshipSpinnerIcon.visibility = View.VISIBLE

        val adapter = BankSpinnerAdapter(this, list.toMutableList())
        htmlRelationshipSpinner.adapter = adapter

        // default 값 저장
        val editRecipient = intent.getSerializableExtra("recipient") as Recipient?
        if (editRecipient == null || editRecipient.relationship.trim() == "") {
            list.firstOrNull()?.code?.let{code ->
                saveRelationshipPref(code)
            } ?: saveRelationshipPref("")
        }

        // Selects the saved relationship again now that relationList is set, since an earlier call
        // from fillFromRecipient may have found it null.
        if (intent.getSerializableExtra("recipient") != null) {
            val recipient = intent.getSerializableExtra("recipient") as Recipient
            selectRelation(recipient.relationship)
        }

        // Returning false leaves the touch to the spinner, so it still opens its dropdown.
        htmlRelationshipSpinner.setOnTouchListener { v, event ->
            relationSpinnerTouched = true
            false
        }
        htmlRelationshipSpinner.onItemSelectedListener = object:
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a user pick stores the code; the delayed selection from selectRelation
                // leaves the preference as it is.
                if(relationSpinnerTouched) {
                    list[position].code?.let{code ->
                        saveRelationshipPref(code)
                    } ?: saveRelationshipPref("")
                    relationSpinnerTouched = false

                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun showSpinnerData(country : String, list: MutableList<SpinnerData>) {
        // Inserts a blank placeholder at index 0, which mutates the caller's list. Example: [BANK]
        // becomes ["", BANK], size 2, meaning exactly one real type.
        list.add(0, SpinnerData("", ""))
        typeList = list
        tvType.visibility = View.VISIBLE
        typeSpinner.visibility = View.VISIBLE
        htmlBankBranchSpinnerIcon.visibility = View.VISIBLE

        // Observers run synchronously here, but selectType posts its selection 200 ms later, so
        // the selection lands after the adapter is assigned below.
        typeListLoaded.setValue(true)

        //list에 따라 adapter 생성
        val adapter = InternationalBankSpinnerAdapter(this,  list)
        typeSpinner.adapter = adapter

        // Auto-selection applies only to a fresh add; in edit mode the type comes from selectType.
        if (list.size == 2 && loadPhase == 0) {
            val spinnerData = list[1]

            typeSpinner.setSelection(1)

            htmlRecipientList.visibility = View.GONE
            tvBranch.visibility = View.GONE
            htmlLoadingLayout.visibility = View.GONE

            presenter.fetchBanks()
            presenter.loadSpinnerData(country, spinnerData.code)

            bankSpinner.setSelection(0)
            var label = "international.transfer.type." + spinnerData.code
            labelManager.setMessage(this, label, tvBank)

            // The Philippines plus BANK combination additionally opens MetrobankModalDialog.
            if(country == "PH" && spinnerData.code == "BANK") {
                MetrobankModalDialog(this).show()
            }
        }

        typeSpinner.setOnTouchListener { v, event ->
            typeSpinnerTouched = true
            false
        }

        typeSpinner.onItemSelectedListener = object:
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking the placeholder at index 0 also runs this and passes an empty code to
                // loadSpinnerData.
                if(typeSpinnerTouched){
                    val spinnerData = list[position]
                    htmlRecipientList.visibility = View.GONE
                    tvBranch.visibility = View.GONE
                    htmlLoadingLayout.visibility = View.GONE

                    presenter.fetchBanks()
                    presenter.loadSpinnerData(country, spinnerData.code)
                    bankSpinner.setSelection(0)
                    hideProgress()
                    var label = "international.transfer.type." + spinnerData.code
                    labelManager.setMessage(applicationContext, label, tvBank)

                    if(country == "PH" && spinnerData.code == "BANK") {
                        MetrobankModalDialog(this@AddRecipientActivity).show()
                    }
                    typeSpinnerTouched = false
                }


            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The flags are reset before anything else so that observers registered later in
     * loadRecipientFromIntent start from false. The edited recipient's method is requested early,
     * and loadRecipientFromIntent runs last, after the listeners and labels are in place.
     */
    override fun onStart2() {
        bankListLoaded.setValue(false)
        typeListLoaded.setValue(false)

        if (intent.getSerializableExtra("recipient") != null) {
            val recipient = intent.getSerializableExtra("recipient") as Recipient

            presenter.selectBank(recipient.remittance_method_seq)
        }

        setupWindow()
        setupClickListeners()
        applyLabels()
        presenter.onRefresh()
        presenter.onSubmit()
        loadRecipientFromIntent()
    }

    /**
     * Returns the country spinner; likewise getBranchSpinner returns typeSpinner and
     * getRecipientSpinner returns bankSpinner.
     */
    override fun getBankSpinner(): MaterialBetterSpinner {
        return countrySpinner
    }

    override fun showMessage(s: String) {
        htmlErrorMessage.visibility = View.VISIBLE
        htmlErrorMessage.text = s
    }

    /**
     * Shows the method-specific input fields in a RecyclerView backed by RecipientFormAdapter,
     * then shows the loading dialog for two seconds.
     */
    override fun showRemittanceFormats(data: List<RemittanceFormat>, recipient: Recipient?) {
        htmlRecipientList.visibility = View.VISIBLE
        val linearLayoutManager : LinearLayoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return true
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

            // An IndexOutOfBoundsException during layout is logged and swallowed, so that pass
            // simply leaves the children unlaid.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    //catch error here
                    Log.e("Debug", "IndexOutOfBoundsException")
                }
            }


        }

        htmlRecipientList.isNestedScrollingEnabled = false
        htmlRecipientList.layoutManager = linearLayoutManager
        // The adapter gets the recipient being edited (null after a bank change), recipientSeq,
        // the phase and the Retrofit service.
        val adapter = RecipientFormAdapter(data, recipient, this, recipientSeq, loadPhase,  retrofitLazy)
        htmlRecipientList.adapter = adapter

        // bottom < oldBottom means the bottom edge moved up. Nested scrolling is then enabled and never
        // turned off again.
        htmlRecipientList.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            //height가 변경되었다면?
            if(bottom < oldBottom) {
                htmlRecipientList.isNestedScrollingEnabled = true
            }
        }

        adapter.notifyDataSetChanged()

        showLoadingDialog()

    }

    override fun getBranchSpinner(): Spinner {
        return typeSpinner
    }

    /**
     * Hides only the branch label and its clickable row.
     */
    override fun hideLoading() {
        tvBranch.visibility = View.GONE
        htmlLoadingLayout.visibility = View.GONE
    }

    /**
     * Hides every relationship control, including the empty-state view.
     */
    override fun showEmptyState() {
        tvRelation.visibility = View.GONE
        htmlRelationshipSpinner.visibility = View.GONE
        htmlRelationshipEmpty.visibility = View.GONE
        htmlRelationshipSpinnerIcon.visibility = View.GONE
    }
    /**
     * Shows the branch row; tapping it opens SearchBranchActivity with the current method seq, and
     * the choice comes back in onActivityResult.
     */
    override fun showBranches(list: ArrayList<BranchItem>) {
        branchAvailable = true

        tvBranch.visibility = View.VISIBLE
        htmlLoadingLayout.visibility = View.VISIBLE

        this.htmlLoadingLayout.setOnClickListener {

            val intent = Intent(this, SearchBranchActivity::class.java)
            intent.putExtra("seq", remittanceMethodSeq)
            startActivityForResult(intent, branchRequestCode)
        }

    }

    override fun getRecipientSpinner(): Spinner {
        return bankSpinner
    }

    /**
     * Fills the country dropdown; each pick stores countryCode and requests that country's
     * methods.
     */
    override fun showSpinnerItems(list: List<SpinnerData>) {
        //list에 따라 adapter 생성
        val adapter = ArrayAdapter<SpinnerData>(this, android.R.layout.simple_dropdown_item_1line, list)
        //어댑터 연결
        countrySpinner.setAdapter(adapter)
        countrySpinner.setOnItemClickListener { _, _, position, _ ->

            countryCode = list[position].code
            presenter.fetchBanks()
            presenter.getRemittanceMethod(countryCode)

            // Resets type and bank to their placeholders and, if the bank row was visible, hides
            // the bank, form and branch rows so that nothing from the previous country remains
            // shown.
            typeSpinner.setSelection(0)
            bankSpinner.setSelection(0)

            if (bankSpinner.visibility == View.VISIBLE) {

                tvBank.visibility = View.GONE
                bankSpinner.visibility = View.GONE
                htmlRecipientSpinnerIcon.visibility = View.GONE
                htmlRecipientList.visibility = View.GONE
                tvBranch.visibility = View.GONE
                htmlLoadingLayout.visibility = View.GONE
                bankSpinner.setSelection(0)

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reacts only to an OK result for the branch request; the data is expected to carry both
        // "id" and "name" extras.
        if(resultCode == Activity.RESULT_OK && requestCode == branchRequestCode){

            val branchName = data!!.getStringExtra("name")
            // 지점명 변경
            this.htmlBranchName.text = branchName

            // preference에 저장
            val branchId = data.getStringExtra("id")!!
            val branchNameStr = data.getStringExtra("name")!!

            // Stores the new branch and marks it chosen so that btnAdd may submit.
            saveBranchPref(branchId, branchNameStr)

            // 지점이 선택되었다는 flag 활성화
            branchSelected = true


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_add_recipient)

        // Builds the presenter with this activity as both view and context, then starts a token
        // refresh if it has expired.
        presenter = RecipientPresenter(this, this, retrofitLazy)
        TokenManager.refreshIfExpired(retrofitLazy, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After super.onDestroy it calls presenter.onRefresh and disposes the message loader and
        // the token refresh.
        presenter.onRefresh()
        labelManager.dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground calls the presenter's onResult.
        presenter.onResult(this)
    }
    /**
     * Hides the subtitle, error and success message views.
     */
    override fun hideProgress() {
        htmlSubTitle.visibility = View.GONE
        htmlErrorMessage.visibility = View.GONE
        htmlSuccessMessage.visibility = View.GONE
    }

    /**
     * Shows the text in the subtitle view rather than in an Android Toast.
     */
    override fun showToast(s: String) {
        htmlSubTitle.visibility = View.VISIBLE
        htmlSubTitle.text = s
    }

    /**
     * Shows the bank row. A null list installs an adapter holding two blank strings; otherwise a
     * placeholder Bank is inserted at index 0, which mutates the caller's list.
     */
    override fun showBankList(bankList: MutableList<Bank>?) {
        tvBank.visibility = View.VISIBLE
        bankSpinner.visibility = View.VISIBLE
        htmlRecipientSpinnerIcon.visibility = View.VISIBLE

        Logger.debug("bank list: $bankList")
        if (bankList == null ) {
            //어댑터 생성 및 초기화
            val dartListWith : List<String> = arrayListOf("", "")
            val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dartListWith)

            //어댑터 연결
            bankSpinner.adapter = adapter
        }
        if (bankList != null) {
            bankList.add(0, Bank(0 , "", ""))
            this.bankList = bankList
            // The observer from fillFromRecipient runs now, and selectBank posts its selection 200
            // ms later, after the adapter below is set.
            bankListLoaded.setValue(true)
            val adapter = BankSpinnerAdapter(this,  bankList)
            bankSpinner.adapter = adapter

            // Example: [placeholder, X] means one real bank, so X is auto-selected and its seq, or
            // 0 if null, becomes the method. selectBank is called only for a fresh add because
            // onStart2 already calls it in edit mode.
            if (bankList.size == 2) {
                htmlBranchName.text = ""
                bankSpinner.setSelection(1)
                presenter.fetchBanks()
                remittanceMethodSeq = bankList[1].seq ?: 0
                presenter.updateRecipient(remittanceMethodSeq, null)

                if (intent.getSerializableExtra("recipient") == null) {
                    presenter.selectBank(remittanceMethodSeq)
                }
            }

            bankSpinner.setOnTouchListener { v, event ->
                bankSpinnerTouched = true
                false
            }
            bankSpinner.onItemSelectedListener = object:
                AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A user pick clears the branch and sets branchSelected to false, so btnAdd
                    // requires a new branch search whenever branches are offered.
                    if(bankSpinnerTouched) {
                        this@AddRecipientActivity.htmlBranchName.text = ""
                        branchSelected = false
                        presenter.fetchBanks()
                        remittanceMethodSeq = bankList[position].seq ?: 0

                        hideProgress()
                        presenter.updateRecipient(remittanceMethodSeq, null)
                        presenter.selectBank(remittanceMethodSeq)
                        bankSpinnerTouched = false
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }
}
