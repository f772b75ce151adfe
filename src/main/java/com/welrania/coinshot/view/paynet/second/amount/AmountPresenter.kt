/*
 * Runs the three server calls of the amount screen: amount calculation, loading a transaction by
 * sequence number, and submitting a purpose that leads on to the withdraw screen. Each call uses
 * RxJava, doing network work on the io scheduler and delivering results on the main thread to the
 * current view. All calls share one disposable field, which detach disposes. HTTP error bodies are
 * parsed as JSON in two ways. One path turns the first violation into field errors on the view.
 * The other shows it as a toast, or as an unavailable dialog.
 */
package com.welrania.coinshot.view.paynet.second.amount

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.paynet.second.withdraw.PaynetWithdrawActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class AmountPresenter(private val activity: Activity,
                      private var view: PaynetAmountView,
                      private val service: RetrofitService) : PaynetAmountPresenter {
    /**
     * Shows the server's error_description text as a toast.
     */
    private val errorMessages = MessageLoader

    /**
     * Hands this presenter to the view as soon as it is constructed.
     */
    init {
        view.onItem(this)
    }

    /**
     * Every call overwrites this field, so detach cancels only the most recently started request.
     */
    private var disposable: Disposable? = null

    /**
     * Later callbacks go to the new view, because every subscription reads the view field when it
     * fires.
     */
    override fun onResult(view: PaynetAmountView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Creating an object of Purpose to call putPurpose API to submit transaction.
     */
    override fun submitTransaction(tid: String) {
        // Every submission sends this same fixed purpose, whatever the transaction.
        val purpose = Purpose("Livin Expenses")

        LoadingDialog.showDialog(activity)

        // On success the loading dialog is dismissed and the withdraw screen opens with the same
        // tid. Errors go to ErrorHandler rather than showErrorBody.
        disposable = service
            .putPurpose("purpose", tid, purpose)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { transaction ->
                    Logger.debug("put purpose : $transaction")
                    LoadingDialog.dismissDialog()
                    val intent = Intent(activity, PaynetWithdrawActivity::class.java).apply {
                        putExtra("tid", tid)
                    }
                    activity.startActivity(intent)
                },
                { e ->
                    Logger.debug("put purpose error : $e")

                    ErrorHandler.showErrorMessage(activity, e)

                    LoadingDialog.dismissDialog()
                }
            )
    }



    /**
     * Unlike handleViolationError, this toasts the first violation's message. It opens
     * UnavailableDialog only for the kupay_not_available field name. Non-HTTP errors are just
     * logged.
     */
    fun showErrorBody(e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            try {
                val errorBodyJson = JSONObject(errorBody.toString())

                // isNull is true for a missing key or a JSON null, so a body with neither key
                // shows nothing.
                if(errorBodyJson.isNull("violations")) {
                    Logger.debug("violation null")

                    if(!errorBodyJson.isNull("error_description")) {
                        val errorDescription = errorBodyJson.getString("error_description")
                        errorMessages.showMessageToast(activity, errorDescription)
                    }

                } else {
                    // Only the first violation is used; any later ones are ignored.
                    val violation = errorBodyJson.getJSONArray("violations").get(0)
                    val code = JSONObject(violation?.toString()).getString("field_name")
                    val message = JSONObject(violation?.toString()).getString("message")
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

                    // For kupay_not_available the same message appears twice, as a toast and as
                    // the dialog title.
                    when(code) {
                        "kupay_not_available" -> {
                            val dialog = UnavailableDialog(activity, message)
                            dialog.show()
                        }
                        else -> {
                            Logger.debug("violation : $violation, code: $code")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any parse failure, such as a non-JSON body or a violation without field_name,
                // ends up as a toast of the exception text.
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }


    override fun detach() {
       disposable?.dispose()
    }

    /**
     * Sending a sequence to server to get a response.
     */
    override fun loadSequence(seq: Int) {
        val request = TransactionRequest(seq)
        // Set by onNext and read by the completion callback, which runs only after the stream
        // finishes.
        var info: Transaction? = null
        Logger.debug("post Transaction seq : $seq")

        LoadingDialog.showDialog(activity)

        disposable = service
            .postTransactions(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ transaction ->
                Logger.debug("Post Transaction succeed: $transaction")
                info = transaction
            }, { e ->
                Logger.debug("Post Transaction error : ${e.message}")
                showErrorBody(e)
                LoadingDialog.dismissDialog()
            }, {
                // The transaction is shown on completion, not on arrival. The loading dialog is
                // dismissed on both the completion and error paths.
                view.showTransaction(info!!)

                LoadingDialog.dismissDialog()
            })

    }


    /**
     * field selects which side is refreshed. For example, "krw" shows the receiving amount on
     * success and resets it on failure, while "foreign" does the same for the sending amount. With
     * any other value the errors are still cleared on success, but neither amount changes.
     */
    override fun calculate(sendingAmount: Double, receivingAmount: Double, sendingCurrency: Int, field: String) {
        // view.transaction must already be set, because its tid addresses the calculate call.
        val transaction = view.transaction

        var body = CalculateBody(sendingAmount, receivingAmount, sendingCurrency)
        var calculate: Calculate? = null

        Logger.debug("body : $body")

        // No loading dialog is shown here, unlike in the other two calls.
        disposable = service
            .calculateAmount("calculate", transaction!!.tid, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                calculate = response
            }, { e ->
                Logger.debug("calculate amount error : $e")

                // Field errors are shown first, and then the field chosen by field is reset.
                handleViolationError(activity, e)

                if(field == "krw")
                    view.resetReceivingAmount()
                else if(field == "foreign")
                    view.resetSendingAmount()
            }, {
                Logger.debug("calculate amount : $calculate")

                // Clears errors left by an earlier failed calculation before the new amount is
                // shown.
                view.clearErrors()

                if(field == "krw") {
                    view.showReceivingAmount(calculate!!)
                }
                else if(field == "foreign") {
                    view.showSendingAmount(calculate!!)
                }
            })
    }

    /**
     * Handle error responses related to calculate amount
     */
    private fun handleViolationError(context: Context, e: Throwable) {
        var errorBody: String? = null

        if (e is HttpException) {
            errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            var errorBodyJson = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            if(errorBodyJson.isNull("violations")) {
                Logger.debug("violation null")

                if(!errorBodyJson.isNull("error_description")) {
                    val errorDescription = errorBodyJson.getString("error_description")
                    errorMessages.showMessageToast(context, errorDescription)
                }

            } else {
                val violation = errorBodyJson.getJSONArray("violations").get(0)
                val message = JSONObject(violation?.toString()).getString("message")
                val code = JSONObject(violation?.toString()).getString("field_name")

                // Only receiving_amount and sending_amount reach the view. Any other field name is
                // just logged.
                when (code) {
                    "receiving_amount" -> {
                        view.showReceivingError(message)
                    }
                    "sending_amount" -> {
                        view.showSendingError(message)
                    }
                }

                Logger.debug("violation : $violation, message: $message")
            }

        } else {
            Logger.debug("e : $e")
        }
    }
}
