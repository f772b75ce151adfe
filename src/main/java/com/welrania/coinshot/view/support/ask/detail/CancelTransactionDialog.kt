/*
 * Confirmation dialog that deletes one inquiry. The text is the MessageLoader entry for code,
 * shown as HTML. OK sends the delete request for seq, and on completion the dialog opens
 * SupportAskActivity single-top and closes itself. Cancel disposes any pending request and
 * dismisses. A failed delete is only logged and leaves the dialog open.
 */
package com.welrania.coinshot.view.support.ask.detail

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
import com.welrania.coinshot.view.support.ask.SupportAskActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class CancelTransactionDialog(context: Context, code: String, seq: Int, private val service: RetrofitService) : Dialog(context) {

    /**
     * Holds only the latest delete request; another OK tap replaces it without disposing the
     * earlier one.
     */
    private var disposable: Disposable? = null
    private val strings = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_transaction)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        window!!.attributes.apply {
            copyFrom(window!!.attributes)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        val tvContent = findViewById<TextView>(R.id.tvContent)
        // code is a message key, such as "btn.delete" from AskDetailActivity, not literal text.
        strings.setHtmlMessage(context, code, tvContent)

        findViewById<Button>(R.id.btnOk).apply {
            strings.setMessage(context, "label.ok", this)
        }

        findViewById<Button>(R.id.btnCancel).apply {
            strings.setMessage(context, "label.cancel", this)
        }

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            onOkClick(seq, it)
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener(::onCancelClick)
    }

    private fun onOkClick(seq: Int, v: View) {
        deleteQuestion(seq)
    }

    private fun onCancelClick(v: View) {
        // Disposing first stops onDeleteComplete from navigating after the user backs out. The
        // value is null if OK was never tapped.
        disposable?.dispose()
        dismiss()
    }

    private fun deleteQuestion(seq: Int) {
        // subscribeOn applies upstream wherever it appears in the chain, so the request runs on io
        // while the callbacks arrive on the main thread.
        disposable = service.deleteQuestion(seq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::onDeleteNext, ::onDeleteError, ::onDeleteComplete)
    }

    private fun onDeleteNext(result: Response<*>) {
        Logger.debug("delete question : $result")
    }

    private fun onDeleteError(t: Throwable) {
        Logger.debug("delete question error : $t")
    }

    private fun onDeleteComplete() {
        // Navigation happens only on completion, so an error keeps the user on the current screen.
        ActivityNavigator.startPageSingleTop(context, SupportAskActivity::class.java)
        dismiss()
    }
}
