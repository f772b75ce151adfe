/*
 * Shows bank-account verification info in a screen that first asks the backend for a page address
 * and then loads it. onCreate calls setupViews, which starts the network request, wires the close
 * button, fills localized texts and binds the navigation drawer header. The request runs on an IO
 * thread and reports back on the main thread, where a success loads the returned URL into the
 * WebView and a failure shows an error message. The Rx subscription is kept in a field so
 * onDestroy can dispose it.
 */
package com.welrania.coinshot.view.profile.verify.virtual.info

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WelcomeUrl
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class WelcomeBankInfoActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_verify_info)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a request still in flight, so neither callback runs against a
        // destroyed activity.
        disposable?.dispose()
    }

    fun setupViews(){
        // The request is asynchronous, so the remaining setup below finishes before any result
        // arrives.
        loadWelcomeUrl()

        setupCloseButton()
        bindTexts()

        //add drawer menu
        val navView = findViewById<NavigationView>(R.id.navView)
        // The header uses the same lazily resolved service instance that the URL request uses.
        NavigationHeaderBinder
            .bindHeader(navView, this, getRetrofitService())
    }


    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerBankVerifyInfo)
        // Back first closes the drawer on the end side if it is open; only a second press leaves
        // the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }


    /////////////////////////////////////////
    // Service
    /////////////////////////////////////////
    private val serviceLazy: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The service is fetched from Koin on first access; SYNCHRONIZED mode keeps it to one
        // resolution even across threads.
        getKoin().get<RetrofitService>()
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun getRetrofitService(): RetrofitService {
        return serviceLazy
    }

    /**
     * MessageLoader puts the localized string for a message key onto a view; bindTexts uses it for
     * the title and the button.
     */
    private val translator = MessageLoader.Companion
    private var disposable: Disposable? = null


    /////////////////////////////////////////
    // Fronted application
    /////////////////////////////////////////
    private fun setupCloseButton() {
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            onCloseClicked(this, it)
        }
    }

    private fun onCloseClicked(me: WelcomeBankInfoActivity, view: View) {
        me.finish()
    }

    private fun bindTexts(){
        run {
            val view = findViewById<TextView>(R.id.tvTitle)
            translator.setMessage(this, "verification.bankAccount.info.title", view)
        }

        run {
            val view = findViewById<Button>(R.id.btnClose)
            translator.setMessage(this, "btn.close", view)
        }
    }
    ///////////////////////////////////////
    // Web page
    ///////////////////////////////////////
    private fun loadWebPage(url: String){
        val webView = findViewById<WebView>(R.id.webView)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.webViewClient = WebViewClient()

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    ///////////////////////////////////////
    // Welcome
    ///////////////////////////////////////
    private fun loadWelcomeUrl(){
        // The page path and the stored language code select the URL. subscribeOn moves the call to
        // the IO scheduler, and observeOn delivers both callbacks on the main thread so they can
        // touch views.
        disposable = getRetrofitService().getWelcomeUrl(
            "/welcome/bank_info",
            PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({ this.onWelcomeUrlLoaded(this, it)},
                {this.onWelcomeUrlError(this, it)} )
    }

    private fun onWelcomeUrlLoaded(me: WelcomeBankInfoActivity, welcomeUrl: WelcomeUrl){
        Logger.appendLog("get url : $welcomeUrl")
        // The welcome_info field of the response is the address given to the WebView.
        me.loadWebPage(welcomeUrl.welcome_info!!)
    }

    private fun onWelcomeUrlError(me: WelcomeBankInfoActivity, exception: Throwable){
        Logger.appendLog("get url failed : $exception")
        // The failure is logged first and then shown to the user through the shared error handler.
        ErrorHandler.showErrorMessage(me, exception)
    }



}
