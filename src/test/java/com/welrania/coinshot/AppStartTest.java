/*
 * Starts the app as Robolectric builds it from the manifest. One test checks that the application
 * class set up Koin with the network service. The other runs the splash screen until it finishes
 * and checks that it ended on one of the startup check messages.
 */
package com.welrania.coinshot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.welrania.coinshot.comm.CoinShotApplication;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.view.splash.SplashActivity;

/** The start: the application from the manifest, and the launcher's startup checks. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // Stops Koin after each test so that the next test's application can start it again.
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void applicationStartsKoinWithTheNetworkModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoinShotApplication);
        // Resolving `RetrofitService` from Koin shows that the network module was loaded at
        // application start.
        assertNotNull(KoinJavaComponent.get(RetrofitService.class));
    }

    @Test
    public void splashRunsItsChecksAndEndsOnTheCheckMessage() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // The splash screen runs its checks in the background. The loop advances the main looper
        // every 100 ms until the activity finishes, or until 20 seconds have passed.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted on the way to finishing, such as the toast.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        String message = ShadowToast.getTextOfLatestToast();
        // The toast text is the assertion message, so a failure shows which text appeared. Any one
        // of the three check messages is accepted.
        assertTrue(message, Arrays.asList(
                context.getString(R.string.alert_rooting_text),
                context.getString(R.string.alert_detected_unusual_provider),
                context.getString(R.string.alert_detected_forgery)).contains(message));
    }
}
