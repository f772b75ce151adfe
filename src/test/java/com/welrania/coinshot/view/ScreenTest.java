package com.welrania.coinshot.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.util.TranslationSync;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;

import standin.Backend;
import standin.BackendAccounts.Account;

/** Shared steps of the screen tests: a fresh logged-in user, message texts, opening screens, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected Backend backend;
    protected RetrofitService service;
    protected Account user;

    @Before
    public void setUpScreen() throws Exception {
        backend = Backend.start();
        service = KoinJavaComponent.get(RetrofitService.class);
        String email = "u" + System.nanoTime() + "@test.example";
        user = backend.accounts.addUser(email, "pw123456", "Ana", "Reyes");
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());
        languagesListed(context);
    }

    /** The language list that the first run saves (ChooseLanguage); the top bars' spinner reads it. */
    public static void languagesListed(Context context) {
        PreferenceKey.LANGUAGE_LIST.saveLanguageList(context, KoinJavaComponent.get(RetrofitService.class).getLanguage().blockingFirst());
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    /** Message texts the app looks up by code: each code's text is the code itself. */
    protected void messages(String... codes) throws Exception {
        for (String code : codes) backend.support.putMessage("en", code, code);
        boolean[] done = {false};
        TranslationSync.Companion.refresh(context, new TranslationSync.Companion.Callback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onError(String message) { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    protected void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public interface Steps { void run() throws Exception; }

    /** Runs the steps with the HTTPS proxy at a closed port and no pooled connection: the app's requests find no server. */
    public static void offline(Steps steps) throws Exception {
        String port = System.getProperty("https.proxyPort");
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        KoinJavaComponent.get(okhttp3.OkHttpClient.class).connectionPool().evictAll();
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Lets the screen's pending requests answer (about half a second). */
    protected void settle() throws Exception {
        long[] until = {System.currentTimeMillis() + 500};
        waitFor(() -> System.currentTimeMillis() >= until[0]);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /** Waits until the app starts a screen of that class and gives the app's intent. */
    protected Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(context).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the app starts a screen of that class and opens it with the app's intent. */
    protected <T extends Activity> T next(Class<T> screen) throws Exception {
        return open(screen, started(screen));
    }

    /** Waits until the app opens a React Native page and gives its name. */
    protected String reactPage() throws Exception {
        started(ReactNativeActivity.class);
        return ReactPageState.Companion.getPageName();
    }

    /** The React Native side calls RN_ViewControlModule.navigate(page, params) as the JS would. */
    protected void navigate(String page, String jsonParams) {
        viewControl("navigate", page, jsonParams);
    }

    /** RN_ViewControlModule.method(page, params) called from the React Native screen, as the JS would. */
    protected void viewControl(String method, String page, String jsonParams) {
        Activity host = open(ReactNativeActivity.class, ReactPageState.Companion.createIntent(context, ReactPage.Main, new HashMap<>()));
        ReactInstanceManager manager = ((ReactRootView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getReactInstanceManager();
        manager.callNativeMethod("RN_ViewControlModule", method, page, jsonParams);
        ShadowLooper.idleMainLooper();
    }

    protected void tap(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The row view at an adapter position of a list (laid out on a phone-sized area first). */
    protected View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected void waitText(Activity screen, int id, String expected) throws Exception {
        waitFor(() -> text(screen, id).contains(expected));
    }

    protected void waitToast(String expected) throws Exception {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
