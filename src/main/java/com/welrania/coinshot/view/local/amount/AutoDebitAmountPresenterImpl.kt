/*
 * Implements the auto-debit amount presenter on top of RetrofitService with RxJava. Each network
 * call subscribes on the IO scheduler, observes on the main thread and overwrites the single
 * subscription field. Results are captured in onNext and handed to the view only in onComplete.
 * HTTP errors are parsed as JSON to show a toast or a violation code. postTransaction creates a
 * transaction and returns its key, and the put methods update a transaction by the key passed in.
 * loadAutoDebitList fills availableList, which getAvailableAccounts then exposes.
 */
package com.welrania.coinshot.view.local.amount

import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionBody
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The presenter registers itself with the view in init, and the view reference can later be
 * swapped through onResult.
 */
class AutoDebitAmountPresenterImpl(private val context: Context, private var view: AutoDebitAmountView, private var service: RetrofitService): AutoDebitAmountPresenter {

    /**
     * Holds only the most recent request; starting another call replaces this reference without
     * disposing the previous one.
     */
    private var subscription: Disposable? = null
    /**
     * Raw response of the last getAutoDebitInfo emission; it stays null until one arrives.
     */
    private var autoDebitList: List<AutoDebitAccount>? = null
    /**
     * Filtered usable accounts. It is rebuilt on each completed load, and the same instance is
     * returned by getAvailableAccounts.
     */
    private val availableList = arrayListOf<AutoDebitAccount>()
    private var transactionKey = ""
    private val uiHelper = MessageLoader

    init{
        view.onItem(this)
    }

    /**
     * Rebinds the presenter to a new view instance and lets that view start through onStart2.
     */
    override fun onResult(view: AutoDebitAmountView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Sends a body with only the first field (amount) set, so the PUT changes only the amount of
     * the transaction identified by key. Errors go through handleError, so a violation can reach
     * the view as an error code.
     */
    override fun putAmount(amount: Long, key: String){
        val body = DomesticTransactionBody(
                amount, null, null, null, null, null,
                        null, null, null, null)

        // Captured by the lambdas: onNext writes it and onComplete reads it.
        var item: DomesticTransaction? = null

        // subscribeOn moves the request off the main thread, and observeOn brings every callback
        // back to it so view methods run on the UI thread.
        this.subscription = service.putDomesticTransaction(key, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    Logger.debug("put amount : $res")
                    item = res
                },{
                    err ->
                    Logger.debug("put amount error : $err")
                    handleError(context, err)
                },{
                    // Runs only after the stream completes, so the loading indicator is hidden
                    // only on the success path.
                    view.hideLoading()
                    view.showTransactionSaved(item!!)
                })
    }

    /**
     * Sets only the second field (seq). The response value is only logged, and the view is just
     * told the save finished.
     */
    override fun putSeq(seq: Long, key: String){

        val body = DomesticTransactionBody(
                null, seq, null, null, null, null,
                null, null, null, null)

        this.subscription = service.putDomesticTransaction(key, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    Logger.debug("put seq : $res")
                },{
                    err ->
                    Logger.debug("put seq error : $err")
                    ErrorHandler.showErrorMessage(context, err)
                },{
                    view.onSeqSaved()
                })
    }

    /**
     * Sets the amount (first field) and the method (last field) together in one PUT. Unlike
     * putAmount, errors use ErrorHandler, so no violation code reaches the view.
     */
    override fun putType(method: String, amount: Long, key: String){
        val body = DomesticTransactionBody(
                amount, null, null, null, null, null,
                null, null, null, method)

        var item: DomesticTransaction? = null
        this.subscription = service.putDomesticTransaction(key, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    Logger.debug("put type method : $res")
                    item = res
                },{
                    err ->
                    Logger.debug("put type method error : $err")
                    ErrorHandler.showErrorMessage(context, err)
                },{
                    // The saved transaction is shown before loading is hidden, the reverse of the
                    // order in putAmount.
                    view.showTransactionSaved(item!!)
                    view.hideLoading()
                })
    }

    /**
     * Handles only HttpException, whose error body is parsed as JSON, and logs any other
     * throwable. If "violations" is missing or null, the "error_description" string is toasted.
     * Otherwise the first violation's "message" goes to view.showErrorCode. For example,
     * {"violations":[{"message":"X"}]} ends in showErrorCode("X").
     */
    fun handleError(context: Context, e: Throwable){

        if(e is HttpException){
            // ResponseBody.string() consumes the body, so it is read once here and the string is
            // reused.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            // A null body becomes the text "null", which JSONObject rejects. The method then
            // returns without showing anything, as it does for any non-JSON body.
            val json = try { JSONObject(errorBody.toString()) } catch (ex: JSONException) { return }


            // isNull is true both when the key is absent and when its value is JSON null.
            if(json.isNull("violations")){
                Logger.debug("violation null")

                if(json.isNull("error_description")){
                    return
                }else{
                    val error = json.getString("error_description")
                    uiHelper.showMessageToast(context, error)
                    return
                }

            }else{
                val violation = json.getJSONArray("violations").get(0)
                // The violation element is re-parsed from its string form to read its "message"
                // field.
                val code = JSONObject(violation.toString()).getString("message")
                Logger.debug("violation : $violation, code: $code")

                view.showErrorCode(code)
                return
            }
        }else{
            Logger.debug("e : $e")
        }
    }

    /**
     * Shows the loading dialog, stores the account list from onNext, and filters it on completion.
     * On error, the dialog is dismissed and the view is told there is no account before the error
     * body is examined.
     */
    override fun loadAutoDebitList() {

        LoadingDialog.showDialog(context)

        this.subscription = service.getAutoDebitInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    this.autoDebitList = res
                    Logger.debug("get autodebit list : $res")
                },{
                    err ->
                    LoadingDialog.dismissDialog()
                    Logger.debug("get autodebit error : $err")
                    view.setHasAvailableAccount(false)
                    handleAutoDebitError(err)
                },{
                    // Cleared first so that repeated loads do not accumulate duplicates.
                    availableList.clear()

                    // Keep only accounts that can be used for auto debit
                    for(account in autoDebitList!!){
                        if(account.status_code == "AVAILABLE" || account.status_code == "WILL_EXPIRE"){
                            availableList.add(account)
                        }
                    }

                    // The first qualifying account in response order becomes the selected one.
                    // With statuses [EXPIRED, WILL_EXPIRE, AVAILABLE], two accounts are kept and
                    // the WILL_EXPIRE one is shown.
                    if(availableList.isNotEmpty()){
                        view.showSelectedAccount(availableList[0])
                        view.setHasAvailableAccount(true)
                    }else{
                        view.setHasAvailableAccount(false)
                    }
                    LoadingDialog.dismissDialog()
                })
    }

    /**
     * Uses the same parsing as handleError, but reads "error" instead of "error_description" and
     * toasts directly. It never calls showErrorCode and uses a short toast for plain errors but a
     * long one for violations.
     */
    private fun handleAutoDebitError(error: Throwable) {
        if(error is HttpException){
            val errorBody = error.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            val toastMessage: String
            val json = try { JSONObject(errorBody.toString()) } catch (ex: JSONException) { return }

            if(json.isNull("violations")){
                Logger.debug("violation null")
                 if(json.isNull("error")){
                     return

                 }else{
                     toastMessage = json.getString("error")

                     Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
                     return
                 }

            }else{
                val violation = json.getJSONArray("violations").get(0)
                // The violation is parsed twice, once for field_name and once for message.
                val name = JSONObject(violation.toString()).getString("field_name")
                val message = JSONObject(violation.toString()).getString("message")
                Logger.debug("violation : $violation, name : $name")

                // No toast for violations on these fields
                when(name){
                   "autodebit", "password", "ars" -> {return}
                }

                // A violation on field "amount" with message "m" gives a long toast "m", while the
                // fields listed above end silently.
                toastMessage = message
                Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show()
                return
            }
        }else{
            Logger.debug("e : $error")
        }
    }

    /**
     * Fetches wallet info, keeps the emitted value, and shows it only on completion. Errors are
     * shown through ErrorHandler.
     */
    override fun getWalletInfo() {
        var info: WalletInfo? = null

        this.subscription = service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    info = res
                    Logger.debug("get wallet info : $info")
                },{
                    err ->
                    Logger.debug("get wallet info fail : $err")
                    ErrorHandler.showErrorMessage(context, err)
                },{
                    view.showWalletInfo(info!!)
                })
    }

    /**
     * Creates a new transaction whose body carries only the ninth field, taken from
     * view.getType(). The returned key and bank list are pushed to the view immediately in onNext,
     * and onPostComplete follows on completion.
     */
    override fun postTransaction() {
        val type = view.getType()
        val body = DomesticTransactionBody(
                null, null, null, null, null, null,
                null, null, type, null)

        Logger.debug("post transaction body : $body")

        this.subscription = service.postDomesticTransaction(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    res ->
                    Logger.debug("post domestic transaction: $res")

                    // Keeps the created transaction's key on the presenter as well as passing it
                    // to the view.
                    transactionKey = res.key
                    view.showTransactionKey(res.key)
                    view.showBankList(res.bank_list!!)
                },{
                    err ->
                    Logger.debug("post domestic transaction error : $err")
                    ErrorHandler.showErrorMessage(context, err)
                }, {
                    view.onPostComplete()
                })
    }

    /**
     * Returns the presenter's live list itself. The result is null both before any completed load
     * and when no account passed the status filter.
     */
    override fun getAvailableAccounts(): ArrayList<AutoDebitAccount>? {
        if(availableList.isNotEmpty()){
            return availableList
        }else{
            return null
        }
    }
}
