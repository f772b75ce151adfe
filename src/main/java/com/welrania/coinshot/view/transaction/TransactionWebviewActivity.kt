/*
 * Shows a transaction page in a web view, opened with an access token fetched from the server. On
 * every resume it posts a CHECKING_ACCOUNT request and keeps the one live subscription in a single
 * Disposable field. When the request completes, it builds a URL from the token and loads it;
 * errors go to the shared error display. onCreate starts TokenManager.refreshIfExpired and
 * RegisterCheck.checkUserStatus, and onDestroy disposes both along with any pending request.
 */
package com.welrania.coinshot.view.transaction

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WebViewBody
import com.welrania.coinshot.data.WebViewResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.webview.MyWebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get

class TransactionWebviewActivity : AppCompatActivity() {

    /**
     * Resolved from Koin on first use, which is the onCreate calls below.
     */
    private val retrofitService: RetrofitService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        get<RetrofitService>()
    }

    private var disposable: Disposable? = null

    private fun refresh() {
        requestWebViewAccess()
    }

    private fun requestWebViewAccess() {
        val body = WebViewBody("CHECKING_ACCOUNT")
        // Shared by the callbacks: onNext stores the latest item and onComplete reads it, because
        // the page is only loaded once the stream has finished.
        var response: WebViewResponse? = null
        // Cancels any earlier request, so resuming twice in a row cannot lead to two completions
        // that each load the page.
        disposable?.dispose()
        disposable = retrofitService.postWebViewTransaction(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    response = it
                    Logger.debug("post webview access: $it")
                },
                        {
                            onAccessError(it)
                        },
                        {
                            loadWebViewUrl(response!!)
                        }
                )
    }

    private fun onAccessError(throwable: Throwable) {
        Logger.debug("post webview access error : $throwable")
        ErrorHandler.showErrorMessage(this, throwable)
    }

    private fun loadWebViewUrl(response: WebViewResponse) {
        // The token is sent as the accessToken query parameter of the page URL.
        val url = "https://app.example/webview?accessToken=" + response.access_token
        findViewById<MyWebView>(R.id.webView).loadUrl(url)
    }

    override fun onBackPressed() {
        // Back steps through the web view's own history first and only leaves the screen when
        // there is none.
        if (findViewById<MyWebView>(R.id.webView).canGoBack()) {
            findViewById<MyWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        TokenManager.refreshIfExpired(retrofitService, this)
        RegisterCheck.checkUserStatus(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the work started in onCreate and the web view request, so no callback arrives
        // after the activity is gone.
        TokenManager.disposeRefresh()
        RegisterCheck.disposeCheck()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to the screen fetches a new token and reloads the
        // page.
        refresh()
    }
}
