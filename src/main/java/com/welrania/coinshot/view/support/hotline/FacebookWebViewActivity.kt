/*
 * Opens the page named by the "url" intent extra in a WebView, and uses back to step through the
 * page history before leaving the screen.
 */
package com.welrania.coinshot.view.support.hotline

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import kotlinx.android.synthetic.main.activity_webview.*

class FacebookWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val webView = webview
        val url = intent.getStringExtra("url")
        // orEmpty turns a missing extra into an empty string instead of passing null to loadUrl.
        webView.loadUrl(url.orEmpty())
    }

    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
