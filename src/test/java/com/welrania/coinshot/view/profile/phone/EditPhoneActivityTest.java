/*
 * Drives the phone-edit screen twice through one test, first in Chinese, where the SMS code step
 * is shown, then in English, where it is not. In each pass it types a phone number with
 * separators, taps Complete and checks the stored user phone. The Chinese pass also shows that
 * Complete is refused until the code is verified.
 */
package com.welrania.coinshot.view.profile.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.view.ScreenTest;

/** Change the phone number with an SMS code (the code step shows for Chinese), and without one in English; spaces and the leading 0 are dropped. */
public class EditPhoneActivityTest extends ScreenTest {

    @Test
    public void changePhoneWithSmsCode() throws Exception {
        // An FCM token is stored before the screen opens so the screen starts with one already
        // saved.
        PreferenceKey.FCM_TOKEN.putString(context, "fcm", "fcm-token");
        // The language code chosen here decides the flow: "zh" shows btnCode, and the English pass
        // below hides it.
        PreferenceKey.LANGUAGE_CODE.saveLanguageCode(context, "zh");
        messages("message.validation.input.requiredAll", "signup.message.phoneVerification.code.sent", "signup.message.phoneVerification.success");
        EditPhoneActivity edit = open(EditPhoneActivity.class, new Intent());
        assertTrue(shown(edit, R.id.btnCode));

        ((EditText) edit.findViewById(R.id.etPhone)).setText("010 9876 5432");
        // Completing before any code is verified is refused with the required-all toast.
        tap(edit, R.id.btnComplete);
        waitToast("message.validation.input.requiredAll");

        tap(edit, R.id.btnCode);
        waitToast("signup.message.phoneVerification.code.sent");
        assertTrue(shown(edit, R.id.tvPhoneTime));
        ((EditText) edit.findViewById(R.id.etCode)).setText(backend.accounts.smsCodeFor("01098765432"));
        tap(edit, R.id.btnCodeVerify);
        waitToast("signup.message.phoneVerification.success");

        tap(edit, R.id.btnComplete);
        waitFor(edit::isFinishing);
        // "010 9876 5432" loses its spaces to become "01098765432", then its leading 0 to become
        // "1098765432".
        assertEquals("1098765432", user.phone);

        // Switching to English before the second screen opens takes away the code step.
        PreferenceKey.LANGUAGE_CODE.saveLanguageCode(context, "en");
        EditPhoneActivity english = open(EditPhoneActivity.class, new Intent());
        assertFalse(shown(english, R.id.btnCode));
        ((EditText) english.findViewById(R.id.etPhone)).setText("010-1111-2222");
        tap(english, R.id.btnComplete);
        waitFor(english::isFinishing);
        // Dashes are dropped as well: "010-1111-2222" is stored as "1011112222".
        assertEquals("1011112222", user.phone);
    }
}
