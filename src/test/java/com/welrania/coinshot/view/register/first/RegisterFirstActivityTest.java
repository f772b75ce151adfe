/*
 * Runs step 1 of registration with a user reset to that step and no birth date or phone. The main
 * test fills the personal details and checks the birth and phone formatting. It runs the SMS timer
 * forward and verifies the code, then goes on and checks the saved fields and step 2. A second
 * test checks that a Hangul-only surname is rejected while a Latin first name stays.
 */
package com.welrania.coinshot.view.register.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** Personal info, step 1 of the registration, with the SMS code check. */
public class RegisterFirstActivityTest extends ScreenTest {
    private RegisterFirstActivity screen;

    @Before
    public void stepOne() throws Exception {
        messages("label.timeRemaining", "signup.message.phoneVerification.success");
        // Step 1 with no birth date or phone, so these fields hold only what the test enters.
        user.step = 1;
        user.birthDate = null;
        user.phone = null;
        screen = open(RegisterFirstActivity.class, new Intent());
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void typeKeys(int id, String keys) {
        // Appends one character at a time, as typing would, rather than setting the whole text at
        // once.
        for (char key : keys.toCharArray()) field(id).append(String.valueOf(key));
    }

    @Test
    public void personalInfoWithVerifiedPhoneIsSavedAndOpensStepTwo() throws Exception {
        field(R.id.etSurname).setText("Reyes");
        field(R.id.etFirstName).setText("Ana");
        tap(screen, R.id.genderFemale);
        typeKeys(R.id.etBirth, "19950315");
        field(R.id.etPhone).setText("01098765432");
        // Typed "19950315" is shown as "1995/03/15".
        assertEquals("1995/03/15", field(R.id.etBirth).getText().toString());
        // "01098765432" is shown as "010-9876-5432".
        assertEquals("010-9876-5432", field(R.id.etPhone).getText().toString());

        tap(screen, R.id.btnCode);
        // Right after the code is requested the timer label has no time in it yet.
        waitText(screen, R.id.tvPhoneTime, "label.timeRemaining : ");
        // Moves the main looper 60 seconds ahead so the countdown has ticked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitText(screen, R.id.tvPhoneTime, "label.timeRemaining : 1 : 5");
        // The backend is asked for the code by the digits without dashes.
        field(R.id.etPhoneVerify).setText(backend.accounts.smsCodeFor("01098765432"));
        tap(screen, R.id.btnCodeVerify);
        waitToast("signup.message.phoneVerification.success");
        // A verified code hides the timer.
        assertTrue(!shown(screen, R.id.tvPhoneTime));

        // Resets the page state to Main, so the wait for "SignUp" cannot pass on an earlier value.
        ReactPageState.Companion.createIntent(context, ReactPage.Main, new java.util.HashMap<>());
        screen.findViewById(R.id.checkAgree).performClick();
        tap(screen, R.id.btnNext);

        waitFor(() -> "SignUp".equals(ReactPageState.Companion.getPageName()));
        // Names are stored in upper case: "Reyes" becomes "REYES".
        assertEquals("REYES", user.lastName);
        assertEquals("ANA", user.firstName);
        assertNull(user.middleName);
        assertEquals("female", user.gender);
        // The phone is stored without dashes or its leading 0.
        assertEquals("1098765432", user.phone);
        // Finishing step 1 moves the user to step 2.
        assertEquals(2, user.step);
    }

    @Test
    public void nameFieldsRejectHangulOnlyInput() {
        field(R.id.etSurname).setText("홍길동");
        field(R.id.etFirstName).setText("Ana");
        // The Hangul surname is removed, leaving an empty field.
        assertEquals("", field(R.id.etSurname).getText().toString());
        assertEquals("Ana", field(R.id.etFirstName).getText().toString());
    }
}
