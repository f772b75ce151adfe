/*
 * Fetches cash charge limits and fee quotes through RetrofitService and pushes the results into
 * the attached CashAmountView. Each request runs on the io scheduler and delivers on the Android
 * main thread. Its Disposable is kept, so a new request of the same kind cancels the old one, and
 * dispose() cancels both. The view can be swapped through onResult, which then calls the view's
 * onStart2.
 */
package com.welrania.coinshot.view.wallet.charge.cash.amount

import android.content.Context
import android.widget.Toast

import com.welrania.coinshot.data.WalletCashCalculate
import com.welrania.coinshot.data.WalletCashCalculateBody
import com.welrania.coinshot.data.WalletCashInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

import org.json.JSONObject

class CashAmountPresenterImpl(private val context: Context
                              , private var view: CashAmountView
                              , private val service: RetrofitService): CashAmountPresenter {
    private var disposable: Disposable? = null
    private var calculateDisposable: Disposable? = null
    /**
     * Hands this presenter to the view at construction, so the view holds it before any other
     * call.
     */
    init {
        this.view.onItem(this)
    }

    override fun onResult(view: CashAmountView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        // Holds the latest cash info request and the latest quote request.
        if (disposable != null) {
            disposable!!.dispose()
        }
        calculateDisposable?.dispose()
    }

    override fun loadCashInfo() {
        disposable?.dispose()
        disposable = service.getWalletCashInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onCashInfoLoaded,this::onCashInfoFailed)
    }

    override fun calculateCharge(amount: Long, method: String) {
        val param = WalletCashCalculateBody(amount, method.uppercase(Locale.getDefault()))
        // Disposing the previous quote first means only the latest amount's result reaches the
        // view, even if an older response arrives later.
        calculateDisposable?.dispose()
        calculateDisposable = service.postWalletCashCalculate(param)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onCalculateLoaded,this::onCalculateFailed)
    }

    private fun onCashInfoLoaded(data: WalletCashInfo) {
        Logger.debug("get cash info : $data")
        view.showCashLimit(data)
    }

    private fun onCalculateLoaded(data: WalletCashCalculate) {
        Logger.debug("post cash calculate : $data")
        view.showCalculate(data)
    }

    private fun onCalculateFailed(e: Throwable) {
        Logger.debug("post cash calculate error : $e")
        handleError(e)
    }

    /**
     * Cash info failures are only logged; the view is not told, and its limit fields keep whatever
     * they showed.
     */
    private fun onCashInfoFailed(e: Throwable) {
        Logger.debug("get cash info error : $e")
    }

    fun handleError(e: Throwable) {
        if (e is retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val jsonObject: JSONObject
            val errorMessage: String
            try {
                // A missing body yields the string "null", which fails to parse and falls into the
                // catch. An empty violations array also lands there, at get(0).
                jsonObject = JSONObject(errorBody.toString())

                // The first violation's message wins. error_description is used only when
                // violations is absent or null, and if neither exists nothing is shown.
                if(!jsonObject.isNull("violations")) {
                    val getJSONObject = jsonObject.getJSONArray("violations").get(0)
                    val jObject = JSONObject(getJSONObject.toString())
                    errorMessage = jObject.getString("message")
                    view.showError(errorMessage)

                } else {
                    Logger.debug("violation null")
                    if (!jsonObject.isNull("error_description")) {
                        errorMessage = jsonObject.getString("error_description")
                        view.showError(errorMessage)
                    }
                }
            } catch (throwable: Exception) {
                Toast.makeText(context, throwable.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }
}
