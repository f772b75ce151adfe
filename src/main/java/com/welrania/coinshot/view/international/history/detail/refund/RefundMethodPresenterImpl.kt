/*
 * Runs the network work for the refund-method screen and reports back to its view. The constructor
 * registers itself with the view, and onResult swaps in the current view and starts it, which
 * leads to loadAccounts. loadAccounts and requestRefund each run on the io scheduler and deliver
 * on the main thread. Each keeps its request in its own field so that dispose can release it.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import android.app.Activity
import android.widget.Toast
import com.welrania.coinshot.data.InternationalRefund
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RefundMethodPresenterImpl(private val activity: Activity, private var view: RefundMethodView, private val service: RetrofitService):
    RefundMethodPresenter {

    private var accounts = ArrayList<VerifiedAccount>()
    private var disposable: Disposable? = null
    private var refundDisposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: RefundMethodView) {
        this.view = view
        view.onStart2()
    }

    override fun loadAccounts() {
        // The received list is handed to the view once the stream completes
        var list = ArrayList<VerifiedAccount>()
        disposable = service.getAccountVerificationList("account_list")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                   Logger.debug("get account list: $it")
                   // Each emitted list replaces the previous one, so the view gets only the last.
                   list = it
            }, {
                Logger.debug("get account list error: $it")
                // On error the view still gets a list, empty unless one arrived before the error,
                // and an empty list hides the bank option.
                view.showAccounts(list)
            },{
                view.showAccounts(list)
            })
    }

    /**
     * loadAccounts and requestRefund each keep their own field, and both requests are disposed.
     */
    override fun dispose() {
        disposable?.dispose()
        refundDisposable?.dispose()
    }

    override fun requestRefund(sequence: Int) {
        // A tap while the request is still running sends nothing more.
        if (refundDisposable?.isDisposed == false) return
        // Wallet refunds carry only the sequence; the bank fields stay null.
        val refund = InternationalRefund("wallet", null, null, null, sequence, null)
        refundDisposable = service.postInternationalRefund(refund)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Toast.makeText(activity, it.content, Toast.LENGTH_LONG).show()
                activity.finish()
            }, {
                Logger.debug("refund failed: $it")
                // Unlike in the bank dialog, a wallet failure is shown to the user.
                Toast.makeText(activity, it.localizedMessage, Toast.LENGTH_LONG).show()
            })
    }
}
