/*
 * Presenter that fetches the user's name and the bank list for verification, then submits the
 * chosen bank and account number. Each call subscribes to a RetrofitService request on the io
 * scheduler and receives results on the main thread. onNext only stores the value, and onComplete
 * acts on it through the view. Only the most recently started subscription is kept in disposable,
 * so close disposes that one along with the message loader. The view reference is replaced on each
 * onResult, which also calls onStart2 to start the screen's loading.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete.add

import android.content.Context
import android.content.Intent

import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VerifyBankAccountAddPresenterImpl(private val context: Context, private var view: VerifyBankAccountAddView, private val service: RetrofitService) : VerifyBankAccountAddPresenter {

    /**
     * Sent as the verification type for both the account lookup and the submission.
     */
    private val verificationType = "account_verification"

    var disposable: Disposable? = null
        private set

    private val labels: MessageLoader.Companion = MessageLoader

    init {
        // Hands this presenter to the view during construction, so the view holds it as soon as
        // the presenter is built.
        view.onItem(this)
    }

    override fun onResult(view: VerifyBankAccountAddView) {
        this.view = view
        this.view.onStart2()
    }

    override fun loadUserName() {
        // Stays empty until a profile arrives. setUserName runs only on completion, so after an
        // error it is not called at all.
        var name = ""
        disposable = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    name = it.name!!
                }, {
                    Logger.log("verify bank get user name error : $it")
                }, {
                    view.setUserName(name)
                })
    }

    override fun close() {
        disposable?.dispose()
        labels.dispose()
    }

    override fun registerBankAccount(bankCode: String, accountNum: String) {
        val accountInfo = AccountVerificationCode(bankCode, accountNum, null)
        var verification: AccountVerification? = null
        // Shown before subscribing, and dismissed on both the error path and the completion path.
        LoadingDialog.showDialog(context)
        disposable = service.putAccountVerifyCode(verificationType, accountInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    verification = it
                    Logger.log("put account info : $it")
                }, {
                    Logger.log("put account info error : $it")
                    LoadingDialog.dismissDialog()
                    ErrorHandler.showErrorMessage(context, it)
                }, {
                    // Any status other than DEPOSITED leaves the user on this screen, with the
                    // dialog closed and no message shown.
                    LoadingDialog.dismissDialog()
                    // 1원 송금이 성공한 경우
                    if (verification!!.status == "DEPOSITED") {
                        labels.showMessage(context, "msg.1wonSent")
                        // 인증 코드 검증 화면으로 이동
                        val intent = Intent(context, VerifyBankCodeActivity::class.java)
                        // The verification seq and isProfile=true are passed to the code screen,
                        // and then this screen closes.
                        intent.putExtra("seq", verification!!.seq)
                        intent.putExtra("isProfile", true)
                        context.startActivity(intent)
                        view.close()
                    }
                })
        
    }

    override fun loadAccountVerification() {
        var verification: AccountVerification? = null
        disposable = service.getAccountVerification(verificationType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    verification = it
                    Logger.log("get account verification : $it")
                }, {
                    Logger.log("get account verification error : $it")
                    ErrorHandler.showErrorOrConnectionMessage(context, it)
                }, {
                    // Runs only when the request completes; after an error the spinner keeps its
                    // blank placeholder entries.
                    val bankList = verification!!.bank_list!!
                    view.showBankList(bankList)
                })
    }
}
