/*
 * Shows a no-title confirmation dialog that asks whether to cancel a wallet charge, and sends the
 * delete request through the given service when the user confirms. The init block builds the
 * layout and labels, then wires the two buttons. Only the confirm button reaches cancelCharge, and
 * its result closes both this dialog and the host activity.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WalletChargeCancelDialog(private val activity: Activity, private val service: RetrofitService) : Dialog(activity) {

    private val messages = MessageLoader

    init {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_notitle)
        val wlmp = this.window!!.attributes
        wlmp.copyFrom(this.window!!.attributes)
        wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlmp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // The button with id btnOk carries the "yes" text and triggers the cancel, while btnCancel
        // carries "no" and only dismisses.
        messages.setHtmlMessage(activity, "message.confirm.cancel", findViewById<TextView>(R.id.tvContent))
        messages.setMessage(activity, "label.yes", findViewById<Button>(R.id.btnOk))
        messages.setMessage(activity, "label.no", findViewById<Button>(R.id.btnCancel))

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            cancelCharge()
        }
    }

    private fun cancelCharge() {
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // toast, dismiss and finish calls touch the UI from the right thread.
        service.deleteWalletCharge().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.log("wallet charge cancel : ${it}")
                            messages.showToast(activity, "message.cancel.complete")
                            dismiss()
                            activity.finish()
                        },
                        {
                            // Failure ends the same way as success: the error is shown, then the
                            // dialog is dismissed and the host activity finished.
                            Logger.log("wallet cancel failed: ${it}")
                            ErrorHandler.showErrorMessage(activity, it)
                            dismiss()
                            activity.finish()
                        }
                )
    }
}
