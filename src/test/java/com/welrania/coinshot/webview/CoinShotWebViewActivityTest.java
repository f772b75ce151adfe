/*
 * Tests the app's web view screen, which loads a site and reacts to pages as they start loading.
 * openSite opens it on the site's main page and keeps the activity and its WebView, and pageStarts
 * calls the WebView client's onPageStarted directly, as if the site had navigated to that URL. The
 * tests cover Google sign-in through a separate auth screen that returns a token URL to the site;
 * the login-success, logout, upload, contact and identity-check pages; a contacts grant that
 * arrives later; and an upload with no camera app.
 */
package com.welrania.coinshot.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.api.signin.internal.SignInHub;
import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.view.ScreenTest;

/** O73: the app as a web site: Google sign-in through Firebase back to the site, and the page interceptions. */
public class CoinShotWebViewActivityTest extends ScreenTest {

    /**
     * Set by openSite; each test calls openSite before pageStarts.
     */
    private Activity web;
    private WebView webView;

    private void openSite() {
        web = open(CoinShotWebViewActivity.class, new Intent().putExtra("url", "https://service.example/main"));
        webView = web.findViewById(R.id.webView);
    }

    private void pageStarts(String url) {
        // The installed client's onPageStarted is called directly, so the interception runs
        // without any page being loaded.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    @Test
    public void googleSignInReturnsToTheSiteWithAFirebaseToken() throws Exception {
        openSite();
        pageStarts("https://accounts.google.com/o/oauth2/auth?client_id=web");
        ShadowActivity.IntentForResult google = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(GoogleAuthActivity.class.getName(), google.intent.getComponent().getClassName());

        Activity auth = Robolectric.buildActivity(GoogleAuthActivity.class, google.intent).setup().get();
        // The auth screen either starts a sign-in intent for result or finishes at once, so the
        // wait accepts either outcome.
        waitFor(() -> shadowOf(auth).peekNextStartedActivityForResult() != null || auth.isFinishing());
        ShadowActivity.IntentForResult signIn = shadowOf(auth).getNextStartedActivityForResult();
        // When sign-in was started, a result is fed back with an address made new on each run from
        // System.nanoTime, so no earlier account is reused.
        if (signIn != null) {
            shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_OK,
                    SignInHub.signIn(context, signIn.intent, "web" + System.nanoTime() + "@gmail.example"));
        }
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The auth screen's result is handed back to the web screen by hand, because Robolectric
        // doesn't deliver results between activities.
        shadowOf(web).receiveResult(google.intent, Activity.RESULT_OK, shadowOf(auth).getResultIntent());

        // String.valueOf keeps the check from failing on a null last URL before any load has
        // happened.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .startsWith("https://service.example/signin/firebase/redirect/google?token="));
    }

    @Test
    public void pageInterceptionsRunTheAppsCode() throws Exception {
        // The stored FCM token is the value that gets appended to the login-success URL.
        PreferenceKey.FCM_TOKEN.putString(context, "fcm", "fcm-123");
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        openSite();

        pageStarts("https://service.example/login/success");
        assertEquals("https://service.example/login/success?token=fcm-123", shadowOf(webView).getLastLoadedUrl());
        // logout after that e-mail login: no social provider to sign out of, the site goes on
        pageStarts("https://service.example/j_spring_security_logout");
        assertEquals("EMAIL|IDCARD", PreferenceKey.PROVIDER.getString(context, "provider"));

        pageStarts("https://service.example/mobile/upload");
        // With the camera granted, the upload page starts TakePictureActivity for result.
        assertEquals(TakePictureActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With contacts granted, the contact page goes straight to a phone-number pick.
        pageStarts("https://service.example/native/contact?token=t1&redirectUrl=https%3A%2F%2Fservice.example%2Fcontact");
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());

        // With the camera denied, the identity-check page requests the camera permission, which is
        // checked as the first requested permission.
        shadowOf(context).denyPermissions(Manifest.permission.CAMERA);
        pageStarts("https://service.example/ekyc/start");
        assertTrue(shadowOf(web).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CAMERA));
    }

    @Test
    public void aContactsGrantGoesOnToThePick() throws Exception {
        openSite();
        pageStarts("https://service.example/native/contact?token=t1&redirectUrl=https%3A%2F%2Fservice.example%2Fcontact");
        // READ_CONTACTS isn't granted in this test, so the contact page asks for it first.
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered by calling onRequestPermissionsResult with the request's own code
        // and permissions, because Robolectric doesn't answer the request itself.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(web).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withNoCameraAppThePictureStepEndsQuietly() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        openSite();
        pageStarts("https://service.example/mobile/upload");
        ShadowActivity.IntentForResult take = shadowOf(web).getNextStartedActivityForResult();
        // With no app to handle its camera intent, TakePictureActivity finishes at once.
        Activity camera = Robolectric.buildActivity(TakePictureActivity.class, take.intent).setup().get();
        assertTrue(camera.isFinishing());
        // Passing its result back to the web screen must show no toast.
        shadowOf(web).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
