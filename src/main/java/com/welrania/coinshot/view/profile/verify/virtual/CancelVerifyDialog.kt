/*
 * Shows a no-title confirmation dialog for cancelling the verification identified by seq. The
 * content text and both button labels come from MessageLoader keys. Pressing OK sends the cancel
 * request on an IO thread and handles the result on the main thread. On success or error it closes
 * the dialog and finishes the activity that opened it. The cancel button only closes the dialog.
 */
package com.welrania.coinshot.view.profile.verify.virtual

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelVerifyDialog(context: Activity,
                         private val service: RetrofitService,
                         private val seq: Long): Dialog(context) {

    /**
     * Kept as an Activity because both result handlers must call finish on the screen that opened
     * the dialog.
     */
    private val activity = context
    private val strings = MessageLoader.DEFAULT
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_notitle)
        val params: WindowManager.LayoutParams = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        strings.setHtmlMessage(context, "verification.bankAccount.cancel.dialog.content", findViewById(R.id.tvContent))
        strings.setMessage(context, "label.ok", findViewById(R.id.btnOk))
        strings.setMessage(context, "btn.cancel", findViewById(R.id.btnCancel))

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            requestCancel()
        }

    }

    private fun requestCancel() {
        // subscribeOn moves the network call to Schedulers.io, while observeOn keeps both
        // callbacks on the main thread, which the toast and view calls need.
        service
            .putWelcomeCancel(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({
                Logger.log("verify cancel success: ${it}")
                // Only these two values show the cancelled message. Any other value shows a
                // violation toast parsed from the error body; with no error body nothing is shown.
                if(it.code() == 200 || it.code() == 204) {
                    strings.showMessage(activity, "verification.bankAccount.cancel.content")
                } else {
                    it.errorBody()?.string()?.let { body -> ErrorHandler.showViolationToast(activity, body) }
                }
                // Reached for every HTTP status, so a rejected cancel still closes the dialog and
                // finishes the screen after any toast.
                dismiss()
                activity.finish()
            }, {
                // Transport or parsing failures land here. Only a log line is written, with no
                // message shown to the user, before the same close-and-finish.
                Logger.log("verify cancel failed: ${it}")
                dismiss()
                activity.finish()
            })

    }
}
