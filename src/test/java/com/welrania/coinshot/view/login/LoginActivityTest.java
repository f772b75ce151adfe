/*
 * Logs in through the login screen against the in-process backend; the @Before method clears the
 * token and opens a fresh screen before each test. Success means reaching MobileMainActivity, a
 * stored access token and a profile whose seq is the user's. A wrong password must show the
 * failure message and leave no token. Entering an ID number with a dash must log in the same user.
 */
package com.welrania.coinshot.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.main.MobileMainActivity;

/** Log in with e-mail or ID number and password (LoginPresenterImpl through the backend). */
public class LoginActivityTest extends ScreenTest {
    private LoginActivity screen;

    @Before
    public void openLogin() throws Exception {
        messages("login.message.attemptFailed");
        // Clearing the token starts each test logged out, so any token found later comes from this
        // login.
        TokenManager.Companion.clearToken(context);
        screen = open(LoginActivity.class, new Intent());
    }

    /**
     * Fills both fields and taps login without waiting; callers wait on the next screen or a
     * toast.
     */
    private void logIn(String id, String password) {
        ((EditText) screen.findViewById(R.id.etId)).setText(id);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        tap(screen, R.id.btnLogin);
    }

    @Test
    public void emailAndPasswordLogInAndOpenTheNextPage() throws Exception {
        // Ticking save-ID is why the e-mail is found under LOGIN_ID afterwards.
        screen.findViewById(R.id.cbSaveId).performClick();
        logIn(user.email, "pw123456");

        next(MobileMainActivity.class);
        assertNotNull(TokenManager.Companion.getAccessToken(context));
        assertEquals(user.email, PreferenceKey.LOGIN_ID.getString(context, "id"));
        assertEquals(user.seq, service.getUserProfile().blockingFirst().getSeq());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNoToken() throws Exception {
        logIn(user.email, "wrong-password");

        waitToast("login.message.attemptFailed");
        String token = TokenManager.Companion.getAccessToken(context);
        // Null and empty both count as no saved token.
        assertTrue(token == null || token.isEmpty());
    }

    @Test
    public void idNumberLoginDropsTheDashes() throws Exception {
        // A fixed six-digit prefix plus up to six nanoTime digits keeps the number distinct
        // between runs; the login types it with a dash after the sixth digit.
        user.idNumber = "900101" + (System.nanoTime() % 1000000);
        logIn(user.idNumber.substring(0, 6) + "-" + user.idNumber.substring(6), "pw123456");

        next(MobileMainActivity.class);
        assertEquals(user.seq, service.getUserProfile().blockingFirst().getSeq());
    }
}
