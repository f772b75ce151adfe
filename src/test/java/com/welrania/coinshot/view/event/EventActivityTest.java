/*
 * Builds the events activity with a backend started and the language list saved, then checks two
 * things. First, the event list fills with a visible, laid-out row, and tapping that row's first
 * child brings up the detail fragment inside the nav_host navigation host. Second, the list fills
 * again after the activity is recreated. Each wait polls a condition while moving the main looper
 * forward, and Koin's global context is stopped after every test.
 */
package com.welrania.coinshot.view.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.event.detail.EventDetailFragment;

import standin.Backend;

/** The events screen (no route reaches it) shows the stand-in's event, whose tap opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before the language list is saved, the same order ScreenTest.setUpScreen uses,
        // because languagesListed looks the service up through KoinJavaComponent.get.
        Backend.start();
        ScreenTest.languagesListed(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the global Koin context ends this test's Koin application, so the next test's
        // setup starts from a fresh one.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Polls every 50 ms for up to 15 seconds. idleFor moves the main looper's clock ahead 50 ms on
     * each pass, so delayed main-thread posts also run. The final assertion fails the test when
     * the deadline passes first.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Fragment shownFragment(Activity screen) {
        // The fragment on show is the primary navigation fragment of the host's child manager, not
        // of the activity's own fragment manager.
        NavHostFragment host = (NavHostFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void eventsScreenShowsTheEventRowAndItsTapOpensTheDetail() throws Exception {
        Activity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        // the event list's own rows (not ViewPager2's inner list of pages), laid out on the screen
        waitFor(() -> events.findViewById(R.id.recycler) != null && ((RecyclerView) events.findViewById(R.id.recycler)).getChildCount() > 0);
        View row = ((RecyclerView) events.findViewById(R.id.recycler)).getChildAt(0);
        // isShown needs the row and all its ancestors to be visible and attached, and a width
        // above zero shows the row has been through layout.
        assertTrue(row.isShown() && row.getWidth() > 0);

        // performClick returns true only when a click listener ran, so this also checks that the
        // row's first child has one.
        assertTrue(((ViewGroup) row).getChildAt(0).performClick());
        waitFor(() -> shownFragment(events) instanceof EventDetailFragment && shownFragment(events).getView() != null
                && shownFragment(events).getView().isShown());
    }

    @Test
    public void recreatedEventsScreenShowsTheEventRowAgain() throws Exception {
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.recycler) != null);

        // recreate replaces the activity instance, so the screen is read from the controller again
        // afterwards rather than kept from before.
        controller.recreate();
        Activity events = controller.get();
        waitFor(() -> events.findViewById(R.id.recycler) != null && ((RecyclerView) events.findViewById(R.id.recycler)).getChildCount() > 0);
    }
}
