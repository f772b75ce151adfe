/*
 * Fetches the verified account list and hands it to the view through showAccounts. The constructor
 * registers this presenter with the view, and onResult rebinds the view and triggers its onStart2,
 * which calls loadAccounts.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete

import android.content.Context
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class VerifyBankCompletePresenterImpl(
    private val context: Context,
    private var view: VerifyBankCompleteView,
    private val service: RetrofitService,
) : VerifyBankCompletePresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: VerifyBankCompleteView) {
        this.view = view

        this.view.onStart2()
    }

    override fun loadAccounts() {
        // Starts empty and is replaced by each emitted list, so the completion callback shows the
        // last list received, or an empty list if none arrived.
        var accounts = ArrayList<VerifiedAccount>()

        // The request runs on the io scheduler and the callbacks on the main thread, which
        // showAccounts needs because it changes views.
        this.disposable = service.getAccountVerificationList("account_list")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.log("get account list: $it")
                accounts = it
            }, {
                Logger.log("get account list error: $it")
            }, {
                view.showAccounts(accounts)
            })
    }

    override fun dispose() {
        this.disposable?.dispose()
    }
}
