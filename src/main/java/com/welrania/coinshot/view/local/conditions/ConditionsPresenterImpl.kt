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

class ConditionsPresenterImpl(
    private val context: Activity,
    private var view: ConditionsView,
    private val service: RetrofitService
) : ConditionsPresenter {
    /**
     * Because of this block, constructing the presenter is enough to link it to its view.
     */
    init {
        val item: ConditionsPresenter = this
        view.presenter = item
    }

    /**
     * Only one request reference is kept. Each new request overwrites the previous one.
     */
    private var disposable: k.a.m.b? = null
    override fun detach() {
        val toDispose = disposable
        toDispose?.c()
    }

    private fun setTermsText(tv: TextView, terms: Terms) {
        val termsText = HtmlUtils.htmlToText(terms.terms)
        tv.text = termsText
    }

    private fun handleAgreeResponse(presenter: ConditionsPresenterImpl, response: p.r<*>) {
        // Only 200 and 400 get handling. 200 closes the screen, 400 passes the error body to the
        // violation handler, and every other code is ignored.
        when (response.b()) {
            200 -> {
                presenter.context.finish()
            }
            400 -> {
                Logger.log("put domestic agreement error : $response")
                ErrorHandler.handleViolationResponse(presenter.context, response.d()!!.b0())
            }
        }
    }

    private fun logTermsError(e1: Throwable) {
        Logger.log("get terms error : $e1")
    }

    override fun agreeToTerms(agree: Boolean) {
        val agreement = DomesticAgree(agree)
        val presenter = this
        disposable = service.putDomesticState(agreement)
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .t { handleAgreeResponse(presenter, it) }
    }

    override fun loadTerms(tv: TextView) {
        val path = "/domestic_transfer/domestic_terms"
        // A language code must already be stored, because a null throws here before any request is
        // made.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = service.getTerms(path, language)
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .u(
                { this.setTermsText(tv, it) },
                { this.logTermsError(it) })
    }

    /**
     * Called on each resume. It swaps in the current view and rebuilds it through initView.
     */
    override fun attachView(view: ConditionsView) {
        this.view = view
        view.initView()
    }
}
