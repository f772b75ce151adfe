/*
 * Shows a yes/no confirmation dialog for one transaction, identified by the sequence number passed
 * in, and on yes sends a delete request through RetrofitService. The request runs on the io
 * scheduler and reports on the main thread. Both its error and completion paths close the dialog
 * and ask the currently registered InternationalHistoryDetailActivity, if there is one, to reload
 * through onStart2.
 */
package com.welrania.coinshot.view.international.history.detail

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CancelTransactionDialog(private val retrofitService: RetrofitService, context: Context, private val transactionSeq: Int) : Dialog(context)
{
    private val localizer = MessageLoader

    /**
     * Holds the subscription of the latest delete request; each OK tap overwrites it.
     */
    private var disposable: Disposable? = null


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_transaction)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val windowLayoutParams = window!!.attributes
        windowLayoutParams.copyFrom(window!!.attributes)
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT


        val textView = findViewById<TextView>(R.id.tvContent)
        // Texts are filled through MessageLoader from message keys at construction, replacing
        // whatever the layout holds.
        localizer.setMessage(context, "message.cancel.confirm", textView)

        val btn_cancel = findViewById<Button>(R.id.btnCancel)
        localizer.setMessage(context, "label.no", btn_cancel)
        val btn_ok = findViewById<Button>(R.id.btnOk)
        localizer.setMessage(context, "label.yes", btn_ok)


        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // OK does not dismiss at once: the dialog stays up until the request fails or completes,
        // and each tap sends another request.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            deleteTransaction()
        }
    }

    private fun deleteTransaction() {
        disposable = retrofitService.deleteTransaction(transactionSeq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    Logger.debug("delete transaction : $response")
                }, { e ->
                    Logger.debug("delete transaction error : $e")
                    // On failure the exception's own text is toasted, then the same
                    // close-and-refresh steps as on completion run.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show()
                    dismiss()
                    // The safe call skips the refresh when getInstance returns null.
                    InternationalHistoryDetailActivity.getInstance()?.onStart2()
                }) {
                    // Dismissal and the detail refresh run from this third lambda and from the
                    // error lambda, not from the response lambda.
                    dismiss()
                    InternationalHistoryDetailActivity.getInstance()?.onStart2()

                }
    }
}
