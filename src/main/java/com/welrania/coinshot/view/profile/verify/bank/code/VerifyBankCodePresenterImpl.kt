/*
 * Talks to RetrofitService for the "account_verification" type. loadVerification fetches the
 * current verification and shows bank, account number and holder only when the status is
 * DEPOSITED. submitCode sends the entered code with the sequence number while a loading dialog is
 * shown. A completed submit opens the ManageAccount React page and finishes the activity; a failed
 * one goes to handlePutError. Both requests store into the single subscription field that
 * dispose() cancels, so a later request replaces the reference to an earlier one.
 */
package com.welrania.coinshot.view.profile.verify.bank.code

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class VerifyBankCodePresenterImpl(private val activity: Activity,
                                  private var view: VerifyBankCodeView,
                                  private val service: RetrofitService): VerifyBankCodePresenter {

  private var subscription: Disposable? = null
  private val accountType = "account_verification"

  init {
    // This registers with the view so that the activity's presenter field points to this instance.
    view.onItem(this)
  }

  override fun onResult(view: VerifyBankCodeView) {
    this.view = view
    view.onStart2()
  }

  override fun submitCode(code: String, seq: Int) {
    var result: AccountVerification? = null
    val body = AccountVerificationCode(code, null, seq)
    LoadingDialog.showDialog(activity)
    // The loading dialog is closed in both the error and completion callbacks; navigation happens
    // only on completion.
    subscription = service.putAccountVerifyCode(accountType, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ it ->
              result = it
              Logger.debug("put account code : $it")
            }, { e ->
              Logger.debug("put account code error : $e")
              LoadingDialog.dismissDialog()
              //error 처리
              handlePutError(activity, e)
            }, {
              LoadingDialog.dismissDialog()
              //go to BankAccount List
              ReactPageState.launch(activity, ReactPage.ManageAccount, LinkedHashMap())
              activity.finish()
            })
  }

  override fun dispose() {
    subscription?.dispose()
  }

  override fun loadVerification() {
    var result: AccountVerification? = null
    subscription = service.getAccountVerification(accountType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ it ->
              result = it
              Logger.debug("get account verification : $it")
            }, { e ->
              Logger.debug("get account verification error : $e")
              ErrorHandler.showErrorMessage(activity, e)
            }, {
              // Completion runs after onNext has stored the value. For example, bank "A", account
              // "123" and holder "B" show "A 123 B".
              if(result!!.status == "DEPOSITED") {
                val accountInfo = "${result!!.bank_name} ${result!!.account_number} ${result!!.holder_name}"
                view.showAccountInfo(accountInfo)
              }
            })
  }

  private fun handlePutError(context: Context, e: Throwable) {
    // Only HttpException errors are parsed as a JSON body with a "violations" array. Any other error is
    // logged and the connection error shown.
    if (e is HttpException) {
      val errorBody = e.response()?.errorBody()?.string()
      Logger.debug("errorBody : $errorBody")
      // A null body becomes the text "null", which is not a JSON object. That case and any other
      // non-object body are only logged, and the user sees no message.
      val json = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }
      // A missing or empty violations array is only logged.
      if ((json.optJSONArray("violations")?.length() ?: 0) == 0) Logger.debug("violation null")
      else {
        // Only the first violation is used; its message is shown to the user as a long toast.
        val violation = json.getJSONArray("violations").get(0)
        val code = JSONObject(violation?.toString()).getString("code")
        val message = JSONObject(violation?.toString()).getString("message")
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        Logger.debug("violation : $violation, code: $code")
        // For this code the user is sent to the account list and the screen is closed instead of
        // staying on it.
        if(code == "AWAITING_APPROVAL") {
          ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
          view.finishView()
        }
      }
    } else {
      Logger.debug("e : $e")
      MessageLoader.showToast(context, "message.connection.error")
    }
  }
}
