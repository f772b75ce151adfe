/*
 * Collects a six-digit PIN one key at a time and mirrors the progress on the view's six markers.
 * Once the sixth digit arrives, it posts the PIN and the account sequence as either a balance or a
 * history request, chosen by the view's type. A successful response is put into an intent for
 * TransactionDetailActivity, after which the selection screen and this one are closed. A failure
 * shows the server's message and resets the PIN. pin and pinIndex move together, and the
 * subscription field holds the latest request so that release can dispose of it.
 */
package com.welrania.coinshot.view.transaction.password

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Password
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.transaction.detail.TransactionDetailActivity
import com.welrania.coinshot.view.transaction.select.TransactionSelectActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class TransactionPasswordPresenter(private val context: Context, private var view : PasswordView, private val service: RetrofitService) : PasswordPresenter {

    private val analytics = MessageLoader

    /**
     * Index of the next marker to light, from 0 to 6; reaching 6 triggers submission and makes
     * addDigit ignore further keys.
     */
    private var pinIndex = 0
    private var pin = ""
    private var subscription: Disposable? = null

    /**
     * Registers with the view at construction, so the view holds this presenter before onResume
     * calls onResult.
     */
    init {
        view.onItem(this)
    }

    /**
     * Runs on the main thread. The TransactionCheck travels as the result extra, and the selection
     * activity is finished only if its static instance is set.
     */
    private fun onBalanceLoaded(it: TransactionCheck) {
        val intent = Intent(context, TransactionDetailActivity::class.java)
        intent.putExtra("alias", view.alias)
        intent.putExtra("type", view.type)
        intent.putExtra("account", view.accountName)
        intent.putExtra("result", it)

        context.startActivity(intent)

        val activity = TransactionSelectActivity.instance
        activity?.finish()

        view.closeScreen()
    }

    /**
     * Same navigation as onBalanceLoaded, but it first dismisses the loading dialog that
     * fetchHistory showed.
     */
    private fun onHistoryLoaded(it: TransactionCheck) {
        LoadingDialog.dismissDialog();
        Logger.debug("check history : "+ it)
        val intent = Intent(context, TransactionDetailActivity::class.java)
        intent.putExtra("alias", view.alias)
        intent.putExtra("type", view.type)
        intent.putExtra("account", view.accountName)
        intent.putExtra("result", it)

        context.startActivity(intent)

        val activity = TransactionSelectActivity.instance
        activity?.finish()

        view.closeScreen()
    }

    /**
     * clearPin resets pinIndex to 0, so the whole PIN must be typed again after a rejected
     * attempt.
     */
    private fun onBalanceError(it: Throwable) {
        handleError(context, it)
        clearPin()
    }

    private fun onHistoryError(it: Throwable) {
        LoadingDialog.dismissDialog();
        handleError(context, it)
        clearPin()
    }


    fun fetchBalance() {
        subscription = service.postTransactionBalance(Password(pin), view.accountSeq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { onBalanceLoaded(it) },
                        { onBalanceError(it) }
                )
    }

    fun fetchHistory() {
        LoadingDialog.showDialog(context);
        subscription = service.postTransactionHistory(Password(pin), view.accountSeq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { onHistoryLoaded(it) },
                        { onHistoryError(it) }
                )
    }

    /**
     * Only HTTP errors produce a message. If the body has violations, the first one's message is
     * shown as a long toast; for example {"violations":[{"code":"A","message":"B"}]} toasts B.
     * Otherwise error_description is shown, if present. A body that cannot be parsed toasts the
     * exception text, and other throwables are only logged.
     */
    fun handleError(context: Context, error: Throwable) {
        if (error is HttpException) {
            val errorBody = error.response()!!.errorBody()?.string();
            Logger.debug("errorBody : "+ errorBody)
            try{
                val jsonObject = JSONObject(errorBody.toString());
                if(jsonObject.isNull("violations")){
                    Logger.debug("violation null")
                    if(!jsonObject.isNull("error_description")){
                        val description = jsonObject.getString("error_description");
                        analytics.showMessageToast(context, description)
                    }
                }else{
                    val violation = jsonObject.getJSONArray("violations").get(0);
                    val description = JSONObject(violation.toString()).getString("message");
                    val code = JSONObject(violation.toString()).getString("code");
                    Logger.debug("violation : "+ violation + ", code: "+ code);
                    Toast.makeText(context, description, Toast.LENGTH_LONG).show();
                }
            }catch(e : Exception){
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Logger.debug( "handle Error : "+ error.localizedMessage);
        }
    }

    /**
     * Both arrays list the six slots in the same order, so index i in each refers to the same
     * digit position.
     */
    private fun getViews(): Array<TextView> {
        return arrayOf(view.pwd1View, view.pwd2View, view.pwd3View, view.pwd4View, view.pwd5View, view.pwd6View)
    }

    private fun getLayouts(): Array<RelativeLayout> {
        return arrayOf(view.pwdUnder1Layout, view.pwdUnder2Layout, view.pwdUnder3Layout, view.pwdUnder4Layout, view.pwdUnder5Layout, view.pwdUnder6Layout)
    }

    override fun onResult(view: PasswordView) {
        this.view = view
        this.view.onStart2()
    }

    override fun release() {
        subscription?.dispose()
    }

    override fun clearPin() {
        pinIndex = 0;
        pin = ""
        val views = getViews()
        val layouts = getLayouts()
        // Hides all six markers and greys all six underlines, however many were filled.
        for(i in 0..5){
            views[i]?.setVisibility(View.INVISIBLE)
            layouts[i]?.setBackground(ContextCompat.getDrawable(context, R.color.greyDF))
        }
    }

    override fun addDigit(num: String) {
        // All six slots are filled and already submitted, so further digits are ignored.
        if (pinIndex > 5) return
        val views = getViews()

        val layouts = getLayouts()

        if(pin.length < 6){
            pin += num;
            Logger.debug("Number "+ pinIndex +" : " + "*".repeat(pin.length))
        }

        // Lights only the slot at pinIndex and then advances it; for example, after three digits
        // pinIndex 3 lights slot 3 and becomes 4.
        for (i in 0..5) {
            if(pinIndex == i){
                views[i]?.setVisibility(View.VISIBLE)
                layouts[i]?.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary))
                pinIndex++
                break
            }
        }

        // The sixth digit takes pinIndex to 6 and submits. A type that is neither balance nor
        // history submits nothing, and the pad stays full until cleared or a digit is deleted.
        if (pinIndex > 5) {
            if(view.type == "balance") {
                fetchBalance()
            }else if(view.type == "history") {
                fetchHistory()
            }
        }
    }

    override fun deleteDigit() {
        val views = getViews()

        val layouts = getLayouts()

        // Both guards make delete a no-op on an empty PIN. Otherwise the last digit and its marker
        // are removed; for example, pinIndex 4 becomes 3 and slot 3 is hidden.
        if(pin.length > 0) {
            pin = pin.substring(0, pin.length -1);
        }

        if(pinIndex > 0){
            pinIndex--
            views[pinIndex]?.setVisibility(View.INVISIBLE)
            layouts[pinIndex]?.setBackground(ContextCompat.getDrawable(context, R.color.greyDF))
        }

        Logger.debug("Number "+ pinIndex +" : " + "*".repeat(pin.length))
    }
}
