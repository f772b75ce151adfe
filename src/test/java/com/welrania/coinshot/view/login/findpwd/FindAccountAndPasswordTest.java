/*
 * Robolectric tests for account recovery, built on ScreenTest's helpers and its shared user,
 * backend and context. Each test first registers the message keys it expects to see, then drives
 * one flow screen by screen through open, tap and next. It checks what the screens show and, for
 * the reset by ID, the password stored on the user record.
 */
package com.welrania.coinshot.view.login.findpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.login.findaccount.FindAccountActivity;
import com.welrania.coinshot.view.login.findpwd.email.FindPwdEmailActivity;
import com.welrania.coinshot.view.login.findpwd.id.FindPwdIdActivity;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** Find the account by birth date and ID number; reset the password by ID (then log in) or by e-mail. */
public class FindAccountAndPasswordTest extends ScreenTest {

    /**
     * Sets a field's text directly by view id, with no key events; the cast throws
     * ClassCastException if the id names anything other than an EditText.
     */
    private void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void birthDateAndIdNumberFindTheAccount() throws Exception {
        messages("signup.type.email");
        // System.nanoTime makes this ID number unique to the run, so the search below can expect
        // exactly one matching account.
        user.idNumber = "A" + System.nanoTime();
        FindAccountActivity screen = open(FindAccountActivity.class, new Intent());
        type(screen, R.id.etYear, "1990");
        type(screen, R.id.etMonth, "01");
        type(screen, R.id.etDay, "1");
        type(screen, R.id.etIdNumber, user.idNumber);
        tap(screen, R.id.btnFind);

        // The search result is shown in a dialog, and it arrives later; wait until the latest
        // dialog is showing and holds the RecyclerView before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        RecyclerView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(1, accounts.getAdapter().getItemCount());
        // the row names how the account signed up
        TextView method = row(accounts, 0).findViewById(R.id.tvId);
        waitFor(() -> "signup.type.email".equals(method.getText().toString()));
    }

    @Test
    public void idDetailsResetThePasswordAndLogIn() throws Exception {
        messages("password.reset.confirm.message");
        // The B prefix keeps this ID number apart from the A number made in the first test.
        user.idNumber = "B" + System.nanoTime();
        // Clearing the token first means the token check at the end can only pass once the reset
        // flow has logged the user in again.
        TokenManager.Companion.clearToken(context);
        open(PasswordResetSelectActivity.class, new Intent()).findViewById(R.id.btFindId).performClick();
        FindPwdIdActivity idScreen = next(FindPwdIdActivity.class);
        type(idScreen, R.id.findPwdIdNumber, user.idNumber);
        EditText birth = idScreen.findViewById(R.id.findPwdIdBirth);
        // Appending 1990 leaves five characters, the fifth a slash added by the field's formatter;
        // deleting index 4 must leave exactly 1990.
        birth.append("1990");
        birth.getText().delete(4, 5);  // a soft keyboard deletes the slash, which stays deleted
        assertEquals("1990", birth.getText().toString());
        birth.setText("");
        // Digits are appended one at a time, as a keyboard would type them, so the formatter runs
        // per key: 19900101 becomes 1990/01/01, checked below.
        for (char key : "19900101".toCharArray()) birth.append(String.valueOf(key));
        type(idScreen, R.id.findPwdIdFirstName, "Ana");
        type(idScreen, R.id.findPwdIdLastName, "Reyes");
        assertEquals("1990/01/01", ((EditText) idScreen.findViewById(R.id.findPwdIdBirth)).getText().toString());
        tap(idScreen, R.id.btnReset);

        ResetPwdActivity reset = next(ResetPwdActivity.class);
        type(reset, R.id.etPassword, "newpass99");
        type(reset, R.id.etRePassword, "newpass99");
        tap(reset, R.id.btnReset);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResetConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Called for its effect on ReactPageState before the confirm click; the returned intent is
        // not used.
        ReactPageState.Companion.createIntent(context, ReactPage.Login, new java.util.HashMap<>());
        confirm.findViewById(R.id.btnOk).performClick();

        // Success needs both the Main page and a non-empty access token, which was cleared at the
        // start.
        waitFor(() -> "Main".equals(ReactPageState.Companion.getPageName()) && TokenManager.Companion.getAccessToken(context) != null
                && !TokenManager.Companion.getAccessToken(context).isEmpty());
        // The password typed twice on the reset screen must be the one now held for the user.
        assertEquals("newpass99", user.password);
    }

    @Test
    public void emailResetSendsTheMailAndClosesTheScreen() throws Exception {
        messages("pwdResetRequestPage.sendingMailComplete");
        FindPwdEmailActivity screen = open(FindPwdEmailActivity.class, new Intent());
        type(screen, R.id.etEmail, user.email);
        tap(screen, R.id.btnReset);

        waitToast("pwdResetRequestPage.sendingMailComplete");
        // After the toast the screen must be closing itself.
        assertTrue(screen.isFinishing());
    }
}
