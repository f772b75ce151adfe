/*
 * Runs the recipient-edit screen for an international remittance history entry. It fetches
 * countries, remittance methods, banks, formats, notices and branches through RetrofitService on
 * the io scheduler and passes each result to the view on the main thread. Loading formats leads to
 * a branch check, and the branch check may lead to loading branches. On submit, the form values
 * stored in the "recipient" SharedPreferences file are copied into an EditRecipientBody and
 * posted. Every request overwrites the single disposable field, so dispose() cancels only the
 * latest subscription before it clears the saved values.
 */
package com.welrania.coinshot.view.international.history.detail.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.EditRecipientBody
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.international.first.add.NoticeDialog
import com.welrania.coinshot.view.international.second.amount.SenderInfoActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class RecipientEditPresenterImpl(context: Activity,
                                 view: RecipientEditView,
                                 service: RetrofitService) : RecipientEditPresenter {

    private val activity = context

    private var view = view

    private val retrofitService = service

    private var disposable: Disposable? = null

    private val localizer = MessageLoader

    /**
     * Set by submitEdit only when the preferences hold at least one key, and stays 0 otherwise.
     * handleSubmitError sends it as the "seq" extra to SenderInfoActivity.
     */
    private var remittanceMethodSeq = 0

    /**
     * Starts at 0 and becomes 1 once a notice response arrives. A failed request leaves it at 0,
     * so a later loadRemittanceNotice call asks again.
     */
    private var noticeShown = 0

    private var progressDialog: LoadingDialog? = null

    /**
     * SharedPreferences file that submitEdit reads and clearSavedRecipient wipes.
     */
    private val preferenceName = "recipient"

    /**
     * Method passed to the last loadBankList call, sent as body.type on submit. It is empty if
     * loadBankList was never called.
     */
    private var remittanceType = ""

    /**
     * Registers this presenter with the view; the view later hands itself back through onResult.
     */
    init {
        view.onItem(this)
    }

    /**
     * Swaps in the view that is delivered and starts it through onStart2.
     */
    override fun onResult(view: RecipientEditView) {
        this.view = view
        this.view.onStart2()
    }

    override fun clearSavedRecipient() {
        Logger.debug("Recipient pref deleted")

        // Removes every key in the file, not only recipient fields; apply() writes it
        // asynchronously.
        val preference = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        val editor = preference.edit()
        editor.clear()
        editor.apply()
    }

    override fun loadCountryList() {
        // Filled by onNext and read on completion. After an error, completion never runs, so no
        // country names are loaded.
        var countries: List<String>? = null

        disposable = retrofitService.getCountryList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> countries = list },
                { throwable -> logCountryError(throwable) },
                { loadCountryNames(countries!!) }
            )
    }

    override fun loadBankList(country: String, method: String) {
        var banks: List<Bank>? = null

        // Stored before the request, so submitEdit sends this type even if the bank request fails.
        remittanceType = method

        disposable = retrofitService.getBankList(country, method)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> banks = list },
                { throwable -> logBankError(throwable) },
                { view.showBanks(banks as MutableList<Bank>?) }
            )
    }

    override fun loadRemittanceFormat(seq: Int, recipient: Recipient?) {
        var formats: List<RemittanceFormat>? = null

        disposable = retrofitService.getRemittanceFormat(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> formats = list },
                { throwable -> logFormatError(throwable) },
                {
                    Logger.debug("get format data : $formats")
                    // formats must have been emitted before completion. The view renders them
                    // first, and then the branch check starts.
                    view.showRemittanceFormats(formats!!, recipient)
                    checkBranch(seq)
                }
            )
    }

    override fun loadRemittanceNotice(seq: Int) {
        // The notice is requested only until it has been handled once
        if (noticeShown == 0) {
            disposable = retrofitService.getRemittanceNotice(seq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { list ->
                        Logger.debug("get notice : $list")

                        // Reads the first entry, so the list must not be empty. An entry with a
                        // null message shows no dialog but still counts as handled below.
                        if (list[0].message != null) {
                            val noticeDialog =
                                NoticeDialog(
                                    activity,
                                    list[0]
                                )

                            noticeDialog.show()
                        }

                        noticeShown = 1

                    },
                    { throwable -> logNoticeError(seq, throwable) }
                )
        }
    }

    override fun dispose() {
        // Cancels the latest request first, then deletes the saved recipient values.
        disposable?.dispose()
        clearSavedRecipient()
    }

    override fun getRemittanceMethod(country: String) {
        // Starts empty, so a stream that completes without emitting leads to no label lookups and
        // no view update.
        var methods: List<String> = arrayListOf()

        disposable = retrofitService.getRemittanceMethod(country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> methods = list },
                { throwable -> logMethodError(throwable) },
                { loadTransferLabels(country, methods) }
            )
    }

    override fun submitEdit(remittanceMethodSeq: Int, seq: Int, branchId: Int?, transactionSeq: Int) {

        val body = EditRecipientBody()

        val preference = activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        // Snapshot of every stored key and value; keys not matched in the when below are ignored.
        val values = preference.all
        val keys = values.keys

        // transaction_seq and type are set even when the preferences are empty.
        body.transaction_seq = transactionSeq
        body.type = remittanceType

        for (key in keys) {
            // Any stored type becomes a string; for example, an Int 12 is sent as "12".
            val value = values[key].toString()

            // Assigned inside the loop, so with no stored keys the body keeps its default
            // remittance_method_seq and the field stays 0.
            body.remittance_method_seq = remittanceMethodSeq

            this.remittanceMethodSeq = remittanceMethodSeq

            Logger.debug("name : $key, value : $value")

            when (key) {
                "first_name" -> body.first_name = value
                "last_name" -> body.last_name = value
                "country" -> body.country = value
                "email" -> body.email = value
                "phone" -> body.phone = value
                "account_number" -> body.account_number = value
                "city" -> body.city = value
                "state" -> body.state = value
                "branch_id" -> body.branch_id = value
                "id_type" -> body.id_type = value
                "id_number" -> body.id_number = value
                "middle_name" -> body.middle_name = value
                "branch_name" -> body.branch_name = value
                "street" -> body.street = value
            }
        }

        submitRecipient(body)
    }

    private fun logCountryError(throwable: Throwable) {
        Logger.debug("get countries error : $throwable")
    }

    @SuppressLint("CheckResult")
    private fun loadCountryNames(codes: List<String>) {
        // Pre-filled with empty strings, so a failed lookup leaves an empty label at that index.
        val names = Array(codes.size) { "" }

        // Each code starts its own lookup, and each completion calls showCountries with all codes
        // and whatever names have arrived so far. With 3 codes the view can be updated up to three
        // times, and the last update holds every successful name. An empty list updates nothing.
        for (i in codes.indices) {
            localizer.loadMessage(activity, "country." + codes[i])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { name -> storeCountryName(names, i, name) },
                    { throwable -> logCountryNameError(throwable) },
                    { view.showCountries(buildSpinnerData(codes, names)) }
                )
        }
    }

    private fun storeCountryName(names: Array<String>, index: Int, name: String) {
        names[index] = name
    }

    private fun logCountryNameError(throwable: Throwable) {
        Logger.debug("get transList error : $throwable")
    }

    @SuppressLint("CheckResult")
    private fun loadTransferLabels(country: String, methods: List<String>) {
        val methodNames = Array(methods.size) { "" }

        for (i in methods.indices) {
            // Lowercased to form the message key; for example, "BANK" looks up
            // "transfer.label.bank".
            val method = methods[i].toLowerCase()

            // As in loadCountryNames, every finished lookup calls showTransferLabels with the
            // labels collected up to that point.
            localizer.loadMessage(activity, "transfer.label.$method")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { method -> storeTransferLabel(methodNames, i, method) },
                    { throwable -> logTransferLabelError(throwable) },
                    { view.showTransferLabels(country, buildSpinnerData(methods, methodNames)) }
                )
        }
    }

    private fun storeTransferLabel(methodNames: Array<String>, index: Int, method: String) {
        methodNames[index] = method
    }

    private fun logTransferLabelError(throwable: Throwable) {
        Logger.debug("get transListMethod error : $throwable")
    }

    /**
     * Pairs data[i] with label[i]; label must be at least as long as data, which holds because
     * both callers size the array from the list.
     */
    private fun buildSpinnerData(data: List<String>, label: Array<String>): MutableList<SpinnerData> {
        val result = arrayListOf<SpinnerData>()

        for (i in data.indices) {
            result.add(SpinnerData(data[i], label[i]))
        }

        return result
    }

    private fun logMethodError(throwable: Throwable) {
        Logger.debug("get methods error : $throwable")
    }

    private fun logBankError(throwable: Throwable) {
        Logger.debug("get bank error : $throwable")
    }

    private fun logFormatError(throwable: Throwable) {
        Logger.debug("get format data error : $throwable")
    }

    private fun logNoticeError(seq: Int, throwable: Throwable) {
        Logger.debug("get notice error : " + throwable + ", seq : " + seq)
    }

    // Branches are loaded only when the endpoint's Allow header permits GET
    private fun checkBranch(seq: Int) {
        // Stays empty if no response is emitted, which leads to showBranchUnavailable on
        // completion; after an error neither branch callback runs.
        var header = ""

        disposable = retrofitService.checkHasBranch(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { hasBranch ->
                    Logger.debug("check branch : " + hasBranch.headers())
                    // A missing Allow header gives "null", which has no "GET", so branches are
                    // reported unavailable. For example, "GET, OPTIONS" leads to loadBranches.
                    header = hasBranch.headers()["Allow"].toString()
                    Logger.debug("check branch header : $header")
                },
                { error -> logCheckBranchError(error) },
                { if (header.contains("GET")) loadBranches(seq, null) else view.showBranchUnavailable() }
            )
    }

    private fun logCheckBranchError(error: Throwable) {
        Logger.debug("check branch error : $error")
    }

    private fun loadBranches(seq: Int, country: String?) {
        // Starts empty, so completion without an emission shows an empty branch list.
        var branchList: ArrayList<BranchItem> = arrayListOf()

        disposable = retrofitService.getBranchList(seq, country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    branchList = list
                    Logger.debug("get branch list size: " + list.size)
                },
                { error -> logBranchError(error) },
                { view.showBranches(branchList) }
            )
    }

    private fun logBranchError(error: Throwable) {
        Logger.debug("get branch error : $error")
    }

    private fun submitRecipient(recipient: EditRecipientBody) {
        // The dialog shown here is closed in both the success and error callbacks.
        showProgressDialog()
        disposable = retrofitService.postInternationalHistoryRecipient(recipient)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { postResponse ->
                    Logger.debug("Post Edit succeed: $postResponse")
                    dismissProgressDialog()
                    // Shows the completion message, then closes the edit screen.
                    localizer.showMessageToast(activity, "international.edit.complete")
                    activity.finish()
                },
                {
                    error ->
                    Logger.debug("Post Edit error : " + error.message)
                    handleSubmitError(error)
                    // Dismissed after handling, so a malformed violations entry that throws there
                    // leaves the dialog showing.
                    dismissProgressDialog()
                }
            )
    }

    /**
     * Acts only on HttpException; other errors are just logged. A body that is missing or not JSON
     * returns early. Without "violations", the toast shows error_description when it is present.
     * Otherwise only the first violation is used: its message is shown, and a field_name of
     * "require_user_info" opens SenderInfoActivity.
     */
    fun handleSubmitError(e: Throwable) {
        if (e is HttpException) {
            // A null body becomes "null" in the next line, which JSONObject rejects, ending in the
            // early return.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val jsonObjectError = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            if (jsonObjectError.isNull("violations")) {
                Logger.debug("violation null")

                if (!jsonObjectError.isNull("error_description")) {
                    val descriptionData = jsonObjectError.getString("error_description")
                    localizer.showMessageToast(activity, descriptionData)
                }

            } else {
                val jsonArray = jsonObjectError.getJSONArray("violations")

                // Only the first violation is read; its entry is parsed once for each field.
                val messageCode = JSONObject(jsonArray.get(0)?.toString()).getString("message")
                val fieldName = JSONObject(jsonArray.get(0)?.toString()).getString("field_name")

                Logger.debug("violation : " + jsonArray.get(0) + ", code: " + messageCode)

                // The message code is shown as it is, without going through the localizer.
                Toast.makeText(activity, messageCode, Toast.LENGTH_LONG).show()

                if (fieldName == "require_user_info") {
                    val senderInfo = Intent(activity, SenderInfoActivity::class.java)
                    // Uses the seq saved by the last submitEdit, which is 0 if no preference keys
                    // were stored.
                    senderInfo.putExtra("seq", remittanceMethodSeq)
                    activity.startActivity(senderInfo)
                }
            }
        } else
            Logger.debug("e : $e")
    }

    private fun showProgressDialog() {
        // The dialog is only created on API 21 and above; below that, show and dismiss do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("start dialog called")
            progressDialog = LoadingDialog(activity, R.style.DialogTransparent)
            progressDialog?.show()
        }
    }

    private fun dismissProgressDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("dismiss dialog called")
            // Safe-call, so dismissing before any dialog was created is a no-op.
            progressDialog?.dismiss()
        }
    }
}
