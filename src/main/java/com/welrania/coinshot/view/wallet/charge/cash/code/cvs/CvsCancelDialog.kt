/*
 * Asks the user to confirm cancelling a convenience-store payment code and, on yes, sends the
 * cancel request for that code. The request runs on an IO thread, and its result is delivered on
 * the main thread. Success shows a completion message and failure shows the error; both paths then
 * dismiss and launch the React start screen. The subscription is kept so that detaching the dialog
 * disposes it.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCashPost
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedHashMap
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class CvsCancelDialog(
    private val activity: Activity,
    private val retrofitService: RetrofitService,
    private val code : String
) : Dialog(activity) {

    private val localizer = MessageLoader.DEFAULT

    /**
     * Holds the cancel request; it is null until OK is pressed and is disposed in
     * onDetachedFromWindow.
     */
    private var disposable: Disposable? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_notitle)

        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        findViewById<TextView>(R.id.tvContent).let{
            // The confirmation text goes through the HTML variant of the loader, unlike the two
            // button labels.
            localizer.setHtmlMessage(activity, "message.confirm.cancel", it)
        }

        // ok
        findViewById<Button>(R.id.btnOk).let{
            localizer.setMessage(activity, "label.yes", it)
        }
        // cancel
        findViewById<Button>(R.id.btnCancel).let{
            localizer.setMessage(activity, "label.no", it)
            // No just closes the dialog without sending any request.
            it.setOnClickListener { onCancelClick(it) }
        }

        // OK gets its listener here, apart from its label above; it starts the cancel request.
        findViewById<Button>(R.id.btnOk).setOnClickListener { onOkClick(it) }
    }

    private fun onCancelClick(v: View){
        dismiss()
    }

    private fun onOkClick(v: View){
        cancelBarcode()
    }

    private fun cancelBarcode(){
        // Back or an outside tap would detach the dialog, and onDetachedFromWindow would then
        // dispose the cancel request before its result; the dialog stays until a result arrives.
        setCancelable(false)

        // subscribeOn applies to the source wherever it sits in the chain, so the request still
        // runs on the IO scheduler while both callbacks arrive on the main thread through
        // observeOn.
        disposable = retrofitService.putWalletCashBarcodeCancel(code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ post -> onCancelSuccess(post) }, { e -> onCancelError(e) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The null check covers a dialog closed with No, where no request was ever made.
        disposable?.dispose()
    }

    private fun onCancelSuccess(post: WalletCashPost){

        Logger.log("wallet charge cancel : $post")

        localizer.showMessage(activity, "message.cancel.complete")
        dismiss()

        // After a successful cancel, the user leaves this flow for the React start screen with an
        // empty parameter map.
        ReactPageState.launch(activity, ReactPage.StartScreen, LinkedHashMap())
    }

    private fun onCancelError(e: Throwable){
        Logger.log("wallet cancel failed: $e")
        ErrorHandler.showErrorMessage( activity,e)
        dismiss()

        // Failure ends at the same start screen as success, so after confirming the user never
        // returns to the code screen.
        ReactPageState.launch(activity, ReactPage.StartScreen, LinkedHashMap())
    }

}
