/*
 * Gives a web page hosted in a fragment two JavaScript-callable actions that leave the page
 * through the fragment's navigation controller. Both post to the WebView so that navigation runs
 * on the UI thread rather than on the JavaScript bridge thread.
 */
package com.welrania.coinshot.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.view.mobile.main.MobileMainActivity

class FragmentJsBridge(private val webView: WebView, private val fragment: Fragment) {

    /**
     * [웹뷰닫기] 이 페이지가 현재 화면에서 보이는것을 중단하고 이전화면으로 되돌아간다.
     */
    @JavascriptInterface
    fun closeWebview() {
        webView.post {
            NavHostFragment.findNavController(fragment).navigateUp()
        }
    }

    @JavascriptInterface
    fun signupMvno() {
        // This pops the fragment's destination before starting the main activity, so the web page
        // is not left on the fragment back stack.
        webView.post {
            NavHostFragment.findNavController(fragment).navigateUp()
            ActivityNavigator.startPageClearTop(fragment.requireContext(), MobileMainActivity::class.java)
        }
    }
}
