/*
 * Sends the entered code as an account_verification update and turns the outcome into UI.
 * Completion and an AWAITING_APPROVAL violation both show the waiting dialog that opens
 * ManageAccount on confirm; other violations toast the server's message; anything else is only
 * logged. The call runs on the io scheduler with callbacks on the main thread, and the
 * subscription is kept for dispose.
 */
package com.welrania.coinshot.view.profile.autodebit.main.code

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class VerifyAutoDebitCodePresenterImpl(
  private val context: Activity,
  private var view: VerifyAutoDebitCodeView,
  private val service: RetrofitService) : VerifyAutoDebitCodePresenter {
  private var disposable: Disposable? = null
  private val accountVerificationType = "account_verification"
  /**
   * Stores the view and triggers its onStart2 binding; the activity calls this from onResume.
   */
  override fun onResult(view: VerifyAutoDebitCodeView) {
    this.view = view
    view.onStart2()
  }

  override fun submitCode(code: String, seq: Int) {
    var result: AccountVerification? = null
    val body = AccountVerificationCode(code, null, seq)
    Logger.debug("put code body : $body")
    disposable = service.putAccountVerifyCode(accountVerificationType, body)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            {
              result = it
              logVerification(it)
            },
            { onSubmitError(it)},
            { showWaitDialog() })
  }

  private fun logVerification(it: AccountVerification) {
    Logger.debug("put account code : $it")
  }

  private fun onSubmitError(e: Throwable) {
    Logger.debug("put account code error : $e")
    handleError(context, e)
  }

  private fun showWaitDialog() {
    // Runs on completion, not on the emitted value; flag true lets confirm open ManageAccount.
    InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", true).show()
  }

  init {
    // Registers with the view on construction, before the activity's own onItem call.
    view.onItem(this)
  }


  fun handleError(context: Context, error: Throwable) {
    if (error is HttpException) {
      val errorBody = error.response()!!.errorBody()?.string()
      Logger.debug("errorBody : $errorBody")

      // A missing body becomes the text "null", which fails to parse, so the handler logs and
      // returns as for any non-JSON body.
      val json = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $error"); return }
      if (json.isNull("violations")) {
        Logger.debug("violation null")
      } else {
        // Only the first violation counts: its code picks the reaction and its message is what the
        // toast shows.
        val violation = json.getJSONArray("violations").get(0)
        val violationCode = JSONObject(violation?.toString()).getString("code")
        val violationMessage = JSONObject(violation?.toString()).getString("message")
        Logger.debug("violation : $violation, code: $violationCode")

        when (violationCode) {
          "AWAITING_APPROVAL" -> {
            InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", true).show()
          }
          else -> {
            Toast.makeText(context, violationMessage, Toast.LENGTH_LONG).show()
          }
        }
      }
    } else {
      Logger.debug("e : $error")
    }
  }
  override fun dispose() {
    disposable?.dispose()
  }
}
