package com.welrania.coinshot.view.event;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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

import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;

/** M61: the events screen (no route reaches it) opens and lists the stand-in's event. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ScreenTest.languagesListed(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    private static boolean listShowsItems(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (listShowsItems(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void eventsScreenOpensWithTheEventList() throws Exception {
        Activity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        BooleanSupplier shown = () -> listShowsItems(events.getWindow().getDecorView());
        long deadline = System.currentTimeMillis() + 15000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown.getAsBoolean());
    }
}
