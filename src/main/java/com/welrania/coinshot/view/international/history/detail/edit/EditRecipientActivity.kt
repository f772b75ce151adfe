/*
 * Drives the screen for editing a saved international transfer recipient: the country is fixed,
 * and the user picks a transfer type, then a bank, then fills a form that depends on the bank,
 * with an optional branch search. The activity implements RecipientEditView, so it asks the
 * presenter for data and the presenter answers through the show* callbacks, which fill the
 * spinners and form. When a recipient arrives in the intent, fillRecipient asks for its type,
 * banks and form, and waits on the two LiveData flags to preselect the type and bank once those
 * lists exist. Touch flags, loadState and the "recipient" SharedPreferences entries link these
 * steps. The Edit button hands remittanceMethodSeq, loadState, recipientSeq and transactionSeq to
 * presenter.submitEdit.
 */
package com.welrania.coinshot.view.international.history.detail.edit

import android.annotation.SuppressLint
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
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.welrania.coinshot.view.international.first.add.SearchBranchActivity
import com.welrania.coinshot.view.international.first.add.spinner.BankSpinnerAdapter
import com.welrania.coinshot.view.international.first.add.spinner.InternationalBankSpinnerAdapter
import com.welrania.coinshot.view.international.first.add.spinner.RecipientFormAdapter
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner

import java.util.Locale

import org.koin.android.ext.android.inject

class EditRecipientActivity : AppCompatActivity(), RecipientEditView {

    lateinit var presenter: RecipientEditPresenter
    /**
     * Replaces the presenter with the one passed in; onCreate also assigns one, and presenter must
     * be set before onStart2 or any callback uses it.
     */
    override fun onItem(item: RecipientEditPresenter) { presenter = item }
    /**
     * Seq of the chosen bank or remittance method: seeded from the recipient, replaced on every
     * bank pick (0 when the bank has no seq), sent to SearchBranchActivity as "seq" and to
     * submitEdit.
     */
    private var remittanceMethodSeq = 0
    private val labels = MessageLoader
    /**
     * Request code that onActivityResult matches to recognise a result from SearchBranchActivity.
     */
    private val REQUEST_BRANCH = 100
    /**
     * The touch listener sets this flag and a real selection clears it, so only user-driven picks
     * reload data. Calls to setSelection from code leave it false, so those picks are ignored.
     */
    private var bankTouched = false
    private var typeTouched = false
    /**
     * Set once showBranches runs. While it is true, Edit is blocked until branchChanged is also
     * true.
     */
    private var branchAvailable = false
    /**
     * True after a branch comes back from SearchBranchActivity, or when the loaded recipient
     * already has a non-blank branch name.
     */
    private var branchChanged = false
    // 0 until a recipient from the intent has been loaded, then 1
    private var loadState = 0
    /**
     * Bank list as last shown, with the blank placeholder at index 0; selectBank searches it by
     * name.
     */
    private var bankList: List<Bank>? = null
    /**
     * Transfer types as last shown, with the blank placeholder at index 0; selectType searches it
     * by code.
     */
    private var typeList: List<SpinnerData>? = null
    /**
     * Reset to false in onStart2 and set to true each time showBanks gets a non-null list;
     * fillRecipient observes it to preselect the recipient's bank.
     */
    private val bankLoaded = MutableLiveData<Boolean>()
    /**
     * Reset to false in onStart2 and set to true on every showTransferLabels call; fillRecipient
     * observes it to preselect the recipient's type.
     */
    private val typeLoaded = MutableLiveData<Boolean>()
    /**
     * SharedPreferences file that holds the chosen branch id and name.
     */
    private val PREFS_NAME = "recipient"
    /**
     * Stays null unless fillRecipient takes its full path; passed to the form adapter and
     * submitEdit.
     */
    private var recipientSeq: Int? = null
    /**
     * Read from the intent extra, defaulting to 0 when absent, and passed unchanged to submitEdit.
     */
    private var transactionSeq = 0


    private val retrofitService: RetrofitService by inject()


    override fun onStart2() {

        // Both flags start false, so the observers added later by fillRecipient act only on a true
        // value.
        bankLoaded.setValue(false)
        typeLoaded.setValue(false)
        if (intent.getSerializableExtra("recipient") != null) {
            val recipient = intent.getSerializableExtra("recipient") as Recipient
            transactionSeq = intent.getIntExtra("transactionSeq", 0)
            presenter.loadRemittanceNotice(recipient.remittance_method_seq)
        }
        setupPopupWindow()
        setClickListeners()
        setLabels()
        presenter.loadCountryList()
        // The country is fixed while editing, so the spinner is disabled and unclickable.
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).isEnabled = false
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).isClickable = false
        // Runs after setLabels, so the recipient's country and transfer-type messages are written
        // after the generic labels.
        readRecipientIntent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_add_recipient)
        // The activity is passed as two constructor arguments together with the injected
        // RetrofitService.
        presenter =
            RecipientEditPresenterImpl(
                this,
                this,
                retrofitService
            )
        // Paired with TokenManager.disposeRefresh() in onDestroy.
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter, the label loader and the token refresh together when the
        // activity is destroyed.
        presenter.dispose()
        labels.dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun showCountries(list: List<SpinnerData>) {

        // The adapter is built here but never attached; this callback only keeps the country
        // spinner locked.
        val countryAdapter =
            ArrayAdapter(
                this, android.R.layout
                    .simple_dropdown_item_1line, list
            )
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).isEnabled = false
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).isClickable = false

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun showTransferLabels(
        country: String,
        list: MutableList<SpinnerData>
    ) {
        // A blank entry is inserted at index 0 of the caller's list, so real types start at 1. For
        // example, [BANK] becomes ["", BANK] with size 2.
        list.add(0, SpinnerData("", ""))
        typeList = list
        findViewById<TextView>(R.id.tvType).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.spinner_type).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.dropdown_type).visibility = View.VISIBLE
        typeLoaded.setValue(true)
        val adapter = InternationalBankSpinnerAdapter(
            this,
            list
        )
        findViewById<Spinner>(R.id.spinner_type).adapter = adapter

        // With exactly one real type and no recipient loaded, that type is chosen automatically,
        // the form and branch row are hidden, and banks are fetched for it. A loaded recipient
        // instead gets its own type through selectType.
        if (list.size == 2 && loadState == 0) {
            val label = list[1]
            findViewById<Spinner>(R.id.spinner_type).setSelection(1)
            findViewById<RecyclerView>(R.id.rv_form_recipient).visibility = View.GONE
            findViewById<TextView>(R.id.tvBranch).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.constraint_search_branch).visibility = View.GONE
            presenter.clearSavedRecipient()
            presenter.loadBankList(country, label.code)
            findViewById<Spinner>(R.id.spinner_bank).setSelection(0)
            this.labels.setMessage(
                this,
                "international.transfer.type." + label.code,
                findViewById(R.id.tvBank)
            )
            // For the PH country with the BANK type, an extra modal dialog is shown on top.
            if (country == "PH" && label.code == "BANK") {
                MetrobankModalDialog(this).show()
            }
        }

        // Returning false lets the spinner handle the touch as usual and open its dropdown.
        findViewById<Spinner>(R.id.spinner_type).setOnTouchListener { _, _ ->
            // this allows us to accurately say when the user selected the type from the dropdown
            typeTouched = true
            false
        }

        findViewById<Spinner>(R.id.spinner_type).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {

                // Programmatic selections also land here, but typeTouched is false for them, so no
                // reload happens. If the user picks position 0, the blank code is sent to
                // loadBankList.
                if (typeTouched) {

                    val label = list[position]
                    findViewById<RecyclerView>(R.id.rv_form_recipient).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBranch).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.constraint_search_branch).visibility =
                        View.GONE
                    presenter.clearSavedRecipient()
                    presenter.loadBankList(country, label.code)
                    findViewById<Spinner>(R.id.spinner_bank).setSelection(0)
                    this@EditRecipientActivity.labels.setMessage(
                        applicationContext,
                        "international.transfer.type." + label.code,
                        findViewById(R.id.tvBank)
                    )
                    typeTouched = false
                }
            }
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun showBanks(banks: MutableList<Bank>?) {

        findViewById<TextView>(R.id.tvBank).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.spinner_bank).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.dropdown_bank).visibility = View.VISIBLE
        Logger.debug("bank list: $banks")
        // For a null list, two blank rows are shown while bankList and bankLoaded stay as they
        // were, so selectBank does not run.
        if (banks == null) {
            val list = arrayListOf("", "")
            val adapter = ArrayAdapter(this, android.R.layout
                .simple_dropdown_item_1line, list)
            findViewById<Spinner>(R.id.spinner_bank).adapter = adapter
        }
        if (banks != null) {
            // Blank bank with seq 0 at index 0, matching the placeholder row used for types.
            banks.add(0, Bank(0, "", ""))
            bankList = banks
            // Every non-null list sets the flag to true, and LiveData sends each setValue to
            // active observers. A list that arrives after the user changes type can therefore
            // select the recipient's bank again if its name is in that list.
            bankLoaded.setValue(true)

            val bankAdapter = BankSpinnerAdapter(this, banks)
            findViewById<Spinner>(R.id.spinner_bank).adapter = bankAdapter

            // One real bank and no loaded recipient means it is auto-selected. For example, ["", X
            // with seq 7] sets remittanceMethodSeq to 7 and requests the format and notice for 7.
            if (banks.size == 2 && loadState == 0) {
                findViewById<TextView>(R.id.tv_branch_name).text = ""
                findViewById<Spinner>(R.id.spinner_bank).setSelection(1)
                presenter.clearSavedRecipient()
                remittanceMethodSeq = banks[1].seq ?: 0
                presenter.loadRemittanceFormat(remittanceMethodSeq, null)
                presenter.loadRemittanceNotice(remittanceMethodSeq)
            }

            findViewById<Spinner>(R.id.spinner_bank).setOnTouchListener { _, _ ->
                // this allows us to accurately say when the user selected the bank from the dropdown
                bankTouched = true
                false
            }

            findViewById<Spinner>(R.id.spinner_bank).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(
                        p0: AdapterView<*>?,
                        p1: View?,
                        position: Int,
                        p3: Long
                    ) {
                        if (bankTouched) {
                            findViewById<TextView>(R.id.tv_branch_name).text = ""
                            presenter.clearSavedRecipient()
                            // Picking the placeholder row gives seq 0, and the form and notice are
                            // still requested for that value.
                            remittanceMethodSeq = banks[position].seq ?: 0
                            presenter.loadRemittanceFormat(remittanceMethodSeq, null)
                            presenter.loadRemittanceNotice(remittanceMethodSeq)
                            bankTouched = false
                        }
                    }
                }

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun showRemittanceFormats(data: List<RemittanceFormat>, recipient: Recipient?) {
        findViewById<RecyclerView>(R.id.rv_form_recipient).visibility = View.VISIBLE
        // Any IndexOutOfBoundsException thrown while laying out children is caught and logged, so
        // the form does not crash.
        val layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = true
            override fun supportsPredictiveItemAnimations() = false
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {

                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    Log.e("Debug", "IndexOutOfBoundsException")
                }
            }
        }


        // Nested scrolling starts off and the layout-change listener below turns it on after the
        // list's bottom edge moves up.
        findViewById<RecyclerView>(R.id.rv_form_recipient).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_form_recipient).layoutManager = layoutManager
        val adapter =
            RecipientFormAdapter(
                data,
                recipient,
                this,
                recipientSeq,
                loadState,
                retrofitService
            )


        findViewById<RecyclerView>(R.id.rv_form_recipient).adapter = adapter

        // A new listener is added on every call to showRemittanceFormats.
        findViewById<RecyclerView>(R.id.rv_form_recipient)
            .addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->

                if (bottom < oldBottom) {
                    findViewById<RecyclerView>(R.id.rv_form_recipient).setNestedScrollingEnabled(true)
                }

            }

        // Cached row views are dropped before the refresh, so no old form's rows are reused for
        // the new format list.
        findViewById<RecyclerView>(R.id.rv_form_recipient).recycledViewPool.clear()
        adapter.notifyDataSetChanged()

        showLoadingDialog()

    }

    private fun showLoadingDialog() {
        // A Handler with no arguments uses the looper of the calling thread. The dialog is closed
        // after 2000 ms if it is still showing.
        val handler = Handler()
        val loadingDialog =
            LoadingDialog(
                this,
                R.style.DialogTransparent
            )

        loadingDialog.show()
        handler.postDelayed({
            if (loadingDialog.isShowing)
                loadingDialog.dismiss()
        }, 2000)
    }

    /**
     * Marks a branch as required and makes the branch row open SearchBranchActivity for the
     * current remittanceMethodSeq. The picked branch comes back through onActivityResult.
     */
    override fun showBranches(list: ArrayList<BranchItem>) {
        branchAvailable = true
        findViewById<TextView>(R.id.tvBranch).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraint_search_branch).visibility = View
            .VISIBLE
        findViewById<ConstraintLayout>(R.id.constraint_search_branch).setOnClickListener {
            val intent =
                Intent(
                    this,
                    SearchBranchActivity::class.java
                )
            intent.putExtra("seq", remittanceMethodSeq)
            startActivityForResult(intent, REQUEST_BRANCH)
        }
    }

    /**
     * Hides the branch row. branchAvailable is not changed here.
     */
    override fun showBranchUnavailable() {
        findViewById<TextView>(R.id.tvBranch).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.constraint_search_branch).visibility = View
            .GONE
    }


    private fun setClickListeners() {
        // Back only finishes; the cancel button also clears the saved recipient before finishing.
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            presenter.clearSavedRecipient()
            finish(
            )
        }
        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            // When a branch is required and none has been picked or pre-filled, a required-fields
            // toast is shown and nothing is submitted.
            if (branchAvailable && !branchChanged) labels.showRequiredAllToast(
                this
            ) else {
                Logger.debug("flag : $loadState")
                presenter.submitEdit(
                    remittanceMethodSeq,
                    loadState,
                    recipientSeq,
                    transactionSeq
                )
            }
        }
    }

    private fun setupPopupWindow() {
        // Makes the window full width with content height and gives it the withdrawal popup
        // animation.
        val layoutParams = window.attributes
        layoutParams.copyFrom(window.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
    }

    private fun setLabels() {
        labels.setSpinnerHintMessage(
            this,
            "label.select",
            findViewById(R.id.countrySpinner)
        )
        labels.setMessage(
            this,
            "label.recipientInfo",
            findViewById(R.id.tvTitle)
        )
        labels.setMessage(
            this,
            "transfer.label.country",
            findViewById(R.id.tvCountry)
        )
        labels.setMessage(
            this,
            "label.bankOrPickup",
            findViewById(R.id.tvType)
        )
        labels.setMessage(
            this,
            "label.branchName",
            findViewById(R.id.tvBranch)
        )
        labels.setMessage(
            this,
            "btn.cancel",
            findViewById(R.id.btnCancel)
        )
        labels.setMessage(
            this,
            "label.edit",
            findViewById(R.id.btnAdd)
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results for REQUEST_BRANCH are handled. The data must carry "id" and
        // "name", because the !! operators throw when either is missing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BRANCH) {
                findViewById<TextView>(R.id.tv_branch_name).text = data!!.getStringExtra("name")
                val recipId = data.getStringExtra("id")!!
                val recipName = data.getStringExtra("name")!!
                saveBranchPref(recipId, recipName)
                branchChanged = true
            }
        }
    }

    /**
     * Writes the branch id and name to the "recipient" preferences. apply() saves them in the
     * background without blocking.
     */
    private fun saveBranchPref(code: String, name: String) {

        Logger.debug("save branch pref called! : code : $code, name : $name")

        val settings = this.getSharedPreferences(
            PREFS_NAME, Activity.MODE_PRIVATE
        )
        val editor = settings.edit()
        editor.putString("branch_id", code)
        editor.putString("branch_name", name)
        editor.apply()
    }


    private fun readRecipientIntent() {

        // If extras exist but hold no "recipient", the recipient is null and not loaded.
        val recipient: Recipient? = if (intent.extras == null) {
            null
        } else {
            intent.extras!!.get("recipient") as Recipient?
        }

        Logger.debug("add recipient : $recipient")
        if (recipient == null) {
            markNotLoaded()
        } else {
            fillRecipient(recipient)
        }
    }


    /**
     * Leaves loadState at 0, so single-option type and bank lists are auto-selected.
     */
    private fun markNotLoaded() {
        loadState = 0
    }

    /**
     * Builds the form from a passed-in recipient, unless the preferences say the branch was
     * already changed.
     */
    private fun fillRecipient(recipient: Recipient) {
        val settings =
            this.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)

        val editor = settings.edit()
        // This local shadows the field of the same name and only reflects the "isChanged"
        // preference.
        val branchChanged = settings.getBoolean("isChanged", false)
        Logger.debug("branch is changed : $branchChanged")
        // On this path, only the saved branch name is shown. Nothing is requested from the
        // presenter, recipientSeq stays null, and loadState still becomes 1.
        if (branchChanged) {
            findViewById<TextView>(R.id.tv_branch_name).text = settings.getString(
                "branch_name",
                ""
            )
        } else {
            findViewById<TextView>(R.id.tv_branch_name).text = recipient.branch_name
            // Seeds the preferences with the recipient's current branch, so it is kept unless a
            // new branch is picked.
            editor.putString("branch_id", recipient.branch_id)
            editor.putString(
                "branch_name",
                recipient.branch_name
            )
            editor.apply()
            // A recipient that already has a branch name passes the Edit check without a new pick.
            if (recipient.branch_name.trim() != "") {
                Logger.debug("branch not null")
                this.branchChanged = true
            }
            remittanceMethodSeq = recipient.remittance_method_seq
            recipientSeq = recipient.seq
            presenter.getRemittanceMethod(recipient.country)
            presenter.loadBankList(recipient.country, recipient.transfer_type)
            presenter.loadRemittanceFormat(
                remittanceMethodSeq, recipient
            )
            labels.setMessage(
                this,
                "country." + recipient.country,
                findViewById(R.id.countrySpinner)
            )
            labels.setMessage(
                this,
                "transfer.label." + recipient.transfer_type.toLowerCase(Locale.getDefault()),
                findViewById(R.id.tvBank)
            )
            // Selection waits until the matching list has arrived. The observers are bound to this
            // activity's lifecycle and run again on every later true value.
            typeLoaded.observe(this) {
                if (it == true)
                    selectType(recipient.transfer_type)
            }
            bankLoaded.observe(this) {
                if (it == true)
                    selectBank(recipient.bank_name)
            }
        }
        // Turns off auto-selection in showTransferLabels and showBanks, and is passed on to the
        // form adapter and submitEdit.
        loadState = 1
    }

    /**
     * Searches bankList for an exact name match and posts setSelection to the main looper after
     * 200 ms. Because this selection comes from code, bankTouched stays false and nothing reloads.
     * For example, in ["", A, B] the name "B" selects index 2. If several names match, each match
     * is posted in order, so the last one wins.
     */
    private fun selectBank(bankName: String) {

        Logger.debug("set spinner bankList : $bankList")
        if (bankList != null) {
            val list = bankList
            Logger.debug("bankList : $list")
            val bank = bankName
            Logger.debug("bank text : $bank")
            for (i in list!!.indices) {
                if (list[i].name == bank) {
                    val handler = Handler(Looper.getMainLooper())
                    handler
                        .postDelayed({findViewById<Spinner>(R.id.spinner_bank).setSelection(i)}, 200)
                    Logger.debug("bank spinner selection : $i, $bank")
                }
            }
        }
    }


    /**
     * Works like selectBank, but matches on the type code. For example, in ["", BANK, CASH] the
     * code "CASH" selects index 2 after 200 ms without setting typeTouched.
     */
    private fun selectType(typeCode: String) {

        Logger.debug("set spinner typeList : $typeList")
        if (typeList != null) {
            val list = typeList
            Logger.debug("typeList : $list")
            val type = typeCode
            Logger.debug("type code : $type")
            for (i in list!!.indices) {
                if (list[i].code == type) {
                    val handler = Handler(Looper.getMainLooper())
                    handler
                        .postDelayed({findViewById<Spinner>(R.id.spinner_type).setSelection(i)}, 200)
                    Logger.debug("type spinner selection : $i, $type")
                }
            }
        }
    }


}
