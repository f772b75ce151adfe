/*
 * Presenter that loads auto-debit language options, posts the chosen code, and then opens
 * ARSWebviewActivity with the server's redirect. Each request runs on the io scheduler, with
 * callbacks on the main thread. The value callback stores the response and the completion callback
 * acts on it. Errors are only logged, so on failure nothing is shown or opened.
 */
package com.welrania.coinshot.view.profile.autodebit.ars

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.AutoDebit
import com.welrania.coinshot.data.AutoDebitBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ArsVerifyPresenterImpl(private val context: Context,
                             private var view: ArsVerifyView,
                             private val service: RetrofitService
) : ArsVerifyPresenter {

    /**
     * Holds only the latest subscription; each request overwrites it, so dispose cancels just that
     * one.
     */
    private var disposable: Disposable? = null

    init {
        // Registers with the view at construction, so the view has a presenter before onResult
        // runs.
        view.onItem(this)
    }

    /**
     * Rebinds to the given view and triggers its setup; the activity calls this from onResume.
     */
    override fun onResult(view: ArsVerifyView) {
        this.view = view

        view.onStart2()
    }

    override fun dispose() { disposable?.dispose() }

    override fun getAutoDebitFormat() {
        var result: AutoDebit? = null

        disposable = service.getAutoDebitFormat()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Logger.log("get auto debit format : $it")
                    result = it
                },
                { Logger.log("get auto debit error : $it") },
                {
                   // Reads the result stored by the value callback and needs it to carry a
                   // non-null languages list.
                   view.showLanguages(result!!.languages!!)
                }
            )
    }

    override fun postAutoDebitLanguage(code: String, type: String, tid: String) {
        var redirect = ""
        // The body carries only the language code; type and tid reach the web view as intent
        // extras.
        disposable = service.postArsLanguage(AutoDebitBody(null, code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Logger.log("post ARS Language : $it")
                    redirect = it.redirect!!
                },
                { Logger.log("post ARS Language error : $it") },
                {
                    val intent = Intent(context, ARSWebviewActivity::class.java).apply {
                        putExtra("redirect", redirect)
                        putExtra("type", type)
                        putExtra("tid", tid)
                    }
                    context.startActivity(intent)
                }
            )
    }

    /**
     * Same flow as postAutoDebitLanguage, but against the renewal endpoint; type and tid may be
     * null here and are passed through unchanged.
     */
    override fun postRenewAutoDebit(code: String, type: String?, tid: String?) {
        var redirect = ""
        disposable = service.postRenewAutoDebit(AutoDebitBody(null, code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { Logger.log("post ARS Language : $it")
                    redirect = it.redirect!!
                },
                { Logger.log("post ARS Language error : $it") },
                {
                    val intent = Intent(context, ARSWebviewActivity::class.java).apply {
                        putExtra("redirect", redirect)
                        putExtra("type", type)
                        putExtra("tid", tid)
                    }
                    context.startActivity(intent)
                }
            )
    }
}
