/*
 * Presenter that loads the user's name and bank account verification status from the service, and
 * submits a bank code and account number for verification. Each request runs on the IO scheduler
 * and reports on the main thread. Received items are kept in a local variable and acted on only in
 * the completion callback. Depending on the returned status, it either hands a bank list to the
 * view or opens the next verification screen and closes the current one through the view.
 */
package com.welrania.coinshot.view.profile.verify.bank

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.WelcomeVerifyResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity
import com.welrania.coinshot.view.profile.verify.bank.complete.VerifyBankCompleteActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VerifyBankPresenterImpl(
    private val context: Context,
    private var view: VerifyBankView,
    private val service: RetrofitService
) : VerifyBankPresenter {



    /**
     * Shared by submitAccount and loadAccountVerification, so it holds whichever of them started
     * last. Other classes can read it, but only this class sets it.
     */
    var disposable: Disposable? = null
        private set
    /**
     * Kept apart from disposable so the profile load and a verification request can be in flight
     * together.
     */
    private var profileDisposable: Disposable? = null
    /**
     * The same key is used both to read and to submit the verification.
     */
    private val accountKey: String = "account_verification"
    private val localizer = MessageLoader


    init {
        // Registers itself with the view during construction, so the view has a presenter before
        // onResult runs.
        view.onItem(this)
    }

    /**
     * Swapped in on each resume so later callbacks reach the current view, and onStart2 then
     * drives the screen setup.
     */
    override fun onResult(view: VerifyBankView) {
        this.view = view
        view.onStart2()
    }

    override fun loadUserProfile() {
        var userName = ""
        // A repeated call cancels the previous profile request first, so at most one runs at a
        // time.
        profileDisposable?.dispose()
        profileDisposable = service.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // The name is only stored here and reaches the view on completion. After an error,
                // completion never fires, so no name is shown.
                userName = it.name!!
            }, {
                Logger.log("verify bank get user name error : " + it)
            }, {
                // If completion arrives without any item, the empty initial string is shown.
                view.showUserName(userName)
            })
    }

    override fun submitAccount(bankCode: String, accountNum: String) {

        // The third field is sent as null.
        val data = AccountVerificationCode(bankCode, accountNum, null)
        var accountVerification: AccountVerification? = null
        // The loading dialog stays up until the request errors or completes, and both paths
        // dismiss it.
        LoadingDialog.showDialog(context)
        disposable = service.putAccountVerifyCode(accountKey, data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                accountVerification = it
                Logger.log("put account info : " + it)
            },{
                Logger.log("put account info error : " + it)
                LoadingDialog.dismissDialog()
                ErrorHandler.showErrorMessage(context, it)
            }, {
                LoadingDialog.dismissDialog()
                // Only a DEPOSITED status moves on, to code entry with the record's seq. Any other
                // status shows the same toast and leaves this screen open.
                if(accountVerification!!.status == "DEPOSITED") {
                    localizer.showMessageToast(context, "msg.1wonSent")
                    //goto verify bank code
                    val intent = Intent(context, VerifyBankCodeActivity::class.java)
                    intent.putExtra("seq", accountVerification!!.seq)
                    intent.putExtra("isProfile", view.isProfileMode())
                    context.startActivity(intent)
                    // This screen finishes after the next one starts, so going back from code
                    // entry skips it.
                    view.close()
                } else {
                    localizer.showMessageToast(context, "msg.1wonSent")
                }
            })
    }


    /**
     * Errors are logged and shown. A status other than the five handled below does nothing,
     * leaving the placeholder bank list.
     */
    override fun loadAccountVerification() {
        // Held outside the callbacks because the routing below runs on completion, using the last
        // item received.
        var accountVerification: AccountVerification? = null
        // PENDING and COMPLETED keep the user here and replace the placeholder list with the
        // returned banks. Every other handled status opens another screen and closes this one.
        disposable = service.getAccountVerification(accountKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                accountVerification = it
                Logger.log("get account verification : " + it)
            }, {
                Logger.log("get account verification error : " + it)
                ErrorHandler.showErrorOrConnectionMessage(context, it)
            },{
                // Route to the screen matching the current verification status
                when(accountVerification!!.status){
                    "ACCOUNT_ISSUANCE" ->{
                        // Copies the record into the type the virtual deposit screen receives,
                        // converting seq and amount to Long. A null amount stays null instead of
                        // being converted.
                        val response = WelcomeVerifyResponse(
                            seq = accountVerification!!.seq.toLong(),
                            bank_name = accountVerification!!.bank_name,
                            account_number = accountVerification!!.account_number,
                            holder_name = accountVerification!!.holder_name,
                            amount = accountVerification!!.amount?.toLong(),
                            expire_dt = accountVerification!!.expire_dt
                        )
                        val intent = Intent(context, DepositVerifyVirtualActivity::class.java)
                        // Passed as a Parcelable or Serializable extra under the key "data".
                        intent.putExtra("data", response)
                        intent.putExtra("isProfile", view.isProfileMode())
                        context.startActivity(intent)
                        view.close()
                    }

                    "AWAITING_APPROVAL" ->{
                        val intent = Intent(context, VerifyBankCompleteActivity::class.java)
                        // The status is passed as a fixed string, not read back from the record.
                        intent.putExtra("status", "AWAITING_APPROVAL")
                        intent.putExtra("isProfile", view.isProfileMode())
                        context.startActivity(intent)
                        view.close()
                    }

                    "DEPOSITED" ->{
                        val intent = Intent(context, VerifyBankCodeActivity::class.java)
                        // Same hand-off as a DEPOSITED result from submitAccount, where seq
                        // identifies the record for code entry.
                        intent.putExtra("seq", accountVerification!!.seq)
                        intent.putExtra("isProfile", view.isProfileMode())
                        context.startActivity(intent)
                        view.close()
                    }

                    "PENDING","COMPLETED" ->{
                        //go verify bank account
                        view.showBankList(accountVerification!!.bank_list!!)
                    }
                }
        })
    }

    /**
     * The profile request and the most recently started other request are cancelled here.
     */
    override fun dispose() {
        if(disposable != null){
            disposable!!.dispose()
        }
        profileDisposable?.dispose()
        // Also disposes the message loader object that the activity uses.
        localizer.dispose()
    }
}
