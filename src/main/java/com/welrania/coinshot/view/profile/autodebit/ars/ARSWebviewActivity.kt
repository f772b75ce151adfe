/*
 * Activity that shows a web page with a URL bar and a close button. setupWebView reads the type,
 * tid and redirect extras and builds an ActivityJsBridge from them and the injected service. A
 * listener shows each new URL and shows the icon only for https pages. JavaScript and the bridge
 * are enabled before the redirect URL is loaded.
 */
package com.welrania.coinshot.view.profile.autodebit.ars

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.webview.ActivityJsBridge
import com.welrania.coinshot.webview.MyWebView
import org.koin.android.ext.android.inject

class ARSWebviewActivity : AppCompatActivity() {
    /**
     * Koin resolves the service lazily, on its first use in setupWebView.
     */
    val service: RetrofitService by inject()

    private fun setupWebView() {

        val webView = findViewById<MyWebView>(R.id.webView)

        // The "!!" makes a missing extra throw, so any caller must supply type, tid and redirect.
        val type = intent.getStringExtra("type")!!
        val tid = intent.getStringExtra("tid")!!
        val activityJsBridge = ActivityJsBridge(webView, this, type, tid, service)
        webView.setUrlChangeListener(object : MyWebView.UrlChangeListener() {
            override fun shouldOverrideUrl(webView: WebView, url: String): Boolean {
                // Show the current URL and only show the icon on https pages
                findViewById<TextView>(R.id.urlTextView).apply {
                    text = url
                }
                findViewById<ImageView>(R.id.button).apply {
                    visibility = if (url.startsWith("https://"))
                        View.VISIBLE
                    else View.GONE
                }
                // The base listener still decides whether the URL is overridden.
                return super.shouldOverrideUrl(webView, url)
            }
        })

        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(activityJsBridge, "WebViewHandler")

        val redirect = intent.getStringExtra("redirect")!!

        webView.loadUrl(redirect)

        // Closing finishes the activity without further handling.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupWebView, which looks up its views by id.
        setContentView(R.layout.activity_webview)
        setupWebView()
    }
}
