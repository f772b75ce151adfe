/*
 * Validates the lookup fields, posts them to the account-search API and opens AccountsDialog with
 * the result. The constructor registers itself with the view, and onResult then replaces the
 * stored view and triggers its onStart2. The request runs on an IO thread with its callbacks on
 * the main thread, and its Disposable is kept so that dispose can cancel it.
 */
package com.welrania.coinshot.view.login.findaccount

import android.content.Context

import com.welrania.coinshot.data.FindAccountBody
import com.welrania.coinshot.data.FindAccountResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RetrofitServiceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FindAccountPresenterImpl(
    private val context: Context,
    private var view: FindAccountView,
    private val service: RetrofitService
) : FindAccountPresenter {

    private val labels = MessageLoader.DEFAULT

    private var disposable: Disposable? = null
    private var api = RetrofitServiceProvider.retrofitService
    init {
        view.onItem(this)
    }
    override fun onResult(view: FindAccountView) {
        this.view=view
        view.onStart2()
    }

    override fun dispose() {
        if (disposable != null)
            disposable?.dispose()

        labels.dispose()
    }

    override fun findAccount(year: String, month: String, day: String, idNumber: String) {
        // All four fields must be non-empty, or only a toast is shown. Year, month and day must
        // also parse as integers, since Integer.parseInt throws on input such as "1a" before any
        // request is sent.
        if (year != "" && month != "" && day != "" && idNumber != "") {
            // Holds the last emitted list so the completion callback can open the dialog. A stream
            // that completes without emitting passes this empty list, which shows the not-found
            // message, while an error skips completion so no dialog appears.
            var response: List<FindAccountResponse> = ArrayList()

            val body = FindAccountBody(Integer.parseInt(year),
                Integer.parseInt(month), Integer.parseInt(day), idNumber)

            disposable = api
                .postFindAccount(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { res ->
                        response = res
                        onAccountsLoaded(res)
                    },
                    {
                        onAccountsError(it)
                    },
                    {
                        showAccountsDialog(response)
                    }
                )
        } else {
            labels.showToast(context, "message.validation.fillEverything")
        }
    }

    private fun onAccountsError(t: Throwable) {
        Logger.debug("post account info error : $t")
        ErrorHandler.showErrorMessage(context, t)
    }

    private fun showAccountsDialog(response: List<FindAccountResponse>) {
        AccountsDialog(context, response).show()
    }

    private fun onAccountsLoaded(response: List<FindAccountResponse>) {
        Logger.debug("post account info : $response")
    }
}
