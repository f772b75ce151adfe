/*
 * Tests the web view screen for mobile plans: a login-success page start gets the stored FCM token
 * appended, and a call on the page's WebViewHandler bridge finishes the screen and opens the plan
 * list.
 */
package com.welrania.coinshot.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity;

/** O74: an MVNO web page: the login-success interception, then the page's JS bridge call to the plan list. */
public class MobileWebViewActivityTest extends ScreenTest {

    @Test
    public void loginSuccessAndBridgeToPlanList() throws Exception {
        PreferenceKey.FCM_TOKEN.putString(context, "fcm", "fcm-9");
        Activity web = open(MobileWebViewActivity.class, new Intent().putExtra("url", "https://web.example/mvno/plan"));
        WebView webView = web.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://web.example/login/success", null);
        assertEquals("https://web.example/login/success?token=fcm-9", shadowOf(webView).getLastLoadedUrl());

        ((ActivityJsBridge) shadowOf(webView).getJavascriptInterface("WebViewHandler")).mvno_signup_plan();
        // Idling the main looper lets any work posted by the bridge call run before the finish and
        // the started screen are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
        started(MobilePlanListActivity.class);
    }
}
