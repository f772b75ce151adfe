/*
 * Shows a VIP promotion popup that opens a web page after obtaining an access token from the
 * server. Tapping the image or the button posts a WebViewBody("VIP") request. The response is held
 * until the stream completes, and only then is the web view activity started with a URL carrying
 * the token. The close icon simply dismisses, while the quit row first stores today's day of month
 * in preferences.
 */
package com.welrania.coinshot.view.main.popup

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WebViewBody
import com.welrania.coinshot.data.WebViewResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.webview.CoinShotWebViewActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Vip 팝업 다이얼로그
 */
class VipDialog(context: Context, theme: Int, private val service: RetrofitService) : Dialog(
        context,
        theme
) {
    private val textLocalizer = MessageLoader.DEFAULT

    /**
     * Passed as the key to VIP_POPUP_DATE.putString in saveDismissDate.
     */
    private val popupKey = "vip"

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_vip)

        val lpWindow = window!!.attributes
        lpWindow.copyFrom(window!!.attributes)
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        textLocalizer.setMessage(
                context,
                "vip.2019.popup.title",
                findViewById(R.id.btnVip)
        )
        textLocalizer.setMessage(
                context,
                "vip.2019.popup.close",
                findViewById(R.id.tvQuit)
        )
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llQuit).setOnClickListener {
            saveDismissDate()
            dismiss()
        }
        findViewById<ImageView>(R.id.ivVip).setOnClickListener { postWebViewAccess() }
        findViewById<Button>(R.id.btnVip).setOnClickListener { postWebViewAccess() }
    }

    // webview access
    private fun postWebViewAccess() {
        val body = WebViewBody("VIP")
        // Set by the onNext callback and read in onComplete, which runs after it on the main
        // thread.
        var response: WebViewResponse? = null

        // On error Rx never calls onComplete, so a failed request shows an error message and no
        // page is opened.
        service.postWebViewTransaction(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            response = it
                            Logger.debug("post webview access: $it")
                        },
                        {
                            Logger.debug("post webview access error : $it")
                            ErrorHandler.showErrorMessage(context, it)
                        },
                        {

                            // The token from the response is appended as the accessToken query
                            // parameter of a fixed web address.
                            val url =
                                    "https://remit.example/webview?accessToken=${response!!.access_token}"

                            val intent = Intent(context, CoinShotWebViewActivity::class.java)
                            intent.putExtra("url", url)
                            context.startActivity(intent)
                        }
                )
    }

    private fun saveDismissDate() {
        val nowTime = System.currentTimeMillis()
        val date = Date(nowTime)
        // This uses the same day-only format as the main popup: on the 23rd it stores "23" under
        // the vip key of VIP_POPUP_DATE.
        val simpleDateFormat = SimpleDateFormat("dd", Locale.KOREA)

        Logger.debug("quit vip date : " + simpleDateFormat.format(date))
        PreferenceKey.VIP_POPUP_DATE.putString(context, popupKey, simpleDateFormat.format(date))
    }

}
