/*
 * Loads the country list and a country's company list through RetrofitService on the io scheduler
 * and hands them to the view on the main thread. Each request keeps the last list emitted and
 * passes it on only when the stream completes, so after an error the user sees a message and the
 * view receives nothing. Both requests share one disposable slot, so starting either one cancels
 * whichever request was still pending.
 */
package com.welrania.coinshot.view.paynet.second.company

import android.content.Context
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.PaynetCompany
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PaynetCompanyPresenterImpl(private val context: Context,
                                 private var view: PaynetCompanyView,
                                 private val service: RetrofitService) : PaynetCompanyPresenter{

    /**
     * One slot for both requests: each call disposes the earlier request before replacing it, so
     * dispose() reaches the only one still running.
     */
    private var disposable: Disposable? = null

    init {
        view.onItem(this) // register this presenter with the view
    }

    /**
     * Swaps in the current view and calls its onStart2, which starts the country request again.
     */
    override fun onResult(view: PaynetCompanyView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun getPaynetCountry() {
        // If the stream completes without emitting, the view gets this empty list, and the
        // activity then does nothing.
        var countries = ArrayList<CodeName>()
        disposable?.dispose()
        disposable = service.getPaynetCountry()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get paynet country : $it")
                countries = it
            },{
                // Country errors are logged and shown to the user, like company errors.
                Logger.debug("get paynet error : $it")
                ErrorHandler.showErrorMessage(context,it)
            },{
                view.showCountries(countries)
            })
    }

    override fun loadCompanies(country: String) {
        var companies = ArrayList<PaynetCompany>()
        // Quick country changes cancel the older request, so a late response cannot replace the
        // newer company list.
        disposable?.dispose()
        disposable = service.getPaynetCompany(country,"MOBILE")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get Paynet Company : $it")
                companies = it
            },{
                Logger.debug("get paynet company error : $it")
                ErrorHandler.showErrorMessage(context,it)
            },{
                view.showCompanies(companies)
            })
    }
}
