/*
 * Checks the support hub's hotline hours, its dial intent and its chat entry. hotlineHours on the
 * backend decides whether the call is allowed. One test sets it to OUTSIDE and expects a toast and
 * no dial intent. hoursBack restores WEEKDAYS after each test, so the other test sees working
 * hours.
 */
package com.welrania.coinshot.view.support.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.support.chat.SupportChatActivity;

/** The support hub shows the hotline hours and dials within them; outside them the call is refused. */
public class SupportNewActivityTest extends ScreenTest {

    /**
     * The backend's hotline hours are put back to WEEKDAYS after each test, because the refusal
     * test changes them.
     */
    @After
    public void hoursBack() {
        backend.support.hotlineHours = "WEEKDAYS";
    }

    @Test
    public void hubShowsHoursDialsAndOpensChat() throws Exception {
        Activity hub = open(SupportNewActivity.class, new Intent());
        // The hub is loaded once the weekday hours are shown.
        waitText(hub, R.id.tvWeekdayTime, "09:00 - 18:00");
        tap(hub, R.id.phoneLayout);
        Intent dial = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15880000", dial.getDataString());
        tap(hub, R.id.askLayout);
        started(SupportChatActivity.class);
    }

    @Test
    public void callIsRefusedOutsideHours() throws Exception {
        messages("support.new.overBusinessHours");
        // Outside the hours, the same phone tap gives a toast instead of a dial intent.
        backend.support.hotlineHours = "OUTSIDE";
        Activity hub = open(SupportNewActivity.class, new Intent());
        waitText(hub, R.id.tvWeekdayTime, "09:00");
        tap(hub, R.id.phoneLayout);
        waitToast("support.new.overBusinessHours");
        // A null next activity means no dial intent was started.
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
