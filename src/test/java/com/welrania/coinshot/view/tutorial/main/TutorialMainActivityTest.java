/*
 * Drives the tutorial flow under Robolectric: it builds the list screen, taps the second row,
 * builds the detail screen from the intent that tap started, then taps the video button to start
 * the video screen with a URL. Each step polls and idles the main looper, because the screens fill
 * their views asynchronously after Backend.start() in setUp. tearDown stops the global Koin
 * context so that each test starts from a fresh one.
 */
package com.welrania.coinshot.view.tutorial.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.tutorial.detail.TutorialDetailActivity;
import com.welrania.coinshot.view.tutorial.detail.TutorialVideoActivity;
import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;

/** The tutorial list, a tutorial's detail and its video. */
@RunWith(RobolectricTestRunner.class)
public class TutorialMainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ScreenTest.languagesListed(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // GlobalContext is process-wide, so it is stopped after every test; a context left running
        // would carry over into the next test.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Checks done every 50 ms for up to 15 s and idles the main looper after each sleep so posted
     * callbacks run. The final assert fails the test if the condition is still false, so a timeout
     * is reported rather than passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Drains the application's queue of started intents, dropping those for other classes, and
     * returns the first one for type, or null once the queue is empty. Dropped intents are
     * consumed and can't be read again.
     */
    private static Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void tutorialListOpensTheDetailAndItsVideo() throws Exception {
        Activity main = Robolectric.buildActivity(TutorialMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.VIEW_BUTTON_LIST_ID);
        // Both the item count and the child count must be 2, because the adapter can hold the rows
        // before the RecyclerView has laid out the child views that the next line clicks.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.VIEW_BANK_NAME_LAYOUT_1_ID).performClick();
        Intent opened = nextStarted(TutorialDetailActivity.class);
        assertEquals("/REMIT", opened.getStringExtra("path"));
        Activity detail = Robolectric.buildActivity(TutorialDetailActivity.class, opened).setup().get();
        TextView content = detail.findViewById(R.id.VIEW_VIDEO_CONTENT_ID);
        // The detail screen fills its content text asynchronously, so the test waits until it
        // shows the path it was opened with.
        waitFor(() -> "/REMIT".equals(content.getText().toString()));

        detail.findViewById(R.id.VIEW_TUTORIAL_VIDEO_ID_1).performClick();
        Intent video = nextStarted(TutorialVideoActivity.class);
        assertEquals("https://service.example/video/REMIT.mp4", video.getStringExtra("url"));
        // setup() only checks that the video screen can be created and resumed from that intent;
        // nothing is asserted on it.
        Robolectric.buildActivity(TutorialVideoActivity.class, video).setup();
    }
}
