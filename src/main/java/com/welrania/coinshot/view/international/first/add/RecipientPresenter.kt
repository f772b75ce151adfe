package com.welrania.coinshot.view.international.first.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.ErrorBody
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.international.second.amount.InternationalAmountActivity
import com.welrania.coinshot.view.international.second.amount.SenderInfoActivity
import com.welrania.coinshot.view.international.second.amount.uzbek.InternationalAmountUzActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable
import kotlin.jvm.internal.Ref
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * Presenter for the recipient form. The view is registered once in init. Each request overwrites
 * pendingDisposable, so that field only ever refers to the most recently started one.
 */
class RecipientPresenter constructor(
    private val context: Activity,
    private var view: AddRecipientView,
    private val service: RetrofitService
) : AddRecipientPresenter {

    private val prefsName = "recipient"
    private var recipientSeq = 0
    private val disposables = CompositeDisposable()
    private var pendingDisposable: Disposable? = null
        set(value) { field = value; if (value != null) disposables.add(value) }
    private val textSource = MessageLoader
    private var progressDialog: LoadingDialog? = null
    /**
     * Gate for selectBank, which fetches a notice only while this is 0. onNoticeNext sets it to 1
     * and resets it to 0 only when the first notice has a type.
     */
    private var noticeShown = 0
    init {
        view.onItem(this)

    }

    private fun setLabelAt(name: Array<String>, i: Int, s: String) {
        name[i] = s
    }

    private fun onTransListLoaded(con: RecipientPresenter, country: String, code: List<String>, name: Array<String>) {
        val element = con.buildSpinnerData(code, name)
        con.view.showSpinnerData(country, element)
    }

    /**
     * Pairs list[i] with name[i]. name must be at least as long as list, or indexing throws.
     */
    private fun buildSpinnerData(list: List<String>, name: Array<String>): MutableList<SpinnerData> {
        val result = ArrayList<SpinnerData>()
        for (i in list.indices) {
            result.add(SpinnerData(list[i], name[i]))
        }

        return result
    }

    private fun logTransMethodError(e: Throwable) {
        Logger.debug("get transListMethod error : $e")
    }

    @SuppressLint("CheckResult")
    private fun loadTransferLabels(country: String, list: List<String>) {
        // Every slot starts as "", so a label that never arrives stays empty. The completion
        // handler is attached to each per-code load, and each call passes the array as filled so
        // far.
        val transList: Array<String> = Array(list.size, { "" })
        for (i in list.indices) {
            // Codes are lowercased into the key. For example, codes ["BANK", "CASH"] give
            // "transfer.label.bank" and "transfer.label.cash".
            pendingDisposable = textSource.loadMessage(context, "transfer.label." + list[i].toLowerCase())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { s -> setLabelAt(transList, i, s) },
                    { e -> logTransMethodError(e) },
                    { onTransListLoaded(this, country, list, transList) }
                )
        }
    }

    private fun onBankListNext(bank: Ref.ObjectRef<List<Bank>>, list: List<Bank>) {
        bank.element = list
    }

    private fun logBankListError(e: Throwable) {
        Logger.debug("get bank error : $e")
    }

    private fun onBankListComplete(con: RecipientPresenter, bank: Ref.ObjectRef<List<Bank>>) {
        con.view.showBankList(bank.element as MutableList<Bank>?)
    }

    override fun loadSpinnerData(country: String, method: String) {
        // No initial value, so if the stream completes without an item, showBankList receives
        // null.
        var bank = Ref.ObjectRef<List<Bank>>()

        pendingDisposable = service.getBankList(country, method)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onBankListNext(bank, next) },
                { e -> logBankListError(e) },
                { onBankListComplete(this, bank) }
            )
    }

    @SuppressLint("CheckResult")
    private fun loadCountryLabels(countries: List<String>) {
        val countryList: Array<String> = Array(countries.size, { "" })
        for (i in countries.indices) {
            // The country code is used as is, with no lowercasing, unlike the transfer labels.
            pendingDisposable = textSource.loadMessage(context, "country." + countries[i])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { s -> setCountryLabelAt(countryList, i, s) },
                    { e -> logTransListLoadError(e) },
                    { onCountryLabelsComplete(this, countries, countryList) }
                )
        }
    }

    private fun setCountryLabelAt(name: Array<String>, i: Int, s: String) {
        name[i] = s
    }

    private fun logTransListLoadError(e: Throwable) {
        Logger.debug("get transList error : $e")
    }

    private fun onCountryLabelsComplete(con: RecipientPresenter, countries: List<String>, list: Array<String>) {
        con.view.showSpinnerItems(buildSpinnerData(countries, list))
    }

    /**
     * The dialog is created only on Lollipop and later, and dismissProgressDialog has the same
     * guard. Only the newest dialog is kept, so a second show before a dismiss loses the first
     * reference.
     */
    private fun showProgressDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("start dialog called")
            val progressDialog = LoadingDialog(context, R.style.DialogTransparent)
            this.progressDialog = progressDialog
            progressDialog.show()
        }
    }

    override fun onSubmit() {
        // onCountriesComplete uses !!, so completing without any emitted list throws a
        // NullPointerException.
        val countries = Ref.ObjectRef<List<String>>()
        pendingDisposable = service.getCountryList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onCountriesNext(countries, next) },
                { e -> logCountriesError(e) },
                { onCountriesComplete(this, countries) }
            )
    }

    private fun onPostRecipientNext(res: Ref.ObjectRef<Recipient>, con: RecipientPresenter, json: Recipient) {
        Logger.debug("Post Recipient ok : " + json)
        res.element = json
        con.view.hideProgress()

    }

    /**
     * The current screen is finished, then the amount screen is started from it. Language "uz" or
     * "ru" picks the Uzbek screen, and any other code goes to the default one. The cast needs a
     * transaction to have been emitted before completion, since a null element fails it.
     */
    private fun onPostTransactionSuccess(
        con: RecipientPresenter, transaction: Ref.ObjectRef<Transaction>) {
        con.dismissProgressDialog()
        con.context.finish()
        val lang = PreferenceKey.LANGUAGE_CODE.getString(con.context)
        if(lang == "uz" || lang == "ru"){
            val intent = Intent(con.context, InternationalAmountUzActivity::class.java)
            intent.putExtra("response", transaction.element as Serializable)
            con.context.startActivity(intent)
        } else {
            val intent = Intent(con.context, InternationalAmountActivity::class.java)
            intent.putExtra("response", transaction.element as Serializable)
            con.context.startActivity(intent)
        }
    }

    private fun onTransactionPosted(transaction: Ref.ObjectRef<Transaction>, next: Transaction) {
        Logger.debug("Post Transaction succeed: $next")
        transaction.element = next
    }

    private fun onPostRecipientError(con: RecipientPresenter, e: Throwable) {
        con.view.hideProgress()
        con.dismissProgressDialog()
        Logger.debug("Post Recipient error : " + e)

        con.handleFormError(con.context, e)
    }

    private fun logCountriesError(e: Throwable) {
        Logger.debug("get countries error : $e")
    }

    private fun onCountriesNext(countries: Ref.ObjectRef<List<String>>, list: List<String>) {
        countries.element = list
    }

    private fun onCountriesComplete(con: RecipientPresenter, countries: Ref.ObjectRef<List<String>>) {
        con.loadCountryLabels(countries.element!!)
    }

    private fun postNewRecipient(body: Recipient) {
        PreferenceKey.LANGUAGE_CODE.getString(context)
        Logger.debug("Post Recipient called body : " + body)
        val res = Ref.ObjectRef<Recipient>()
        showProgressDialog()
        pendingDisposable = service.postNewRecipient(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onPostRecipientNext(res, this, next) },
                { e -> onPostRecipientError(this, e) },
                { onPostRecipientComplete(this, res) }
            )

    }

    /**
     * seq is the id of the recipient being updated. The recipient returned by the put feeds
     * postTransactionAfterPut, so onPutRecipientSuccess receives the resulting Transaction.
     */
    private fun putRecipient(body: Recipient, seq: Int) {
        PreferenceKey.LANGUAGE_CODE.getString(context)
        showProgressDialog()
        Logger.debug("Put Recipient called : $seq : $body")
        pendingDisposable = service.putRecipient(seq, body).subscribeOn(Schedulers.io())
            .flatMap { postTransactionAfterPut(this, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { it -> onPutRecipientSuccess(this, it) },
                { e -> onPutRecipientError(this, e) }
            )
    }

    /**
     * Saved form values are cleared before the screen is left. They are gone even if the next
     * screen is never reached.
     */
    private fun onPutRecipientSuccess(con: RecipientPresenter, next: Transaction) {
        Logger.debug("Put Recipient ok : $next")
        con.view.hideProgress()
        con.fetchBanks()
        con.dismissProgressDialog()
        con.context.finish()
        val lang = PreferenceKey.LANGUAGE_CODE.getString(con.context)
        if(lang == "uz" || lang == "ru"){
            val intent = Intent(con.context, InternationalAmountUzActivity::class.java)
            intent.putExtra("response", next)
            con.context.startActivity(intent)
        } else {
            val intent = Intent(con.context, InternationalAmountActivity::class.java)
            intent.putExtra("response", next)
            con.context.startActivity(intent)
        }

    }
    private fun postTransactionAfterPut(con: RecipientPresenter, it: Recipient): ObservableSource<Transaction> {
        return con.service.postTransactions(TransactionRequest(it.seq))
    }
    private fun onPutRecipientError(con: RecipientPresenter, e: Throwable) {
        con.view.hideProgress()
        Logger.debug("Put Recipient error : $e")
        con.handleViolationError(e)
        con.dismissProgressDialog()
    }

    /**
     * Only HttpException errors are inspected, and anything else is just logged. The body text must parse as
     * a JSON object: an absent body becomes the string "null", which JSONObject rejects with a
     * JSONException. Without "violations", error_description is toasted if present. Otherwise only
     * the first violation is reported.
     */
    private fun handleFormError(context: Context, e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val obj = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }
            if (obj.isNull("violations")) {
                Logger.debug("violation null")
                if (!obj.isNull("error_description")) {
                   textSource.showMessageToast(context, obj.getString("error_description"))
                }
            } else {
                val body = getErrorObject(errorBody.toString())
                var list = body.violations
                if(list != null && !list.isEmpty()){
                    val error = list[0]
                    val code = error.message
                    val field = error.field_name
                    Logger.debug("field : $field, message: $code")
                    Toast.makeText(context, code, Toast.LENGTH_LONG).show()
                    view.hideProgress()
                    // For remittance_method_seq, the message is repeated through the view when the
                    // bank field is empty. It is also shown when the branch spinner is visible and
                    // the recipient spinner is not.
                    if(field == "remittance_method_seq"){
                       if(view.getBankSpinner().text.toString() == ""){
                           view.showToast(code)
                           Logger.debug("country spinner: " + view.getBankSpinner().text)
                       }
                       if(view.getBranchSpinner().visibility == View.VISIBLE && view.getRecipientSpinner().visibility != View.VISIBLE)
                           view.showMessage(code)
                    }

                } else {
                    // A violations array that is present but empty toasts the raw body text.
                    Toast.makeText(context, "error : $errorBody", Toast.LENGTH_LONG).show()

                }
            }
        } else {
            Logger.debug("e : $e")
        }
    }

    private fun getErrorObject(message: String): ErrorBody {
        return Gson().fromJson(message, ErrorBody::class.java)
    }
    /**
     * Reads only the first violation. Its message and field_name must both exist, or getString
     * throws a JSONException. "require_user_info" opens SenderInfoActivity with recipientSeq,
     * which is 0 until onBranchSelected runs.
     */
    fun handleViolationError(e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val obj = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }
            if (obj.isNull("violations")) {
                Logger.debug("violation null")
                if (!obj.isNull("error_description")) {
                    textSource.showMessageToast(context, obj.getString("error_description"))
                }
            } else {
                val violation = obj.optJSONArray("violations")?.opt(0) ?: return
                val code = JSONObject(violation.toString()).getString("message")
                val field = JSONObject(violation.toString()).optString("field_name")
                Logger.debug("violation : $violation, code: $code")
                Toast.makeText(context, code, Toast.LENGTH_LONG).show()

                when (field) {
                    "require_user_info" -> {
                        val intent = Intent(context, SenderInfoActivity::class.java)
                        intent.putExtra("seq", recipientSeq)
                        context.startActivity(intent)
                    }
                }
            }
        } else {
            Logger.debug("e : $e")
        }
    }

    private fun postTransaction(seq: Int) {
        Logger.debug("post Transaction seq : $seq")
        val request = TransactionRequest(seq)
        val transaction = Ref.ObjectRef<Transaction>()
        pendingDisposable = service.postTransactions(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onTransactionPosted(transaction, next) },
                { e -> onPostTransactionError(this, e) },
                { onPostTransactionSuccess(this, transaction) }
            )

    }

    private fun onPostTransactionError(con: RecipientPresenter, e: Throwable) {
        Logger.debug("Post Transaction error : " + e.message)

        con.handleViolationError(e)
        con.dismissProgressDialog()
    }

    /**
     * Clears the saved form values, then posts a transaction for the recipient just created. The
     * !! requires the post to have emitted a recipient before completing.
     */
    private fun onPostRecipientComplete(con: RecipientPresenter, res: Ref.ObjectRef<Recipient>) {
        con.fetchBanks()
        postTransaction(res.element!!.seq)
    }

    private fun dismissProgressDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("dismiss dialog called")
            progressDialog?.dismiss()
        }
    }

    override fun updateRecipient(seq: Int, body: Recipient?) {
        val data = Ref.ObjectRef<List<RemittanceFormat>>()
        pendingDisposable = service.getRemittanceFormat(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onRemittanceFormatNext(data, next) },
                { e -> logFormatError(e) },
                { onRemittanceFormatComplete(data, this, body, seq) }
            )
    }

    private fun onRemittanceFormatNext(data: Ref.ObjectRef<List<RemittanceFormat>>, next: List<RemittanceFormat>) {
        data.element = next
    }

    private fun logFormatError(e: Throwable) {
        Logger.debug("get format data error : $e")
    }

    /**
     * Both checks start here. pendingDisposable ends up holding whichever request was assigned
     * last.
     */
    private fun onRemittanceFormatComplete(data: Ref.ObjectRef<List<RemittanceFormat>>, con: RecipientPresenter, body: Recipient?, seq: Int) {
        Logger.debug("get format data : " + data.element)

        con.view.showRemittanceFormats(data.element!!, body)

        con.checkBranch(seq)
        con.checkRelation(seq)

    }

    private fun onNoticeNext(con: RecipientPresenter, it: List<Notice>) {
        Logger.debug("get notice : $it")
        con.noticeShown = 1
        // it[0] needs a non-empty list; an empty one throws inside the callback. When the first
        // notice has no type, noticeShown stays 1 and selectBank stops fetching notices.
        if(it[0].type != null) {
            NoticeDialog(con.context, it[0]).show()
            con.noticeShown = 0
        }
    }

    private fun logNoticeError(seq: Int, e: Throwable) {
        Logger.debug("get notice error : $e, seq : $seq")
    }

    override fun selectBank(seq: Int) {
        if (noticeShown == 0) {
            pendingDisposable = service.getRemittanceNotice(seq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(
                    { next -> onNoticeNext(this, next) },
                    { e -> logNoticeError(seq, e) }
                )

        }

    }

    /**
     * Builds the recipient from values saved under "recipient". Keys not listed are ignored, and
     * every value is converted with toString. remittance_method_seq and recipientSeq are set only
     * inside the loop, so with no saved keys neither changes. An id other than 0 or 1 sends
     * nothing, and id 1 needs bankId non-null or !! throws.
     */
    override fun onBranchSelected(seq: Int, id: Int, bankId: Int?) {
        val recipient = Recipient()
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val map: Map<String, *> = prefs.all
        val keySet = map.keys
        for (key in keySet) {
            val value = map[key].toString()
            recipient.remittance_method_seq = seq
            recipientSeq = seq
            Logger.debug("name : $key, value : $value")

            when (key) {
                "country" ->  recipient.country = value
                "account_number" ->  recipient.account_number = value
                "id_type" ->  recipient.id_type = value
                "id_number" -> recipient.id_number = value
                "first_name" -> recipient.first_name = value
                "middle_name" ->  recipient.middle_name = value
                "last_name" ->  recipient.last_name = value
                "email" ->  recipient.email = value
                "birthday" -> recipient.birthday = value
                "phone" -> recipient.phone = value
                "street" -> recipient.street = value
                "postal_code" ->  recipient.postal_code = value
                "relationship" -> recipient.relationship =  value
                "branch_name" ->  recipient.branch_name = value
                "branch_id" -> recipient.branch_id = value
                "state" ->   recipient.state = value
                "city" -> recipient.city = value
            }
        }
        // 1 updates an existing recipient, 0 registers a new one
        when (id) {
            1 -> {
                putRecipient(recipient, bankId!!)
            }
            0 -> {
                postNewRecipient(recipient)
            }
        }
    }

    override fun getRemittanceMethod(country: String) {
        val methods = Ref.ObjectRef<List<String>>()
        // Starts as an empty list. If nothing is emitted, loadTransferLabels loops zero times and
        // no spinner data is shown.
        methods.element = ArrayList()
        pendingDisposable = service.getRemittanceMethod(country)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onMethodsNext(methods, next) },
                { e -> logMethodsError(e) },
                { onMethodsComplete(this, country, methods) }
            )
    }

    private fun onMethodsNext(method: Ref.ObjectRef<List<String>>, next: List<String>) {
        method.element = next
    }

    private fun logMethodsError(e: Throwable) {
        Logger.debug("get methods error : $e")
    }

    private fun onMethodsComplete(con: RecipientPresenter, country: String, method: Ref.ObjectRef<List<String>>) {
        loadTransferLabels(country, method.element)
    }

    private fun checkBranch(seq: Int) {
        var allow = Ref.ObjectRef<String>()
        // Starts as "" so the contains check works when no response arrives; that case hides
        // loading.
        allow.element = ""
        pendingDisposable = service.checkHasBranch(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onCheckBranchNext(allow, next) },
                { e -> logCheckBranchError(e) },
                { onCheckBranchComplete(allow, this, seq) }
            )


    }

    /**
     * Only the Allow value matters. For example, "GET, HEAD" leads to loading the branch list,
     * while a value without GET hides loading.
     */
    private fun onCheckBranchNext(allow: Ref.ObjectRef<String>, next: Response<*>) {
        Logger.debug("check branch : " + next.headers())
        allow.element = next.headers().get("Allow").toString()
        Logger.debug("check branch header : " + allow.element)
    }

    private fun logCheckBranchError(e: Throwable) {
        Logger.debug("check branch error : $e")
    }

    private fun onCheckBranchComplete(allow: Ref.ObjectRef<String>, con: RecipientPresenter, seq: Int) {
        if (allow.element.contains("GET")) {
            con.getBranchList(seq, null)
        } else {
            con.view.hideLoading()
        }
    }

    private fun onRelationListNext(relations: Ref.ObjectRef<List<Bank>>, list: ArrayList<Bank>) {
        relations.element = list
        Logger.debug("get relation list size: $list")
    }

    private fun logRelationError(e: Throwable) {
        Logger.debug("get relation error : $e")
    }

    private fun onRelationListComplete(con: RecipientPresenter, relations: Ref.ObjectRef<List<Bank>>) {
        // Relation entries are passed to showBanks.
        con.view.showBanks(relations.element)
    }

    private fun checkRelation(seq: Int) {
        var allow = Ref.ObjectRef<String>()
        allow.element = ""
        pendingDisposable = service.checkHasRelation(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onCheckRelationNext(allow, next) },
                { e -> logCheckRelationError(e) },
                { onCheckRelationComplete(allow, this, seq) }
            )
    }

    private fun onCheckRelationNext(allow: Ref.ObjectRef<String>, next: Response<*>) {
        Logger.debug("check relation : " + next.headers())
        // A value containing GET loads the relation list; anything else shows the empty state.
        allow.element = next.headers().get("Allow").toString()
        Logger.debug("check relation header : " + allow.element)
    }

    private fun logCheckRelationError(e: Throwable) {
        Logger.debug("check relation error : $e")
    }

    private fun onCheckRelationComplete(allow: Ref.ObjectRef<String>, con: RecipientPresenter, seq: Int) {
        if (allow.element.contains("GET")) {
            con.getRelationList(seq)
        } else {
            con.view.showEmptyState()
        }
    }

    private fun getRelationList(seq: Int) {
        val relations = Ref.ObjectRef<List<Bank>>()
        // Starts empty, so showBanks gets an empty list when no item arrives.
        relations.element = emptyList()
        pendingDisposable = service.getRelationList(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onRelationListNext(relations, next) },
                { e -> logRelationError(e) },
                { onRelationListComplete(this, relations) }
            )

    }

    private fun onBranchListNext(branches: Ref.ObjectRef<ArrayList<BranchItem>>, list: ArrayList<BranchItem>) {
        branches.element = list
        Logger.debug("get branch list size: " + list.size)
    }

    private fun logBranchListError(e: Throwable) {
        Logger.debug("get branch error : $e")
    }

    private fun onBranchListComplete(con: RecipientPresenter, branches: Ref.ObjectRef<ArrayList<BranchItem>>) {
        con.view.showBranches(branches.element)
    }

    private fun getBranchList(seq: Int, name: String?) {
        var branches = Ref.ObjectRef<ArrayList<BranchItem>>()
        branches.element = ArrayList()
        pendingDisposable = service.getBranchList(seq, name)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { next -> onBranchListNext(branches, next) },
                { e -> logBranchListError(e) },
                { onBranchListComplete(this, branches) }
            )

    }


    /**
     * Disposes every pending request, then clears the saved form values.
     */
    override fun onRefresh() {
        disposables.clear()
        fetchBanks()
    }


    // Clears the saved recipient form values
    override fun fetchBanks() {
        Logger.debug("Recipient pref deleted")
        val prefs = context.getSharedPreferences(
            prefsName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.clear()
        editor.apply()

    }

    /**
     * Replaces the view without calling setPresenter again, which happens only in init.
     */
    override fun onResult(view: AddRecipientView) {
        this.view = view
        view.onStart2()
    }

}
