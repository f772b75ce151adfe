/*
 * Gives a web page's JavaScript a set of calls that close the current screen and move to a native
 * or React Native screen. Each method wraps its work in webView.post, because JavascriptInterface
 * methods run on a WebView background thread while finishing and starting activities must happen
 * on the UI thread. close, closeFailed and closeSuccess run identical steps. Each opens the React
 * account management page, finishes this activity, and then finishes the ARS verification and PIN
 * setting screens if they are still alive.
 */
package com.welrania.coinshot.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.view.mobile.join.phone.select.MobileJoinPhoneSelectActivity
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.profile.autodebit.ars.ArsVerifyActivity
import com.welrania.coinshot.view.profile.pin.new_.PinSettingNewActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class ActivityJsBridge(private val webView: WebView, val activity: Activity,
                       typeStr: String, tid: String,
                       private val service: RetrofitService) {

    /**
     * [취소하기] ARS동의요청페이지를 닫으면서 RN계좌목록화면으로 되돌아간다.
     */
    @JavascriptInterface
    fun close() {
        // The React page is launched with the application context, which stays valid after this
        // activity is finished two lines below.
        webView.post {
            // 자동이체 ARS 화면 종료시 계좌목록으로 이동.
            ReactPageState.launch(
                activity.applicationContext,
                ReactPage.ManageAccount,
                mutableMapOf()
            )
            activity.finish()
            // ArsVerifyActivity exposes its instance as a property and PinSettingNewActivity
            // exposes it as a function. Either can be null when that screen is not on the stack,
            // and the safe call then skips it.
            ArsVerifyActivity.getInstance?.finish()
            PinSettingNewActivity.getInstance()?.finish()
        }
    }

    /**
     * [취소하기] ARS동의요청페이지를 닫으면서 RN계좌목록화면으로 되돌아간다.
     */
    @JavascriptInterface
    fun closeFailed() {
        // Runs the same three steps as close(), in the same order.
        webView.post {
            ReactPageState.launch(
                activity.applicationContext,
                ReactPage.ManageAccount,
                mutableMapOf()
            )
            activity.finish()
            ArsVerifyActivity.getInstance?.finish()
            PinSettingNewActivity.getInstance()?.finish()
        }
    }

    /**
     * ARS동의가 성공했을때 ARS동의요청페이지를 닫으면서 RN계좌목록화면으로 되돌아간다.
     */
    @JavascriptInterface
    fun closeSuccess() {
        // Runs the same steps as close(); nothing here depends on the outcome the page reported.
        webView.post {
            ReactPageState.launch(
                activity.applicationContext,
                ReactPage.ManageAccount,
                mutableMapOf()
            )
            activity.finish()
            ArsVerifyActivity.getInstance?.finish()
            PinSettingNewActivity.getInstance()?.finish()
        }
    }

    /**
     * [창닫기] 현재 Activity를 종료한다.
     */
    @JavascriptInterface
    fun closeWeb() {
        // Only this activity is finished and no other screen is started, so the user lands on
        // whatever sits below it in the task.
        webView.post {
            activity.finish()
        }
    }

    /**
     * RN계좌목록화면으로 이동.
     */
    @JavascriptInterface
    fun closeWebview() {
        // Unlike close(), this passes the activity itself as context and finishes nothing, so this
        // screen stays on the back stack beneath the account page.
        webView.post {
            ReactPageState.launch(
                activity,
                ReactPage.ManageAccount,
                mutableMapOf()
            )
        }
    }

    /**
     * 서로다른 두개의 Activity를 종료하고 요금제 목록화면으로 이동한다.
     */
    @JavascriptInterface
    fun mvno_signup_plan() {
        // Both this activity and the phone selection screen, if it is still alive, are finished
        // before the plan list is started through startPageClearTop.
        webView.post {
            activity.finish()
            MobileJoinPhoneSelectActivity.getActivity()?.finish()
            ActivityNavigator.startPageClearTop(activity.applicationContext, MobilePlanListActivity::class.java)
        }
    }

    /**
     * Starts the main screen without finishing this activity itself.
     */
    @JavascriptInterface
    fun signupMvno() {
        webView.post {
            ActivityNavigator.startPageClearTop(activity, MobileMainActivity::class.java)
        }
    }
}
