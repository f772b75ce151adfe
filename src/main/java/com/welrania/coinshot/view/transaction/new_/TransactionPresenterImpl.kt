/*
 * Checks with the server whether a transaction may start for the chosen account. The request runs
 * on RxJava's io scheduler. The result is handled on the main thread. A held result opens a wait
 * dialog. Any other result opens the password screen, and errors go to ErrorHandler. The single
 * Disposable is the only state kept between calls, and dispose cancels it.
 */
package com.welrania.coinshot.view.transaction.new_

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.transaction.password.TransactionPasswordActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransactionPresenterImpl(private val context: Context, private var view : TransactionView, private val service: RetrofitService) : TransactionPresenter {

    private var disposable : Disposable? = null

    init {
        // Hands itself to the view at construction, so the view has its presenter before any
        // lifecycle callback needs it.
        view.onItem(this)
    }

    /**
     * Re-attaches the view and tells it to set up, which makes every onResume redraw the screen.
     */
    override fun onResult(view: TransactionView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun checkTransaction(item : AutoDebitAccount) {
        // Each call cancels any earlier request before storing the new handle.
        disposable?.dispose()
        // subscribeOn puts the request on an io thread wherever it appears in the chain. observeOn
        // then delivers both result and error on the main thread, where dialogs and startActivity
        // can run.
        disposable = service.getTransactionChecked()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                onTransactionChecked(item, it)
            }, {
                onTransactionCheckError(it)
            })
    }

    private fun onTransactionChecked(item: AutoDebitAccount, check: TransactionCheck) {
        // Only an explicit true shows the wait dialog. A false or null isChecked goes on to the
        // password screen.
        if (check.isChecked == true) {
            val builder = SimpleTitleDialog(context, "transaction.wait.title", "transaction.wait.content")
            builder.show()
        } else {
            // ask password.
            val intent = Intent(context, TransactionPasswordActivity::class.java)

            // Passes the account's seq, alias and account number, with type "history", to the
            // password screen.
            intent.putExtra("type", "history")
            intent.putExtra("accountSeq", item.seq)
            intent.putExtra("alias", item.alias)
            intent.putExtra("account", item.account_number)

            context.startActivity(intent)
        }
    }

    /**
     * Logs the error and leaves the message to ErrorHandler. The selection stays as it was, so the
     * user can press Next again.
     */
    private fun onTransactionCheckError(it: Throwable) {
        Logger.debug("transaction checked err : $it")
        ErrorHandler.showErrorMessage(context, it)
    }

}
