/*
 * Confirmation dialog for deleting one Paynet recipient by seq. The init block sets up the window,
 * refreshes the token and fills in the labels. Delete sends deleteRecipient on the IO scheduler
 * and, on completion, asks the owning PaynetFirstActivity to reload its list before dismissing.
 * Cancel disposes the message loader and any pending request, then dismisses.
 */
package com.welrania.coinshot.view.paynet.first

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecipientDeleteDialog(service: RetrofitService, context: Activity, name : String, number : String, seq: Int) : Dialog(context) {

    /**
     * Holds the latest delete request so that Cancel can dispose it.
     */
    private var disposable: Disposable? = null
    private val localizer = MessageLoader
    init {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_paynet_recipient_delete)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The token refresh is triggered while the dialog is built, before any delete can be sent.
        TokenManager.refreshIfExpired(service, context.applicationContext)

        findViewById<TextView>(R.id.tvName).text = name
        findViewById<TextView>(R.id.tvNumber).text = number
        localizer.setMessage(context, "message.recipient.confirmDelete", findViewById<TextView>(R.id.tvWarn))
        localizer.setMessage(context, "btn.close", findViewById<Button>(R.id.btnCancel))
        localizer.setMessage(context, "btn.delete", findViewById<Button>(R.id.btnDelete))
        localizer.setMessage(context, "label.delete.recipient", findViewById<TextView>(R.id.tvTitle))

        // Cancel calls dispose on the shared MessageLoader as well as on the pending delete.
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            localizer.dispose()
            disposable?.dispose()
            dismiss()
        }

        findViewById<Button>(R.id.btnDelete).setOnClickListener {
            deleteRecipient(service, context, seq)
        }
    }

    private fun deleteRecipient (service: RetrofitService, activity: Activity, seq : Int) {

        // The emitted item is only logged. The list refresh and dismiss happen in onComplete,
        // where activity must be a PaynetFirstActivity or the cast throws.
        disposable = service.deleteRecipient(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("delete remittance success : $it")
            }, {
                // On error the dialog stays open and shows a short toast that includes the error
                // text.
                Toast.makeText(context, "delete remittance failed : $it", Toast.LENGTH_SHORT).show()
            }, {
                (activity as PaynetFirstActivity).refreshRecipients()
                dismiss()
            })
    }
}
