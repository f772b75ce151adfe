/*
 * Presenter for the terms screen that calls RetrofitService on an IO thread and delivers results
 * on the main thread. loadTerms fetches the terms for the stored language code and writes them as
 * plain text into the given view. agreeToTerms sends the agreement and finishes the activity on a
 * 200 reply. Both calls store their subscription in the single disposable field, and detach
 * disposes whichever subscription was assigned last.
 */
package com.welrania.coinshot.view.local.conditions

import android.app.Activity
import android.widget.TextView
import com.welrania.coinshot.data.DomesticAgree
import com.welrania.coinshot.data.Terms
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConditionsPresenterImpl(
    private val context: Activity,
    private var view: ConditionsView,
    private val service: RetrofitService
) : ConditionsPresenter {
    /**
     * Registers with the view as soon as it is constructed, so the view's presenter field is set
     * before the constructor returns.
     */
    init {
        val item: ConditionsPresenter = this
        view.onItem(item)
    }

    private var disposable: Disposable? = null
    override fun detach() {
        val toDispose = disposable
        toDispose?.dispose()
    }

    private fun setTermsText(tv: TextView, terms: Terms) {
        val termsText = HtmlUtils.htmlToText(terms.terms)
        tv.text = termsText
    }

    /**
     * HTTP status codes arrive here as ordinary responses. A 200 closes the screen and a 400
     * passes the error body text to ErrorHandler; any other code is ignored.
     */
    private fun handleAgreeResponse(presenter: ConditionsPresenterImpl, response: retrofit2.Response<*>) {
        when (response.code()) {
            200 -> {
                presenter.context.finish()
            }
            400 -> {
                Logger.debug("put domestic agreement error : $response")
                ErrorHandler.handleViolationResponse(presenter.context, response.errorBody()!!.string())
            }
        }
    }

    private fun logTermsError(e1: Throwable) {
        Logger.debug("get terms error : $e1")
    }

    override fun agreeToTerms(agree: Boolean) {
        val agreement = DomesticAgree(agree)
        val presenter = this
        disposable = service.putDomesticState(agreement)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ handleAgreeResponse(presenter, it) }, { Logger.debug("put domestic agreement error : $it") })
    }

    override fun loadTerms(tv: TextView) {
        val path = "/domestic_transfer/domestic_terms"
        // The language code stored in preferences picks the terms language, and a missing value
        // throws before any request is made.
        val language = PreferenceKey.LANGUAGE_CODE.getString(context)!!
        disposable = service.getTerms(path, language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { this.setTermsText(tv, it) },
                { this.logTermsError(it) })
    }

    /**
     * Replaces the view it reports to, then asks that view to set up its screen.
     */
    override fun onResult(view: ConditionsView) {
        this.view = view
        view.onStart2()
    }
}
