/*
 * Backs the amount screen: each public method builds a request model, calls one of four use cases
 * and routes the outcome into LiveData. Results land in calculate, complexCalculate, walletInfo
 * and transaction. Failures either set the network state held by the base class or, for HTTP
 * errors from requestCalculate, become per-field messages on sendingAmountError or
 * receivingAmountError. Each mutable LiveData is private and exposed only as a read-only LiveData,
 * and every subscription is added to outerCompositeDisposable.
 */
package com.welrania.coinshot.view.international.renew.amount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.usecase.international.PutCalculateAmount
import com.welrania.coinshot.data.usecase.international.PutPurpose
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import org.json.JSONException
import org.json.JSONObject

class InternationalAmountViewModel constructor(
    private val putCalculateAmount: PutCalculateAmount,
    private val getWalletInfo: GetWalletInfo,
    private val putComplexWalletAmount: PutComplexWalletAmount,
    private val putPurpose: PutPurpose
) : BaseViewModel() {
    private val calculateData = MutableLiveData<Calculate>()
    val calculate: LiveData<Calculate> = calculateData

    private val walletInfoData = MutableLiveData<WalletInfo>()
    val walletInfo: LiveData<WalletInfo> = walletInfoData

    private val complexCalculateData = MutableLiveData<Calculate>()
    val complexCalculate: LiveData<Calculate> = complexCalculateData

    private val sendingAmountErrorData = MutableLiveData<String>()
    val sendingAmountError: LiveData<String> = sendingAmountErrorData

    private val receivingAmountErrorData = MutableLiveData<String>()
    val receivingAmountError: LiveData<String> = receivingAmountErrorData

    private val transactionData = MutableLiveData<Transaction>()
    val transaction: LiveData<Transaction> = transactionData

    /**
     * Only the purpose flow moves the network state to Success; the other success handlers just
     * publish their result.
     */
    private fun onPurposeSuccess(result: Transaction) {
        mutableNetworkState.setValue(NetworkState.Success)
        transactionData.setValue(result)
        Logger.debug("put purpose : $result")
    }

    private fun onPurposeError(error: Throwable) {
        mutableNetworkState.setValue(NetworkState.Error(error))
    }

    private fun onComplexCalculateSuccess(result: Calculate) {
        complexCalculateData.setValue(result)
    }

    private fun onComplexWalletError(error: Throwable) {
        Logger.debug("put complex wallet amount error : $error")
        mutableNetworkState.setValue(NetworkState.Error(error))
    }

    private fun onCalculateSuccess(result: Calculate) {
        calculateData.setValue(result)
    }

    /**
     * HTTP failures are left to handleViolations, which decides whether they count as a network
     * error or a field message; any other failure is a network error at once.
     */
    private fun onCalculateError(error: Throwable) {
        if (error !is HttpException) {
            mutableNetworkState.setValue(NetworkState.Error(error))
        }
        handleViolations(error)
        Logger.debug("get calculate error : $error")
    }

    private fun onWalletInfoSuccess(result: WalletInfo) {
        walletInfoData.setValue(result)
    }

    private fun onWalletInfoError(error: Throwable) {
        mutableNetworkState.setValue(NetworkState.Error(null))
        Logger.debug("get calculate error : $error")
    }

    /**
     * Only errors of type HttpException are inspected. A null body becomes the text "null", which JSONObject
     * cannot parse, so the network state becomes an error.
     */
    private fun handleViolations(error: Throwable) {
        if (error is HttpException) {
            val errorBody : String? = error.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            val errorBodyObject = try {
                JSONObject(errorBody.toString())
            } catch (e: JSONException) {
                mutableNetworkState.setValue(NetworkState.Error(error))
                return
            }
            // isNull is true both for a missing key and an explicit JSON null, so a body without
            // violations falls here; it becomes a network error only when it carries an
            // error_description, otherwise nothing is set.
            if (errorBodyObject.isNull("violations")) {
                // error_description
                Logger.debug("violation null")
                if (!errorBodyObject.isNull("error_description")) {
                    mutableNetworkState.setValue(NetworkState.Error(error))
                }
            } else {
                // Only the first violation is used: for example
                // {"violations":[{"field_name":"receiving_amount","message":"Too low"}]} sets
                // receivingAmountError to "Too low" and leaves the network state alone.
                val violationObject = errorBodyObject.getJSONArray("violations").get(0)
                val message = JSONObject(violationObject?.toString()).getString("message")
                val fieldName = JSONObject(violationObject?.toString()).getString("field_name")

                // A field name other than these two returns without publishing anything.
                val errorLiveData = when (fieldName) {
                    "sending_amount" -> sendingAmountErrorData
                    "receiving_amount" -> receivingAmountErrorData
                    else -> return
                }

                errorLiveData.setValue(message)
            }
        }
    }

    fun submitPurpose(tid: String, purpose: String) {
        Logger.debug("purpose : $purpose")
        val model = Purpose(purpose)

        // Loading is set before subscribing so the screen reflects the pending request until
        // onPurposeSuccess or onPurposeError replaces it.
        mutableNetworkState.setValue(NetworkState.Loading)
        val disposable = putPurpose("purpose", tid, model)
            .subscribe(::onPurposeSuccess, ::onPurposeError)

        outerCompositeDisposable.add(disposable)
    }

    fun submitComplexWalletAmount(withdrawProceedAmount: Double, tid: String) {
        val model = WalletAmount(withdrawProceedAmount)

        // Unlike submitPurpose, this neither sets Loading nor marks success; only errors touch the
        // network state.
        val disposable = putComplexWalletAmount("complex", tid, model)
            .subscribe(::onComplexCalculateSuccess, ::onComplexWalletError)

        outerCompositeDisposable.add(disposable)
    }

    fun requestCalculate(sendingAmountValue: Double, walletAmountValue: Double, sendingFlag: Int, tid: String) {
        val post = CalculateBody(
            sendingAmountValue,
            walletAmountValue,
            sendingFlag
        )

        // Results are moved to the main thread because the handlers call setValue, which LiveData
        // allows only there.
        val disposable = putCalculateAmount("calculate", tid, post)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onCalculateSuccess, ::onCalculateError)

        outerCompositeDisposable.add(disposable)
    }

    fun loadWalletInfo() {
        // Any failure here becomes an error state with no throwable attached.
        val disposable = getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onWalletInfoSuccess, ::onWalletInfoError)

        outerCompositeDisposable.add(disposable)
    }
}
