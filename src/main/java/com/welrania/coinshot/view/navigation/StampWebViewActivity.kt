/*
 * Shows the stamp page in a MyWebView. Each time the activity resumes, it asks the server for a
 * fresh web view access token for the page name "STAMP" and loads a URL carrying that token.
 * TokenManager's refresh runs from onCreate until onDestroy. One disposable holds the in-flight
 * token request, so a later resume or destruction cancels the earlier one.
 */
package com.welrania.coinshot.view.navigation

import android.os.Bundle
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WebViewBody
import com.welrania.coinshot.data.WebViewResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.webview.MyWebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import androidx.appcompat.app.AppCompatActivity

class StampWebViewActivity : AppCompatActivity() {
    val retrofitService: RetrofitService by inject()
    var disposable: Disposable? = null

    /**
     * Back first walks the web view's own history and leaves the activity only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if(findViewById<MyWebView>(R.id.webView).canGoBack()){
            findViewById<MyWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        TokenManager.startRefresh(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stopRefresh()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        refreshWebView()
    }

    private fun refreshWebView(){
        getWebViewAccessToken()
    }

    /**
     * Disposing first stops an earlier request's callbacks from running after a later resume. The
     * URL is loaded in onComplete from the value kept by onNext; on error, ErrorHandler shows a
     * message and the page is not reloaded.
     */
    private fun getWebViewAccessToken() {
        var json: WebViewResponse? = null
        val stampPageName = "STAMP"
        disposable?.dispose()
        disposable = retrofitService.postWebViewTransaction(WebViewBody(stampPageName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                json = it
                Logger.debug("post webview access: $it")
            }, {
                Logger.debug("post webview access error : $it")
                ErrorHandler.showErrorMessage(this, it)
            },{
                val url = json!!.access_token
                val accessUrl = "https://wallet.example/webview?accessToken=$url"
                findViewById<MyWebView>(R.id.webView).loadUrl(accessUrl)
            })
    }
}
