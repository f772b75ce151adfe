/*
 * Confirmation dialog for deleting a question. Its message text comes from the given code key
 * through MessageLoader, OK sends the delete request, and cancel aborts any request in flight and
 * closes. When the delete completes, the dialog dismisses itself and opens
 * MobileSupportAskActivity through ActivityNavigator; on error it only logs and stays open.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.support.ask.MobileSupportAskActivity
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CancelQuestionDialog(
    context: Context,
    code: String,
    seq:Int,
    private val service: RetrofitService
) : Dialog(context) {

    private val localizer = MessageLoader.DEFAULT
    private var disposable: Disposable? = null

    private fun onConfirm(dialog: CancelQuestionDialog, seq:Int, view: View) {
        dialog.deleteQuestion(seq)
    }

    private fun onCancel(dialog: CancelQuestionDialog, view: View) {
        // disposable is null until OK is tapped. Disposing it stops the completion callback, so no
        // navigation follows a cancel.
        dialog.disposable?.dispose()
        dialog.dismiss()
    }

    private fun deleteQuestion(seq: Int) {
        disposable = service
            .deleteQuestion(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> Logger.log("delete question : $r") }, { e -> Logger.log("delete question error : $e") }, {
                // Dismiss runs before navigation, on the main thread because of observeOn.
                dismiss()
                ActivityNavigator.startPageClearTop(context, MobileSupportAskActivity::class.java)
            })
    }

    init {
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_transaction)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val wlp = window!!.attributes
        wlp.copyFrom(window!!.attributes)
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT

        (findViewById<TextView>(R.id.tvContent)).let { localizer.setHtmlMessage(context, code, it) }
        (findViewById<Button>(R.id.btnOk)).let { localizer.setMessage(context, "label.ok", it) }
        (findViewById<Button>(R.id.btnCancel)).let { localizer.setMessage(context, "label.cancel", it) }

        // seq and code are constructor parameters rather than properties, so they are reachable
        // only inside init; the listener captures seq here.
        findViewById<Button>(R.id.btnOk).setOnClickListener { view ->
            onConfirm(this, seq, view)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener { view ->
            onCancel(this, view)
        }
    }
}
