/*
 * Drives the amount step of an international transfer. It loads purpose options and wallet info,
 * asks the service to calculate amounts, and stores a wallet amount and a purpose, passing each
 * result back to the view. Every request runs on the io scheduler with callbacks on the main
 * thread. The success work runs in the completion callback, using the value kept from the next
 * callback. Error bodies that are JSON are read for the first violation or an error description.
 */
package com.welrania.coinshot.view.international.second.amount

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
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.ArrayList

class AmountPresenter(private val context: Context, private var view: InternationalAmountPresenter,
                      private val service: RetrofitService) : InternationalAmountView {

    /**
     * Overwritten by each request method, so it holds only the latest subscription, and dispose
     * cancels only that one.
     */
    private var disposable: Disposable? = null
    private val translator: MessageLoader.Companion = MessageLoader

    init {
        // Registers this presenter with the constructor's view; a later onResult swaps the view
        // without registering again.
        view.onItem(this)
    }

    /**
     * Callbacks read this field when they run, so requests already in flight report to the new
     * view.
     */
    override fun onResult(view: InternationalAmountPresenter) {
        this.view = view
        this.view.onStart2()
    }

    @SuppressLint("CheckResult")
    override fun showSpinnerData(list: List<SpinnerData>) {
        val purposeCode: ArrayList<String> = ArrayList()
        val purpose: ArrayList<String> = ArrayList()
        for (data in list) {
            purposeCode.add(data.code)
            purpose.add(data.name)
        }
        // Slots start empty and are filled by index as translations arrive; a slot whose load
        // fails stays empty.
        val translatedPurpose = Array(purpose.size) { "" }
        for (i in purpose.indices) {
            // Each completion calls setSpinnerData with the slots filled so far, so the view may
            // receive the list up to once per item. An empty input list never reaches the view.
            translator.loadMessage(context, purpose[i])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { translatedPurpose[i] = it },
                    {
                        Logger.debug("get transList error : $it")
                    },
                    {
                        view.setSpinnerData(buildSpinnerData(purposeCode, translatedPurpose))
                    })
        }

    }

    override fun getWalletInfo() {
        // The completion callback asserts this non-null, so the stream must emit before it
        // completes.
        var info: WalletInfo? = null
        disposable = service.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get wallet info : $it")
                    info = it
                },
                {
                    Logger.debug("get wallet info fail : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    view.setWalletInfo(info!!)
                }
            )
    }

    override fun showCalculation(sendingAmount: Double, receivingAmount: Double,
                                 requestId: Int, check: String?) {
        val transaction = view.getTransaction()
        val body = CalculateBody(sendingAmount, receivingAmount, requestId)
        var response: Calculate? = null
        var isOpen: Boolean?

        isOpen = view.isDialogOpen()

        Logger.debug("body : $body")
        disposable = service.calculateAmount("calculate", transaction.tid, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    response = it
                },
                {
                    Logger.debug("calculate amount error : $it")
                    handleAmountError(context, it)
                    if (check == "krw") {
                        view.refreshRemittanceFee()
                    } else if (check == "foreign") {
                        view.loadCalculation()
                    }
                },
                {
                    Logger.debug("calculate amount : $response")
                    view.requestTransfer()
                    view.updateCalculate(response!!)
                    if (check == "krw") {
                        view.onCalculateChanged(response!!)
                    } else if (check == "foreign") {
                        view.showCalculateResult(response!!)
                    }

                    val usePersonalAccount = response!!.is_account_verification_complete
                    Logger.debug("sending amount max : ${view.getTransaction().sending_amount_limit.max}")
                    // For example, sending 1500000 with krw_max 1000000 on an unverified account
                    // shows OneWonDialog with 1000000 and resets the amounts to krw_max and
                    // currency_max. A null krw_max skips this.
                    if (response!!.krw_max != null &&
                        response!!.sending_amount > response!!.krw_max!! &&
                        !usePersonalAccount) {

                        // Only an explicit false shows the dialog; null or true skips both the
                        // dialog and the amount update.
                        if (isOpen != null && isOpen == false) {
                            Logger.debug("isOpen : $isOpen")
                            OneWonDialog(context, R.style.DialogTransparent, response!!.krw_max!!).show()
                            view.updateAmounts(response!!.krw_max!!, response!!.currency_max!!)
                        }
                    }
                }
            )
    }

    override fun showTotal(kwrAmount: Double, tid: String) {
        val amount = WalletAmount(kwrAmount)
        var response: Calculate? = null
        disposable = service.putComplexWalletAmount("complex", tid, amount)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("put complex wallet amount : $it")
                    response = it
                },
                {
                    // Failure is only logged, so saveCalculate runs only on success.
                    Logger.debug("put complex wallet amount error : $it")
                },
                {
                    view.saveCalculate(response!!)
                }
            )
    }

    override fun showRecipientInfo(tid: String, purpose: String) {
        Logger.debug("purpose : $purpose")
        val body = Purpose(purpose)
        // Dismissed on both the error and completion paths.
        LoadingDialog.showDialog(context)
        disposable = service.putPurpose("purpose", tid, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("put purpose : $it")
                },
                {
                    showPurposeError(context, it)
                    Logger.debug("put purpose error : $it")
                    LoadingDialog.dismissDialog()
                },
                {
                    view.clearAmount()
                    LoadingDialog.dismissDialog()
                }
            )
    }

    override fun dispose() {
        if (disposable != null) {
            getDisposable()!!.dispose()
        }
        translator.dispose()
    }

    fun getDisposable(): Disposable? = disposable

    private fun handleAmountError(context: Context, e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            // A null body becomes the text null and fails to parse like any non-object body, which
            // ends handling after logging.
            val responses = try { JSONObject("$errorBody") } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            // Without violations, only an error_description is toasted; a body with neither shows
            // nothing.
            if (responses.isNull("violations")) {
                Logger.debug("violation null")
                if (!responses.isNull("error_description")) {
                    translator.showMessageToast(context, responses.getString("error_description"))
                }


            } else {
                // Only the first violation is used.
                val violation = responses.getJSONArray("violations").get(0)
                val message = JSONObject(violation?.toString()).getString("message")
                val code = JSONObject(violation?.toString()).getString("field_name")

                // receiving_amount goes to onSendAmountChanged and sending_amount to loadBankInfo,
                // each with the message; any other field is only logged.
                if (code == "receiving_amount") {
                    view.onSendAmountChanged(message)
                } else if (code == "sending_amount") {
                    view.loadBankInfo(message)
                }
                Logger.debug("violation : $violation, message: $message")


            }

        } else {
            Logger.debug("e : $e")
        }
    }

    /**
     * Pairs by index, so list2 must be at least as long as list; here both come from the same
     * input.
     */
    private fun buildSpinnerData(list: List<String>, list2: Array<String>): List<SpinnerData> {
        val spinnerData: ArrayList<SpinnerData> = ArrayList()
        for (i in list.indices) {
            spinnerData.add(SpinnerData(list[i], list2[i]))
        }
        return spinnerData
    }

    /**
     * Parses like handleAmountError but reads the violation's code key and toasts the message
     * instead of routing it to the view.
     */
    fun showPurposeError(context: Context, e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val responses = try { JSONObject("$errorBody") } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            if (responses.isNull("violations")) {
                Logger.debug("violation null")
                if (!responses.isNull("error_description")) {
                    translator.showMessageToast(context, responses.getString("error_description"))
                }


            } else {
                val violation = responses.getJSONArray("violations").get(0)
                val message = JSONObject(violation?.toString()).getString("message")
                val code = JSONObject(violation?.toString()).getString("code")

                // the comparison result is not used; the message is shown for every violation
                code == "message.agree.overOneMil"
                Logger.debug("violation : $violation, code: $message")
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

        } else {
            Logger.debug("e : $e")
        }
    }
}
