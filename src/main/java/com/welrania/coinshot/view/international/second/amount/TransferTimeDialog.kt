/*
 * Shows a full-screen dialog listing processing times per country. The title is set and the
 * request starts in the constructor, and results fill a two-column grid. The request is cancelled
 * on stop and started again on a later start.
 */
package com.welrania.coinshot.view.international.second.amount

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.TransferTime
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransferTimeDialog(context: Context, private val service: RetrofitService) : Dialog(context) {

    private val translator: MessageLoader.Companion = MessageLoader
    private var disposable: Disposable? = null

    init {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_transfer_time)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT

        val title: TextView  = findViewById(R.id.tvTitle)
        translator.setMessage(context, "label.transactionProcessingTime", title)

        setupCloseButton()
        loadTransferTimes()
    }

    private fun setupCloseButton() {
        val closeBtn: ImageView = findViewById(R.id.ivClose)
        closeBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads only when the held subscription reports disposed, as after onStop; a null
        // disposable never triggers this.
        if (disposable?.isDisposed == true) {
            loadTransferTimes()
        }
    }

    override fun onStop() {
        // Cancels the request before the base stop, so no result is delivered while the dialog is
        // stopped.
        disposable?.dispose()
        super.onStop()
    }

    private fun loadTransferTimes() {
        disposable = service.getTransferTime()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    showTransferTimes(it)
                },
                {
                    Logger.debug("get transfer time error : $it")
                }
            )
    }

    private fun showTransferTimes(list: List<TransferTime>) {
        val listView: RecyclerView = findViewById(R.id.rvTransferTime)
        // Each successful load installs a fresh layout manager and adapter for the new list.
        listView.layoutManager = GridLayoutManager(context, 2)
        listView.adapter = TransferTimeAdapter(list, context)
    }
}
