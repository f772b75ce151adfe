/*
 * Opens the stamp card of a user with no transfers and checks that neither reward slot's text is
 * white.
 */
package com.welrania.coinshot.view.profile.stamp;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** The stamp card of a user with no transfers: both reward slots are NONE (not lit). */
public class StampActivityTest extends ScreenTest {

    @Test
    public void rewardSlotsOfANewUserAreNone() throws Exception {
        backend.support.putMessage("en", "stamp.50", "50% off");
        messages();
        StampActivity stamps = open(StampActivity.class, new Intent());
        waitText(stamps, R.id.tvStamp50, "50% off");
        // Waits for pending work to finish after the label appears, so the checked colour is the
        // final one.
        settle();
        // The assertions only rule out white text for the 50% slot and the free slot.
        assertNotEquals(Color.WHITE, ((TextView) stamps.findViewById(R.id.tvStamp50)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) stamps.findViewById(R.id.tvStampFree)).getCurrentTextColor());
    }
}
