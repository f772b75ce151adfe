/*
 * Drives the deposit account input screen with RxJava calls to RetrofitService and delivers the
 * results on the main thread back to the view. The bank list chain fetches the banks, then a
 * "please select" message, then hands both to view.showBankList. loadAccountVerification reads the
 * current verification status and may forward the user to the virtual-account, bank-code or
 * account page and close this screen. submitVerification posts the account and, on completion,
 * opens the virtual-account screen. Each subscription is stored in disposable and added to
 * disposables, so cancelRequests can stop them when the view is destroyed.
 */
package com.welrania.coinshot.view.profile.verify.input

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.WelcomeVerify
import com.welrania.coinshot.data.WelcomeVerifyResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException

class DepositVerifyInputPresenterImpl (
    private val context: Context,
    private var view: DepositVerifyInputView,
    private val service: RetrofitService
) : DepositVerifyInputPresenter {
    private val strings = MessageLoader.DEFAULT
    /**
     * Only the latest request is kept here. Every request is also added to disposables, so
     * cancelRequests disposes all of them.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()

    init {
        // Registers itself with the view right away, so the activity's presenter field is set
        // before this constructor returns.
        view.onItem(this)
    }

    /**
     * subscribeOn runs the request on the io scheduler wherever it sits in the chain, and
     * observeOn delivers both callbacks on the main thread, so the view can be touched directly.
     */
    override fun loadBankList(){
        // A failed bank list is logged and shown, and the spinner is left without an adapter.
        this.disposable = this.service.getVerifyBankList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    this.onBankListLoaded(list)
                },
                { e ->
                    this.onBankListError(e)
                }
            )
        this.disposable?.let { disposables.add(it) }
    }

    private fun onBankListLoaded(list: CodeNameList) {
        Logger.debug("get bank list : ${list.list}")
        this.showBankListWithMessage(list.list!!)
    }
    private fun onBankListError(e: Throwable) {
        Logger.debug("get bank list error : $e")
        ErrorHandler.showErrorOrConnectionMessage(context, e)
    }

    /**
     * The bank list is shown whether or not the message loads. On completion it passes the last
     * message received, and on error it passes the text still at its starting value.
     */
    private fun showBankListWithMessage(list: ArrayList<CodeName>) {
        var text = ""

        this.disposable = strings.loadMessage(context, "message.please.select")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { s ->
                    Logger.debug("get message : $s")
                    // Only the last message emitted is kept, since the list is displayed only at
                    // completion or error.
                    text = s
                },
                { e -> onMessageError(e); showBanks(list, text) },
                { showBanks(list, text) }
            )
        this.disposable?.let { disposables.add(it) }
    }

    private fun onMessageError(e: Throwable) {
        Logger.debug("getMessage Error! : $e")
    }

    private fun showBanks(list: ArrayList<CodeName>, text: String) {
        view.showBankList(list, text)
    }

    /**
     * A failed request is only logged and leaves the screen as it is. The status is acted on only
     * at completion, using the last item received.
     */
    override fun loadAccountVerification() {
        var response: AccountVerification? = null
        this.disposable = this.service.getAccountVerification("account_verification")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { v ->
                    response = v
                    Logger.debug("get account verification : $v")
                },
                { e -> onAccountVerificationError(e)},
                { handleAccountStatus(response!!)}
            )
        this.disposable?.let { disposables.add(it) }
    }

    private fun onAccountVerificationError(e: Throwable) {
        Logger.debug("get account verification error : $e")
    }

    /**
     * PENDING and COMPLETED, and any status not listed here, leave the user on this screen.
     */
    private fun handleAccountStatus(verification: AccountVerification) {
        when(verification.status){
            "ACCOUNT_ISSUANCE" -> {
                val intent = Intent(context, DepositVerifyVirtualActivity::class.java)
                // Copies the pending issuance into a WelcomeVerifyResponse, the same extra type
                // onVerifySuccess sends, so DepositVerifyVirtualActivity gets the data in one
                // shape from both paths. A null amount stays null.
                intent.putExtra("data", WelcomeVerifyResponse(seq = verification.seq.toLong(), bank_name = verification.bank_name, account_number = verification.account_number, holder_name = verification.holder_name, amount = verification.amount?.toLong(), expire_dt = verification.expire_dt))
                intent.putExtra("isProfile",view.isProfileMode())
                context.startActivity(intent)
                view.close()
            }
            "DEPOSITED" -> {
                val intent = Intent(context, VerifyBankCodeActivity::class.java)
                // Only seq is forwarded; the bank code screen receives no account details from
                // here.
                intent.putExtra("seq", verification.seq)
                intent.putExtra("isProfile", view.isProfileMode())
                context.startActivity(intent)
                view.close()
            }
            "PENDING" -> return
            "COMPLETED" -> return
            "AWAITING_APPROVAL" -> {
                ReactPageState.launch(context, ReactPage.ManageAccount, linkedMapOf())
                view.close()
            }
        }


    }

    /**
     * Shows a loading dialog that stays up until onVerifyError or onVerifySuccess dismisses it.
     */
    override fun submitVerification(account: String, bankCode: String, accountHolder:String?, isRecheck:Boolean) {
        LoadingDialog.showDialog(context)
        // The last WelcomeVerify argument is the request type: RECHECK when the screen was opened
        // with isRecheck, otherwise VERIFY.
        val verifyRequest = if (isRecheck){
            WelcomeVerify(
                account,
                bankCode,
                accountHolder,
                "RECHECK"
            )
        } else {
            WelcomeVerify(
                account,
                bankCode,
                accountHolder,
                "VERIFY"
            )
        }
        // Holds the last response emitted. Completion passes it on, or null if nothing arrived.
        var response: WelcomeVerifyResponse? = null
        Logger.debug("post verify body : $verifyRequest")
        this.disposable = this.service.postWelcomeVerify(verifyRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { v ->
                    Logger.debug("post verify : $v")
                    response = v
                },
                { e -> onVerifyError(e)},
                { onVerifySuccess(response, isRecheck)}
            )
        this.disposable?.let { disposables.add(it) }
    }

    private fun onVerifyError(e: Throwable) {
        LoadingDialog.dismissDialog()
        Logger.debug("post verify error : $e")
        showError(context, e)
    }

    /**
     * dispose stops the latest request. clear disposes every subscription in the composite and
     * leaves the composite usable for later requests.
     */
    override fun cancelRequests() {
        this.disposable?.dispose()
        disposables.clear()
    }

    /**
     * isRecheck and isProfile are forwarded so the next screen receives the same flags this one
     * was given.
     */
    private fun onVerifySuccess(response: WelcomeVerifyResponse?, isRecheck: Boolean) {
        LoadingDialog.dismissDialog()
        val intent = Intent(context, DepositVerifyVirtualActivity::class.java)
        intent.putExtra("data", response)
        intent.putExtra("isProfile",view.isProfileMode())
        intent.putExtra("isRecheck",isRecheck)
        context.startActivity(intent)
        view.close()
    }

    /**
     * The activity calls this from onResume with itself, which replaces the stored view and runs
     * its onStart2.
     */
    override fun onResult(view: DepositVerifyInputView) {
        this.view = view
        view.onStart2()
    }

    fun showError(context: Context, e: Throwable){
        // Only HttpException errors have their body parsed; any other error is only logged.
        if(e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            try {
                // A missing body becomes the text "null" through toString, which JSONObject
                // rejects, so that case ends in the catch toast.
                val jError = JSONObject(errorBody.toString())
                // isNull is true for a missing key as well as for a JSON null. With no violations,
                // error_description is toasted if present; otherwise nothing is shown.
                if(jError.isNull("violations")){
                    Logger.debug("violation null")
                    if(!jError.isNull("error_description")){
                        val errorDescription = jError.getString("error_description")
                        strings.showErrorToast(context, errorDescription)
                    }
                } else {
                    // Only the first violation is used, and its message goes into a
                    // BankAccountFailedDialog. For example,
                    // {"violations":[{"code":"C1","message":"Invalid account"}]} opens the dialog
                    // with "Invalid account". An empty array throws here and falls through to the
                    // catch.
                    val violation = jError.getJSONArray("violations").get(0)
                    val code = JSONObject(violation.toString()).getString("code")
                    val description = JSONObject(violation.toString()).getString("message")
                    Logger.debug("violation : $violation, code: $code")
                    val dialog = BankAccountFailedDialog(context, description)
                    dialog.show()
                }
            }catch (e: java.lang.Exception){
                // Any parse failure shows the exception text itself as a long toast.
                Toast.makeText(context,e.toString(), Toast.LENGTH_LONG).show()
            }

        }else{
            Logger.debug("e : $e")
        }
    }
}
