/*
 * A WebView subclass that installs its clients and settings once, at construction, and forwards
 * events to three optional listener objects set by the host. Page start and finish and window
 * creation and closing go to PageChangeListener. URL overrides reach UrlChangeListener after the
 * tel: and mailto: checks, and file chooser requests go to FileSelectListener. The two link flags
 * decide whether tel: and mailto: links start the dialer or the send intent. With no listener set,
 * each callback falls back to the WebView defaults.
 */
package com.welrania.coinshot.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.welrania.coinshot.util.Logger

class MyWebView : WebView {

    companion object {
        private const val TAG = "MyWebView"
    }

    /**
     * The base returns false, so the WebView keeps loading the URL itself. Once a listener is set,
     * its answer replaces the default handling entirely, including a false answer.
     */
    open class UrlChangeListener {
        open fun shouldOverrideUrl(webView: WebView, url: String): Boolean { return false }
    }

    /**
     * Every method is an empty default, so a host overrides only the callbacks it needs.
     */
    open class PageChangeListener {
        open fun pageStarted(webView: WebView, url: String) {}
        open fun pageFinished(webView: WebView) {}
        open fun createWindow(webView: WebView): WebView? { return null }
        open fun closeWindow(webView: WebView) {}
    }

    /**
     * The host receives the chooser callback and must eventually call onReceiveValue on it, with
     * null to cancel. The WebView will not open another chooser until it does.
     */
    open class FileSelectListener {
        open fun onFileSelected(callback: ValueCallback<Array<Uri>>?) {}
    }

    private var urlChangeListener: UrlChangeListener? = null
    private var pageChangeListener: PageChangeListener? = null
    private var fileSelectListener: FileSelectListener? = null
    /**
     * Both flags default to true, which means links start the dialer or the send intent.
     */
    private var enablePhoneLink: Boolean = true
    private var enableEmailLink: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
    }

    /**
     * The setter only stores the flag. The clients read it on each event, so a change applies to
     * the next link.
     */
    fun setEnableEmailLink(enableEmailLink: Boolean) {
        this.enableEmailLink = enableEmailLink
    }

    fun setEnablePhoneLink(enablePhoneLink: Boolean) {
        this.enablePhoneLink = enablePhoneLink
    }

    fun setFileSelectListener(fileSelectListener: FileSelectListener) {
        this.fileSelectListener = fileSelectListener
    }

    fun setPageChangeListener(pageChangeListener: PageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }

    fun setUrlChangeListener(urlChangeListener: UrlChangeListener) {
        this.urlChangeListener = urlChangeListener
    }

    /**
     * Called only from the constructor, so every instance gets these clients and settings before
     * any load.
     */
    private fun initWebView() {
        webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.debug("onPageStarted: webview.url : ${view.url}")
                Logger.debug("onPageStarted: webview.origin url : ${view.originalUrl}")
                Logger.debug("onPageStarted: url : $url")

                // tel:, mailto:, map: 스킴은 로딩을 중단하고 이전 페이지로 되돌린다.
                if (url.startsWith("tel:")) {
                    // Even when the phone link flag is off, the load is still stopped and history
                    // steps back, so the tel: page itself is never shown.
                    if (enablePhoneLink) dialNumber(url)
                    view.stopLoading()
                    view.goBack()
                } else if (url.startsWith("mailto:")) {
                    if (enableEmailLink) composeEmail(url)
                    view.stopLoading()
                    view.goBack()
                } else if (url.startsWith("map:")) {
                    view.stopLoading()
                    view.goBack()
                }
                // The listener is notified for every URL, including the tel:, mailto: and map:
                // loads that were just undone.
                pageChangeListener?.pageStarted(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger.debug("onPageFinished: url : $url")
                // Only the view reaches the listener, not the finished URL.
                pageChangeListener?.pageFinished(view)
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                Logger.debug("shouldOverrideUrlLoading:2 Load Page Url : $url")
                // A link is taken over only when its flag is on. For example, with enablePhoneLink
                // false, "tel:123" is not dialed here and falls through to the listener or the
                // default.
                if (enablePhoneLink && url.startsWith("tel:")) {
                    dialNumber(url)
                    return true
                } else if (enableEmailLink && url.startsWith("mailto:")) {
                    composeEmail(url)
                    return true
                }
                // The elvis operator falls back to super only when no listener is set. A listener
                // that returns false still yields false, so the WebView loads the URL.
                return urlChangeListener?.shouldOverrideUrl(view, url) ?: super.shouldOverrideUrlLoading(view, request)
            }

            // This older string-based callback dials tel: links whatever enablePhoneLink says, and
            // it consumes mailto: links without starting anything.
            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.debug("shouldOverrideUrlLoading:1 Load Page Url : $url")

                return if (url.startsWith("tel:")) {
                    Logger.debug("shouldOverrideUrlLoading: $url")
                    // 다이얼패드 화면 호출
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    view.context.startActivity(intent)
                    true
                } else if (url.startsWith("mailto:")) {
                    // TODO : 이메일 보내기... 현재 사용하지 않음,,
                    true
                } else {
                    urlChangeListener?.shouldOverrideUrl(view, url) ?: super.shouldOverrideUrlLoading(view, url)
                }
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            // 자바스크립트 alert, confirm 지원.
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // The dialog is built on the view's context and cannot be cancelled, so the script
                // stays blocked until OK calls confirm(). Returning true tells the WebView the
                // alert is handled here.
                val builder = AlertDialog.Builder(context)
                builder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> result.confirm() }
                    .setCancelable(false)
                    .create().show()
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // OK maps to confirm(), which is true in JavaScript, and Cancel maps to cancel(),
                // which is false. Back and outside taps are disabled, so one of the two buttons
                // always resolves it.
                val builder = AlertDialog.Builder(context)
                builder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> result.confirm() }
                    .setNegativeButton(android.R.string.cancel) { dialog, which -> result.cancel() }
                    .setCancelable(false)
                    .create().show()
                return true
            }

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // With a listener, the WebView it returns is handed back through the
                // WebViewTransport carried in resultMsg, and sendToTarget delivers it. Returning
                // true reports that the window was opened. This path only runs because multiple
                // windows are enabled in the settings below.
                return pageChangeListener?.let {
                    val transport = resultMsg.obj as WebViewTransport
                    transport.webView = it.createWindow(view)
                    resultMsg.sendToTarget()
                    true
                } ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onCloseWindow(window: WebView) {
                super.onCloseWindow(window)
                // The listener is told after the default close handling has run.
                pageChangeListener?.closeWindow(window)
            }

            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                Log.i(TAG, "openFileChooser: 5.0+")
                // onFileSelected returns Unit, so the elvis operator fires only when no listener
                // is set. The false return then tells the WebView that no chooser is shown. A true
                // return means the listener now owns the callback.
                fileSelectListener?.onFileSelected(filePathCallback) ?: return false
                return true
            }
        }

        // A hardware layer is used above KitKat and a software layer on KitKat and older.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        val webSettings: WebSettings = settings
        webSettings.apply {
            // Every load goes to the network and ignores cached copies.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            domStorageEnabled = true

            allowFileAccess = true
            allowContentAccess = true
            mediaPlaybackRequiresUserGesture = false
            // Required for onCreateWindow to be called when a page opens a new window.
            setSupportMultipleWindows(true)

            // Swaps the "Version/" token in the default agent. For example, "... Version/4.0
            // Chrome/..." becomes "... CoinShot/4.0 Chrome/...". A string without that token is
            // left unchanged.
            userAgentString = userAgentString.replace("Version/", "CoinShot/");

            // Together with the wide viewport, the page is laid out at its viewport meta width and
            // then zoomed out to fit the screen width.
            setLoadWithOverviewMode(true)
            useWideViewPort = true
        }
    }

    /**
     * The whole link string becomes the single recipient entry, with fixed subject and body text.
     * startActivity throws ActivityNotFoundException if no app accepts the intent.
     */
    private fun composeEmail(url: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(url)) // 받는사람
            putExtra(Intent.EXTRA_SUBJECT, "Subject") // 제목
            putExtra(Intent.EXTRA_TEXT, "Body of message.") // 본문
        }
        context.startActivity(intent)
    }

    /**
     * ACTION_DIAL only fills the number into the dialer and never places the call, so it needs no
     * call permission.
     */
    private fun dialNumber(url: String) {
        // 다이얼패드 화면 호출
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        context.startActivity(intent)
    }
}
