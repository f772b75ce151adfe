/*
 * Drives the amount step of a transfer by sending the view's inputs to the backend through
 * RetrofitService and passing the results back to AmountView. Each request runs on the RxJava io
 * scheduler and delivers its callbacks on the Android main thread. onNext stores the response, and
 * the completion callback hands it to the view, so success reaches the view only after the stream
 * completes. HTTP error bodies are parsed as JSON holding either violations or an
 * error_description, then shown as toasts or field errors. The view is registered at construction
 * and can be swapped through onResult; release disposes the latest stored request and the message
 * loader.
 */
package com.welrania.coinshot.view.international.second.amount.uzbek

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.second.amount.OneWonDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

import retrofit2.HttpException

class AmountPresenterImpl (private val context: Context,
                           private var view: AmountView,
                           private val service: RetrofitService) : AmountPresenter {

    /**
     * Holds only the most recent request from putComplexAmount, putPurpose, getWalletInfo or
     * calculateAmount. Each call overwrites it, so release disposes just that one, and the
     * setPurposeList subscriptions are never stored here.
     */
    var disposable: Disposable? = null
        private set
    /**
     * The MessageLoader used to translate purpose names; release disposes it too.
     */
    private val repository = MessageLoader

    init {
        // Registers this presenter with the view as soon as it is built.
        view.onItem(this)
    }

    /**
     * Replaces the view, so later callbacks go to the new instance, then starts it through
     * onStart2. Only whether a token exists is logged, never the token itself.
     */
    override fun onResult(view: AmountView) {
        this.view = view
        view.onStart2()
        Logger.debug("access token : ${if (TokenManager.getAccessToken(context) == null) null else "****"}")
    }

    override fun putComplexAmount(sendingAmount: Double, tid: String) {


        val body : WalletAmount = WalletAmount(sendingAmount)
        // Filled by onNext and read by the completion callback, so onComplexAmountSaved depends on
        // the server emitting a value before completing.
        lateinit var response: Calculate

        // subscribeOn runs the request on the io scheduler wherever it sits in the chain, while
        // observeOn moves every callback to the main thread so the view can be touched.
        disposable = service.putComplexWalletAmount("complex", tid, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("put complex wallet amount : $it")
                    response = it

                }, {
                    // Failures are only logged; the view gets no callback here.
                    Logger.debug("put complex wallet amount error : $it")


                }, {

                    view.onComplexAmountSaved(response)
                })
    }

    override fun putPurpose(tid: String, purpose: String) {

        Logger.debug("purpose : ${purpose}")

        val purposeEntity = Purpose(purpose)

        // This dialog is closed on both the error path and the completion path, so either outcome
        // removes it.
        LoadingDialog.showDialog(context)
        disposable = service.putPurpose("purpose", tid, purposeEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("put purpose : $it")


                }, {
                    // The error body is parsed and shown before the dialog is dismissed.
                    handlePurposeHttpError(context, it)
                    Logger.debug("put purpose error : $it")
                    LoadingDialog.dismissDialog()


                }, {

                    // onNext only logs, so the view hears that the purpose was saved only when the
                    // stream completes.
                    view.onPurposeSaved()
                    LoadingDialog.dismissDialog()
                })
    }

    override fun release() {
        // Disposes only the last stored request; the per-purpose message loads rely on the
        // repository's own dispose.
        disposable?.dispose()
        repository.dispose()
    }

    /**
     * The loadMessage subscriptions below are not kept, which is the result the CheckResult lint
     * warning would flag.
     */
    @SuppressLint("CheckResult")
    override fun setPurposeList(purposeList: List<SpinnerData>) {

        // Codes and names go into parallel lists, so index i refers to the same purpose in each.
        val transCodes = arrayListOf<String>()
        val transList = arrayListOf<String>()

        for(i in purposeList.indices) {
            transCodes.add(purposeList[i].code)
            transList.add(purposeList[i].name)
        }

        //  strings 가져오기

        val transStrings = Array(transList.size) {""}

        // Starts one load per purpose name and writes its translation into slot i, which stays an
        // empty string until that load emits.
        for(i in transCodes.indices) {

            repository.loadMessage(context, transList[i])
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({

                        transStrings[i] = it

                    }, {

                        Logger.debug("get transList error : $it")

                    }, {

                        // Every completed load rebuilds and shows the whole list, so the view gets
                        // one update per successful load. With three purposes, the first update
                        // may show one translated name beside two empty ones. A load that fails
                        // never reaches this callback.
                        val purposeList = buildPurposeList(transCodes, transStrings) //  transList를 SpinnerData 형태로 만듬

                        view.showPurposeList(purposeList)
                    })

        }
    }

    /**
     * Handles purpose failures. Non-HTTP errors are only logged. For an HttpException, the body is
     * read once into a string; text that isn't a JSON object, including the "null" from a missing
     * body, ends the method after logging.
     */
    fun handlePurposeHttpError(context: Context, e: Throwable) {

        if (e is HttpException) {

            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            val errorObject = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            // With no violations, error_description is toasted when present; otherwise nothing is
            // shown.
            if (errorObject.isNull("violations")) {
                Logger.debug("violation null")

                if (!errorObject.isNull("error_description")) {
                    MessageLoader.showMessageToast(context, errorObject.getString("error_description"))
                }
            } else {
                // Only the first violation is used, and its message is shown as a long toast
                // whatever its code is.
                val violation = errorObject.getJSONArray("violations").get(0)
                val message = JSONObject(violation?.toString()).getString("message")
                val code = JSONObject(violation?.toString()).getString("code")

                if(code == "message.agree.overOneMil") {
                }

                Logger.debug("violation : $violation, code: $message")

                Toast.makeText(context, "${message}", Toast.LENGTH_LONG).show()


            }

        } else {
            Logger.debug("e : $e")
        }
    }

    /**
     * Pairs codes with translated names by index. transStrings is sized from the same purpose
     * list, so both have one entry per purpose.
     */
    private fun buildPurposeList(transCodes: List<String>, transStrings: Array<String>) : List<SpinnerData> {

        val spinnerDataList = mutableListOf<SpinnerData>()

        for(i in transCodes.indices) {

            spinnerDataList.add(
                    SpinnerData(
                            code = transCodes[i],
                            name = transStrings[i]
                    )
            )
        }

        return spinnerDataList
    }

    override fun getWalletInfo() {
        // Filled by onNext and read on completion, as in putComplexAmount.
        lateinit var walletInfo: WalletInfo

        disposable = service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get wallet info : $it")
                    walletInfo = it


                }, {
                    Logger.debug("get wallet info fail : $it")

                    // Unlike the other requests, failures here go through ErrorHandler to show a
                    // message.
                    ErrorHandler.showErrorMessage(context, it)

                }, {

                    view.showWalletInfo(walletInfo)
                })
    }

    /**
     * mode is passed unchanged into CalculateBody. isInputting picks the side to update: "krw" or
     * "foreign" selects the matching view methods, and any other value, null included, skips them.
     */
    override fun calculateAmount(sendingAmount: Double, receivingAmount: Double, mode: Int, isInputting: String?) {

            lateinit var calculate: Calculate

            // The tid of the view's current transaction addresses the calculation, so the view
            // must already hold a transaction.
            val currentTransaction = view.getTransaction()
                  val calculateBody =  CalculateBody(sendingAmount, receivingAmount, mode)

            var isDialogOpen : Boolean? = null
            // Read once before the request, so the completion check uses this snapshot rather than
            // the dialog state when the response arrives.
            isDialogOpen = view.isDialogOpen()

            Logger.debug("body : $calculateBody")

            disposable = service.calculateAmount("calculate", currentTransaction.tid, calculateBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({

                        calculate = it

                    }, {
                        Logger.debug("calculate amount error : $it")
                        // Field errors from the body are applied before the side-specific error
                        // method runs.
                        handleCalculateHttpError(context, it)
                        when(isInputting) {
                            "krw" -> view.showKrwCalculateError()
                            "foreign" -> view.showForeignCalculateError()
                        }
                    }, {

                        Logger.debug("calculate amount : $calculate")
                        // Old errors are cleared before the new result is shown, then the edited
                        // side receives the recalculated values.
                        view.clearErrors()
                        view.showCalculate(calculate)
                        when(isInputting) {
                            "krw" -> view.applyKrwCalculate(calculate)
                            "foreign" -> view.applyForeignCalculate(calculate)
                        }

                        val isAccountVerificationComplete = calculate.is_account_verification_complete
                                val krwMax = calculate.krw_max
                                krwMax?.let {

                                    // Needs krw_max, a sending_amount strictly above it and an
                                    // incomplete account verification. With krwMax 1000000,
                                    // sending 1500000 and verification incomplete the dialog can
                                    // open; sending exactly 1000000 does not open it.
                                    if(calculate.sending_amount > krwMax && !isAccountVerificationComplete) {

                                        Logger.debug("isOpen : $isDialogOpen")
                                        // Only an explicit false opens the dialog, and a null from
                                        // isDialogOpen suppresses it like true. currency_max must
                                        // be non-null on this path because of the !! below.
                                        if(isDialogOpen == false) {

                                                var oneWonDialog = OneWonDialog(context, R.style.DialogTransparent, krwMax)
                                                oneWonDialog.show()
                                                view.showMaxAmounts(krwMax, calculate.currency_max!!)
                                        }


                                    }
                                }

                    })
        }

        /**
         * Parses like handlePurposeHttpError, but sends the first violation's message to the field
         * named by field_name, receiving_amount or sending_amount. Any other field is only logged,
         * and violations produce no toast.
         */
        private fun handleCalculateHttpError(context: Context, e: Throwable) {

                if (e is HttpException) {

                    val errorBody = e.response()?.errorBody()?.string()
                    Logger.debug("errorBody : $errorBody")

                    val errorObject = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }
                    if (errorObject.isNull("violations")) {
                        Logger.debug("violation null")

                        if (!errorObject.isNull("error_description")) {
                            MessageLoader.showMessageToast(context, errorObject.getString("error_description"))
                        }
                    } else {
                        val violation = errorObject.getJSONArray("violations").get(0)
                        val message = JSONObject(violation?.toString()).getString("message")
                        val field_name = JSONObject(violation?.toString()).getString("field_name")
                        if (field_name == "receiving_amount") {
                            view.showReceivingAmountError(message)
                        } else if (field_name == "sending_amount") {
                            view.showSendingAmountError(message)
                        }


                        Logger.debug("violation : $violation, message: $message")


                    }

                } else {
                    Logger.debug("e : $e")
                }
        }
    }
