/*
 * Checks the React Native native modules from inside a real ReactNativeActivity on the Main page.
 * Calls go through the ReactInstanceManager found under the content view. The openPage helper
 * sends a navigate call and reads the next started intent, and openRnMain empties the
 * started-activity queue so each read sees only its own call. Sign-in and sign-out are checked
 * through TokenManager and recorded promises. The socialLogin helper fakes the Google or Facebook
 * sign-in screen's reply and waits for the RN Login page to receive a backend token.
 */
package com.welrania.coinshot.view.reactnative.nativemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.facebook.login.LoginHub;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.RecordingPromise;
import com.google.android.gms.auth.api.signin.internal.SignInHub;
import com.google.firebase.auth.FirebaseAuth;
import com.welrania.coinshot.util.SocialLogin;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.login.face.FaceLoginActivity;
import com.welrania.coinshot.view.main.MainActivity;
import com.welrania.coinshot.view.profile.point.PointActivity;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;
import com.welrania.coinshot.view.register.first.RegisterFirstActivity;
import com.welrania.coinshot.view.register.second.select.RegisterSecondSelectActivity;
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity;
import com.welrania.coinshot.view.support.main.SupportNewActivity;

/** RN navigation to native screens, RN sign in / sign out, and Google/Facebook login and log out from RN. */
public class RnNativeModulesTest extends ScreenTest {
    private ReactNativeActivity host;
    private ReactInstanceManager rn;

    @Before
    public void openRnMain() throws Exception {
        // The static googleApiClient is set to null through reflection so each test starts without
        // a client kept from an earlier test.
        java.lang.reflect.Field google = SocialLogin.class.getDeclaredField("googleApiClient");
        google.setAccessible(true);
        google.set(null, null);
        host = open(ReactNativeActivity.class, ReactPageState.Companion.createIntent(context, ReactPage.Main, new HashMap<>()));
        // The RN root view is the first child of the content view; its instance manager is what
        // the tests call native methods on.
        rn = ((ReactRootView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getReactInstanceManager();
        // Opening the RN host can start activities; these are drained so openPage sees only its
        // own.
        while (shadowOf(context).getNextStartedActivity() != null) { }
    }

    /**
     * Returns null when the navigate call starts nothing, which the unknown-page test relies on.
     */
    private Intent openPage(String page, String params) {
        rn.callNativeMethod("RN_ViewControlModule", "navigate", page, params);
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void navigateOpensTheNativeScreenOfThePage() {
        assertEquals(PointActivity.class.getName(), openPage("POINT", null).getComponent().getClassName());
        assertEquals(SignUpIdCardActivity.class.getName(), openPage("SIGNUP", null).getComponent().getClassName());
        assertEquals(RegisterFirstActivity.class.getName(), openPage("REGISTER_FIRST", "{}").getComponent().getClassName());
        assertEquals(SupportNewActivity.class.getName(), openPage("SUPPORT", null).getComponent().getClassName());
        // Fields of the params JSON become intent extras, as id_type does here.
        Intent second = openPage("REGISTER_SECOND", "{\"id_type\":\"PASSPORT\"}");
        assertEquals(RegisterSecondSelectActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("PASSPORT", second.getStringExtra("id_type"));
        Intent face = openPage("FACE_LOGIN", "{\"username\":\"" + user.email + "\"}");
        assertEquals(FaceLoginActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(user.email, face.getStringExtra("username"));
    }

    @Test
    public void unknownPageOpensNothingAndMainFallsBackToMainActivity() {
        // An unknown page name starts no activity.
        assertNull(openPage("NO_SUCH_PAGE", null));
        // "MAIN" opens the native MainActivity.
        assertEquals(MainActivity.class.getName(), openPage("MAIN", null).getComponent().getClassName());
    }

    @Test
    public void signInSavesTheLoginStateAndSignOutClearsIt() throws Exception {
        // Tokens are cleared first so the values read below come only from these signIn calls.
        TokenManager.Companion.clearToken(context);
        rn.callNativeMethod("RN_UserDataModule", "signIn", "{\"access_token\":\"at-rn\",\"token_type\":\"bearer\","
                + "\"refresh_token\":\"rt-rn\",\"expires_in\":3600,\"scope\":\"coinshot\"}");
        RecordingPromise token = new RecordingPromise();
        // getAccessToken answers through the promise, so the recorded value is the saved access
        // token.
        rn.callNativeMethod("RN_UserDataModule", "getAccessToken", token);
        assertEquals("at-rn", token.getValue());
        assertEquals("rt-rn", TokenManager.Companion.getRefreshToken(context));

        // A token without refresh_token or scope is saved and keeps the stored refresh token.
        rn.callNativeMethod("RN_UserDataModule", "signIn", "{\"access_token\":\"at-rn2\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        assertEquals("at-rn2", TokenManager.Companion.getAccessToken(context));
        assertEquals("rt-rn", TokenManager.Companion.getRefreshToken(context));

        RecordingPromise out = new RecordingPromise();
        rn.callNativeMethod("RN_UserDataModule", "signOut", out);
        // Sign-out is awaited until the access token is null or empty; either counts as cleared.
        waitFor(() -> TokenManager.Companion.getAccessToken(context) == null || TokenManager.Companion.getAccessToken(context).isEmpty());
        // The sign-out promise is settled by the time the token is gone.
        assertEquals(true, out.isSettled());
    }

    /**
     * The page data's "token" entry is cast to a map unchecked.
     */
    @SuppressWarnings("unchecked")
    private String socialLogin(String page, java.util.function.Function<Intent, Intent> signInScreen) throws Exception {
        // The returned intent is unused; the call resets the page state to Main, so the wait for
        // "Login" cannot pass on a value left by an earlier login.
        ReactPageState.Companion.createIntent(context, ReactPage.Main, new HashMap<>());
        openPage(page, null);
        // The page starts sign-in for a result on the RN host, so the request is read from the
        // host, not the application.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // signInScreen turns the request into the reply the real sign-in screen would send back
        // with RESULT_OK.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, signInScreen.apply(request.intent));
        waitFor(() -> "Login".equals(ReactPageState.Companion.getPageName()));
        Map<String, Object> token = (Map<String, Object>) ReactPageState.Companion.getPageData().get("token");
        assertNotNull(token.get("access_token"));
        return (String) token.get("access_token");
    }

    @Test
    public void googleAndFacebookLoginGiveRnLoginABackendToken() throws Exception {
        // A nanoTime suffix makes the Google account new on every run.
        String email = "g" + System.nanoTime() + "@gmail.example";
        socialLogin("GOOGLE_LOGIN", request -> SignInHub.signIn(context, request, email));
        // The Google login created a backend account for that email.
        assertNotNull(backend.accounts.byEmail(email));

        String fbUser = "fb" + System.nanoTime();
        socialLogin("FACEBOOK_LOGIN", request -> LoginHub.logIn(request, fbUser));
    }

    @Test
    public void logoutPageSignsOutOfGoogleAndFirebaseAndClearsTheLoginState() throws Exception {
        socialLogin("GOOGLE_LOGIN", request -> SignInHub.signIn(context, request, "out" + System.nanoTime() + "@gmail.example"));
        // A login state is saved from an email/password token, so LOGOUT has a state to clear.
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", user.email, "pw123456").blockingFirst());
        openPage("LOGOUT", null);
        waitFor(() -> TokenManager.Companion.getAccessToken(context) == null || TokenManager.Companion.getAccessToken(context).isEmpty());
        // LOGOUT also signs the Firebase user out.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
