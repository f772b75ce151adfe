package com.welrania.coinshot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.welrania.coinshot.data.OAuthResponse;
import com.welrania.coinshot.data.PostHmacAmount;
import com.welrania.coinshot.data.Translation;
import com.welrania.coinshot.data.TranslationDao;
import com.welrania.coinshot.data.TranslationDatabase;
import com.welrania.coinshot.data.UserStatus;
import com.welrania.coinshot.data.api.RetrofitService;

import com.welrania.coinshot.view.ScreenTest;

import retrofit2.HttpException;
import standin.Backend;

/** The network layer against the backend stand-in: the bearer token, its refresh, a refused refresh, the HMAC amount post, a message refresh with no server, and a message update. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private RetrofitService service;

    /**
     * The application has already started Koin, so the service resolved here is the configured
     * one.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        service = KoinJavaComponent.get(RetrofitService.class);
    }

    @After
    public void tearDown() {
        // Stops Koin so that the next test's application can start it again.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Password login with the demo account. `blockingFirst` waits for the reply, and
     * `saveLoginState` stores the token for later requests.
     */
    private OAuthResponse logIn() {
        OAuthResponse token = service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "email", "read",
                Backend.DEMO_EMAIL, Backend.DEMO_PASSWORD).blockingFirst();
        TokenManager.Companion.saveLoginState(context, token);
        return token;
    }

    /**
     * Polls every 50 ms for up to 15 seconds, advancing the main looper each time. It then asserts
     * the condition, so a timeout fails the test.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void requestCarriesTheSavedBearerToken() {
        try {
            // With no saved token, the backend must answer 401. If the call succeeds instead,
            // `fail` ends the test.
            service.checkUserStatus().blockingFirst();
            fail("no token, no answer");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        logIn();

        UserStatus status = service.checkUserStatus().blockingFirst();

        assertEquals(backend.accounts.byEmail(Backend.DEMO_EMAIL).firstName, status.getFirst_name());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        OAuthResponse first = logIn();
        // Backdates the access time to 3601 × 1000 ms ago, one second past an hour, so the saved
        // token is treated as expired.
        PreferenceKey.ACCESS_TIME.putLong(context, "token", System.currentTimeMillis() - 3601 * 1000L);

        TokenManager.Companion.refreshIfExpired(service, context);

        // Refresh finishes asynchronously, so the test waits until the stored access token differs
        // from the one from login. The refresh token must be replaced too, and the new token must
        // still work.
        waitFor(() -> !first.getAccess_token().equals(TokenManager.Companion.getAccessToken(context)));
        assertNotEquals(first.getRefresh_token(), TokenManager.Companion.getRefreshToken(context));
        assertEquals(backend.accounts.byEmail(Backend.DEMO_EMAIL).firstName,
                service.checkUserStatus().blockingFirst().getFirst_name());
    }

    @Test
    public void refusedRefreshClearsTheTokenAndSaysWhy() throws Exception {
        logIn();
        // Once the backend no longer accepts the refresh token, the refresh attempt has to be
        // refused.
        backend.accounts.revokeRefreshTokens(Backend.DEMO_EMAIL);
        PreferenceKey.ACCESS_TIME.putLong(context, "token", System.currentTimeMillis() - 3601 * 1000L);

        TokenManager.Companion.refreshIfExpired(service, context);

        // A cleared token may read back as an empty string or as `null`. `String.valueOf(null)` is
        // `"null"`, so the explicit `null` check is needed.
        waitFor(() -> "".equals(String.valueOf(TokenManager.Companion.getAccessToken(context)))
                || TokenManager.Companion.getAccessToken(context) == null);
        // The toast must carry the server's reason for the refusal.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid refresh token"));
    }

    @Test
    public void hmacAmountRequestIsSent() {
        logIn();
        assertNotNull(service.postHmacAmount(new PostHmacAmount("1000", "device")).blockingFirst());
    }

    @Test
    public void messageRefreshWithNoServerTellsTheCallback() throws Exception {
        // A one-element array lets the anonymous callback write a result the test can read
        // afterwards.
        String[] result = {null};
        // With no server reachable, the refresh must end in `onError`. The wait runs inside the
        // offline block so that the failure happens while the server is absent.
        ScreenTest.offline(() -> {
            TranslationSync.Companion.refresh(context, new TranslationSync.Companion.Callback() {
                @Override public void onSuccess() { result[0] = "success"; }
                @Override public void onError(String message) { result[0] = "error"; }
            });
            waitFor(() -> result[0] != null);
        });
        assertEquals("error", result[0]);
    }

    @Test
    public void translationUpdateGivesItsCodeTheNewMessage() throws Exception {
        // `dao` reads and writes the same Room database the app uses.
        TranslationDao dao = TranslationDatabase.getInstance(context).getTranslationDao();
        String[] message = {null};
        Thread worker = new Thread(() -> { // Room refuses the main thread
            dao.insert(java.util.Collections.singletonList(new Translation("test.greeting", "Hello", "en")));
            // The update keeps the key and language and only changes the text, so the lookup must
            // return `Hi`, not `Hello`.
            dao.update(new Translation("test.greeting", "Hi", "en"));
            message[0] = dao.getTranslateMessage("test.greeting", "en");
        });
        worker.start();
        // Waits for the worker thread so that `message[0]` is set before the assertion.
        worker.join();
        assertEquals("Hi", message[0]);
    }
}
