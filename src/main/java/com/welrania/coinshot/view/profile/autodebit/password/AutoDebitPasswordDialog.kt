/*
 * Shows a confirmation dialog that, on OK, asks the server to delete the auto-debit password. When
 * the request completes, it closes itself, finishes the other transfer and auto-debit screens
 * still alive, and opens a PIN dialog on the owning activity. The constructor builds the layout
 * and chooses the body text and cancelability from tag. A failed request only shows an error
 * message, and the dialog stays open.
 */
package com.welrania.coinshot.view.profile.autodebit.password

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.AutoDebitPinDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.international.second.amount.InternationalAmountActivity
import com.welrania.coinshot.view.international.second.method.InternationalMethodActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AutoDebitPasswordDialog(context: Activity, service: RetrofitService, tid: String, tag: String) : Dialog(context) {
    private val activity: Activity
    private val translator = MessageLoader.DEFAULT

    init {
        this.activity = context
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_notitle)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        // lp is the object the window itself returns, and width and height are set on it directly,
        // so the dialog fills the screen's width and fits its content's height.
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val btnOk = findViewById<View>(R.id.btnOk) as Button
        translator.setMessage(context, "label.ok", btnOk)

        val btnCancel = findViewById<View>(R.id.btnCancel) as Button
        translator.setMessage(context, "btn.cancel", btnCancel)

        // Only "forgot" and "reset" change the layout. "forgot" shows both lines and cannot be
        // cancelled by back or an outside touch. "reset" shows one line and can be cancelled. Any
        // other tag keeps the layout's own text and the Dialog default.
        if (tag == "forgot") {
            val tvContent2 = findViewById<View>(R.id.tvContent2) as TextView
            tvContent2.visibility = View.VISIBLE

            val tvContent = findViewById<View>(R.id.tvContent) as TextView
            translator.setMessage(context, "msg.autoDebit.unverified", tvContent)
            val tvContent2V = findViewById<View>(R.id.tvContent2) as TextView
            translator.setMessage(context, "msg.autoDebit.reverify", tvContent2V)
            setCancelable(false)

        } else if (tag == "reset") {
            val tvContent = findViewById<View>(R.id.tvContent) as TextView
            translator.setMessage(context, "msg.autoDebit.reverify", tvContent)
            setCancelable(true)

        }

        // OK goes to the server; Cancel below only dismisses, without any request.
        findViewById<View>(R.id.btnOk).setOnClickListener {
            onOkClicked(service, it)
        }

        findViewById<View>(R.id.btnCancel).setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onOkClicked(service: RetrofitService, view: View) {
        deletePassword(service)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
     * delivers the callbacks where UI work is allowed.
     */
    private fun deletePassword(service: RetrofitService) {
        service.deleteAutoDebitPassword()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ r -> onDeleteSuccess(r) },
                        { e -> onDeleteError(e) },
                        { onDeleteComplete() })
    }

    /**
     * Only logs the response; the dialog and screen changes happen in onDeleteComplete.
     */
    private fun onDeleteSuccess(apiResponse: Response<*>) {
        Logger.debug("delete autodebit pwd : $apiResponse")
    }

    /**
     * RxJava never calls the completion callback after an error, so on failure the dialog stays up
     * and no PIN dialog opens.
     */
    private fun onDeleteError(e: Throwable) {
        Logger.debug("delete autodebit pwd error : $e")
        ErrorHandler.showErrorMessage(activity, e)
    }

    /**
     * The dialog is dismissed first. The owning activity is left running even when it is one of
     * the flow screens, because it hosts the PIN dialog, whose buttons both finish it.
     */
    private fun onDeleteComplete() {
        this.dismiss()
        finishFlowActivities()

        // Skipped when the owning activity is finishing, because a dialog cannot be shown on a
        // window that is closing.
        if (!activity.isFinishing) AutoDebitPinDialog(activity, "", "payment", "").show()
    }

    /**
     * Ends every screen of the transfer and auto-debit flows that still has a live instance, except
     * the owning activity. A null from getInstance means that screen is gone, so it is skipped.
     */
    private fun finishFlowActivities() {
        val amountActivity = InternationalAmountActivity.getActivity()
        // !== compares identity, so the owning activity survives even when it is this very screen.
        if (amountActivity != null && amountActivity !== activity) amountActivity.finish()

        val methodActivity = InternationalMethodActivity.getActivity()
        if (methodActivity != null && methodActivity !== activity) methodActivity.finish()

        val recipientActivity = CheckRecipientActivity.getInstance()
        if (recipientActivity != null && recipientActivity !== activity) recipientActivity.finish()

        val autoDebitActivity = AutoDebitActivity.getInstance()
        if (autoDebitActivity != null && autoDebitActivity !== activity) autoDebitActivity.finish()

        val autoDebitPasswordActivity = AutoDebitPasswordActivity.getActivity()
        if (autoDebitPasswordActivity != null && autoDebitPasswordActivity !== activity) autoDebitPasswordActivity.finish()
    }
}
