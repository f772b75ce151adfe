/*
 * Exercises the new-PIN pad, where a 6-digit PIN is typed twice on the on-screen number keys. The
 * type helper maps each digit to its key. Each test reaches the pad from a different caller, a
 * React Native view-control call or a domestic AutoDebitPinDialog. Each then checks where that
 * caller's flow continues and whether the PIN was saved.
 */
package com.welrania.coinshot.view.profile.pin.new_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.welrania.coinshot.R;
import com.welrania.coinshot.dialog.AutoDebitPinDialog;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.method.SelectMethodActivity;

/** Set the 6-digit PIN (typed twice, must match) and go on by the flow that asked for it. */
public class PinSettingNewActivityTest extends ScreenTest {
    /**
     * The key ids are ordered so that the index equals the digit: KEYS[7] is R.id.num7.
     */
    private static final int[] KEYS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};

    private void type(Activity pad, String digits) {
        // digit - '0' turns a character into its index, so '4' taps num4; only the characters '0'
        // to '9' are in range.
        for (char digit : digits.toCharArray()) tap(pad, KEYS[digit - '0']);
    }

    @Test
    public void setThePinWhenReactNativeAsksForIt() throws Exception {
        messages("coinshot.pin.create.complete");
        // This RN view-control call with SERVICE_UNAVAILABLE_PASSWORD is what opens the PIN pad.
        viewControl("navigateForUserStateCheck", "SERVICE_UNAVAILABLE_PASSWORD", null);
        PinSettingNewActivity pad = next(PinSettingNewActivity.class);

        type(pad, "482915");
        // The second identical entry confirms the first, which saves the PIN.
        type(pad, "482915");

        waitToast("coinshot.pin.create.complete");
        assertEquals("482915", user.pin);
        // After the RN-requested PIN is saved, the RN StartScreen page is shown.
        assertEquals("StartScreen", reactPage());
    }

    @Test
    public void pinSaveWithNoServerShowsTheConnectionError() throws Exception {
        messages("message.connection.error");
        viewControl("navigateForUserStateCheck", "SERVICE_UNAVAILABLE_PASSWORD", null);
        PinSettingNewActivity pad = next(PinSettingNewActivity.class);

        type(pad, "482915");
        // Only the confirming entry runs offline, so the first entry still reaches the confirm
        // step and the save itself is what fails.
        offline(() -> {
            type(pad, "482915");
            waitText(pad, R.id.tvError, "message.connection.error");
        });
        // A failed save leaves no PIN stored.
        assertNull(user.pin);
    }

    @Test
    public void mismatchIsRefusedAndTheDomesticFlowContinues() throws Exception {
        messages("coinshot.pin.error.notCorrect");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The "domestic" flow type is what later sends a saved PIN on to SelectMethodActivity.
        AutoDebitPinDialog ask = new AutoDebitPinDialog(host, "domestic", "profile", "");
        ask.show();
        ask.findViewById(R.id.btnOk).performClick();
        PinSettingNewActivity pad = next(PinSettingNewActivity.class);

        type(pad, "482915");
        // The entries differ only in their last digit (…915 vs …916), which is enough to be
        // refused.
        type(pad, "482916");
        waitText(pad, R.id.tvError, "coinshot.pin.error.notCorrect");
        assertNull(user.pin);

        // After a mismatch the pad accepts a fresh pair of matching entries.
        type(pad, "482915");
        type(pad, "482915");
        started(SelectMethodActivity.class);
        assertEquals("482915", user.pin);
    }
}
