/*
 * Asks whether to resend the SMS for one transaction. OK posts a Seq holding transactionSeq
 * through postResendCoupon while a loading dialog is shown. Cancel only closes the dialog. The
 * request runs on the io scheduler and its result comes back on the main thread. On a true result
 * the dialog shows a toast, rebuilds the host fragment's view and closes itself. On a false result
 * or an error only the loading dialog closes, so the user can tap OK again.
 */
package com.welrania.coinshot.view.store

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Seq
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResendSmsDialog(
    context: Context,
    private val service: RetrofitService,
    private val transactionSeq: Long,
    private val fragmentManager: FragmentManager,
    private val fragment: Fragment
) : Dialog(context) {

    private val labels = MessageLoader.Companion

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_transaction)
        val wlp = window!!.attributes
        wlp.copyFrom(window!!.attributes)
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        labels.setMessage(context, "label.ok", findViewById(R.id.btnOk))
        labels.setMessage(context, "btn.cancel", findViewById(R.id.btnCancel))
        labels.setMessage(context, "cart.resend.sms", findViewById(R.id.tvContent))
        findViewById<Button>(R.id.btnOk).setOnClickListener { view ->
            onOkClick(view)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener { view ->
            onCancelClick(view)
        }
    }

    private fun onOkClick(view: View) {
        resendSms()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * The returned Disposable is not kept, so this request is not cancelled when the dialog is
     * dismissed.
     */
    private fun resendSms() {
        LoadingDialog.showDialog(context)
        val body = Seq(transactionSeq)
        service.postResendCoupon(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onResendSuccess, this::onResendError)
    }

    /**
     * The server answer is a flag. The loading dialog is closed before the flag is checked, so a
     * false answer leaves this dialog open with no message.
     */
    private fun onResendSuccess(b: Boolean) {
        Logger.debug("resend sms : $b")
        LoadingDialog.dismissDialog()
        if (b) {
            labels.showMessageToast(context, "cart.resend.complete")
            // Detaching and then attaching the same fragment in one transaction destroys and
            // recreates its view. The fragment then reloads through its own view lifecycle. The
            // order matters: attach alone does nothing to a fragment that is already attached.
            val ft = fragmentManager.beginTransaction()
            ft.detach(fragment)
            ft.attach(fragment)
            ft.commit()
            dismiss()
        }
    }

    /**
     * An error leaves this dialog open, so the request can be retried.
     */
    private fun onResendError(e: Throwable) {
        LoadingDialog.dismissDialog()
        Logger.debug("resend sms error : $e")
        ErrorHandler.showErrorMessage(context, e)
    }
}
