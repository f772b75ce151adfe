/*
 * Robolectric tests for the home screen, its navigation drawer and DeepLinkRouter, run without
 * ScreenTest against a Backend started anew before each test. Logged-in state comes from logIn,
 * which fetches a token through the app's own RetrofitService from Koin and saves it with
 * TokenManager before MainActivity is built. Asynchronous results are awaited with a local waitFor
 * that pumps the main looper. Started screens are read from the application's queue of started
 * intents.
 */
package com.welrania.coinshot.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.DeepLinkRouter;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.util.UserProfileCache;
import com.welrania.coinshot.view.main.popup.AgreeTermsDialog;
import com.welrania.coinshot.view.main.popup.VipDialog;
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity;
import com.welrania.coinshot.view.mobile.main.MobileMainActivity;
import com.welrania.coinshot.view.profile.stamp.StampActivity;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.reactnative.ReactPageState;
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity;
import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;

/** Home, its drawer, and the deep-link router. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, shared by login state, TokenManager and the language setup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh Backend per test; resetting the static UserProfileCache.seq keeps a value left
        // by an earlier test in the same process from carrying over.
        backend = Backend.start();
        ScreenTest.languagesListed(context);
        UserProfileCache.seq = 0;
    }

    @After
    public void tearDown() {
        // Koin's global context outlives a single test; stopping it here keeps one test's
        // definitions from being seen by the next.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Polls done every 50 ms for up to 15 seconds, idling the main looper between checks so posted
     * callbacks and UI updates run on the test thread. The closing assertTrue fails the test if
     * the condition is still false at the deadline; a condition that turns true after three polls
     * returns in about 150 ms.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private void logIn(String email) {
        RetrofitService service = KoinJavaComponent.get(RetrofitService.class);
        // Blocks on the first emitted token for email with the password pw123456, which must match
        // the one the account was created with in the test, and stores it as the login state.
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());
    }

    @Test
    public void calculatorConvertsFromTheFocusedField() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText sending = main.findViewById(R.id.sendingAmount);
        EditText receiving = main.findViewById(R.id.receivingAmount);

        // the stand-in's preset: 1,000,000 KRW to PHP at 23.5 KRW a peso
        waitFor(() -> receiving.getText().length() > 0);
        // 1,000,000 / 23.5 = 42,553.19 once rounded to two decimals and grouped with commas.
        assertEquals("1,000,000", sending.getText().toString());
        assertEquals("42,553.19", receiving.getText().toString());

        // Focusing the receiving field first makes it the source of the conversion: 1,000 times
        // 23.5 gives 23,500 in the sending field, while the typed 1000 is reformatted to 1,000.
        receiving.requestFocus();
        receiving.setText("1000");
        waitFor(() -> "23,500".equals(sending.getText().toString()));
        assertEquals("1,000", receiving.getText().toString());
        // logged out: the login, sign-up, tutorial and support tiles
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutorialLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.startLayout).getVisibility());
        // logged out, the history tab asks for a login first
        main.findViewById(R.id.llTransaction).performClick();
        // nextStartedOf skips intents for other screens, so this checks that ReactNativeActivity
        // was started at all; the page name tells which React page it opened.
        assertEquals(ReactNativeActivity.class.getName(), nextStartedOf(ReactNativeActivity.class));
        assertEquals("Login", ReactPageState.Companion.getPageName());
    }

    @Test
    public void loggedInHomeShowsBannersTermsVipAndTheDrawerHeader() throws Exception {
        // A unique address per run keeps addUser from meeting an existing account; coinshotTerms
        // false and vip true make the home raise the terms and VIP dialogs.
        String email = "home" + System.nanoTime() + "@test.example";
        backend.accounts.addUser(email, "pw123456", "Maria", "Santos").coinshotTerms = false;
        backend.accounts.byEmail(email).vip = true;
        logIn(email);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView counter = main.findViewById(R.id.bannerCounter);
        // The counter reads 1/2 once two banners are loaded and the first one is in view.
        waitFor(() -> "1/2".equals(counter.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.startLayout).getVisibility());
        // The terms dialog only has to have been shown, while the VIP dialog must still be
        // showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AgreeTermsDialog));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VipDialog && d.isShowing()));
        View header = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.navView)).getHeaderView(0);
        TextView name = header.findViewById(R.id.nav_header_main_title_text);
        waitFor(() -> "Maria Santos".equals(name.getText().toString()));
        TextView invite = header.findViewById(R.id.nav_header_paste_btn);
        // The header shows the invite code the backend assigned to this account.
        waitFor(() -> backend.accounts.byEmail(email).inviteCode.equals(invite.getText().toString()));
        header.findViewById(R.id.nav_wallet_charge_layout).performClick();
        assertEquals(WalletChargeMethodActivity.class.getName(), nextStartedOf(WalletChargeMethodActivity.class));
    }

    /**
     * Drains the application's queue of started intents until it reaches one for type, returning
     * that class name, or null once the queue is empty. Intents skipped on the way are consumed
     * and cannot be read afterwards.
     */
    private static String nextStartedOf(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void deepLinksOpenTheFirstMatchingScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cases = {
                {"https://service.example/stamp", StampActivity.class.getName()},
                {"https://service.example/mvno/main", MobileMainActivity.class.getName()},
                // not caught by the shorter keys above them; logged out, verification opens Login
                {"https://service.example/mvno/invite", MobileInviteMainActivity.class.getName()},
                {"https://service.example/user/account_verification", ReactNativeActivity.class.getName() + ":Login"},
        };
        // Each case routes one URL and compares the next started screen; for ReactNativeActivity
        // the page name is appended, giving for example ReactNativeActivity:Login. The URL is the
        // failure message, so a failing case names itself.
        for (String[] c : cases) {
            DeepLinkRouter.INSTANCE.route(host, c[0]);
            String opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
            if (opened.equals(ReactNativeActivity.class.getName())) opened += ":" + ReactPageState.Companion.getPageName();
            assertEquals(c[0], c[1], opened);
        }
        // A link outside the app's own routes must be handed on as a plain ACTION_VIEW intent.
        DeepLinkRouter.INSTANCE.route(host, "https://m.me/coinshot");
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
