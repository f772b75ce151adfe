/*
 * Covers sign-up by e-mail and by ID card, starting logged out. emailForm opens the method screen
 * with an invite code, goes to the e-mail form and submits the three fields. idCardForm opens the
 * ID-card form, picks the second ID type and submits. The tests then check the backend accounts,
 * the screen that follows, and field errors or toasts.
 */
package com.welrania.coinshot.view.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;
import com.welrania.coinshot.view.register.first.RegisterFirstActivity;
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity;
import com.welrania.coinshot.view.signup.email.SignUpEmailActivity;
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity;

/** Choose the sign-up method, sign up by e-mail and verify it, sign up with an ID card. */
public class SignUpTest extends ScreenTest {

    /**
     * Each test starts with no stored token, so both sign-up paths begin logged out.
     */
    @Before
    public void loggedOut() {
        TokenManager.Companion.clearToken(context);
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the e-mail form after next has been tapped, so callers check what the submission led
     * to.
     */
    private SignUpEmailActivity emailForm(String email, String password, String again) throws Exception {
        // opened from an invite, whose code the app keeps for the registration form
        open(SignUpActivity.class, new Intent().putExtra("inviteCode", "FRIEND7")).findViewById(R.id.emailSignUpLayout).performClick();
        SignUpEmailActivity form = next(SignUpEmailActivity.class);
        type(form, R.id.edit_email, email);
        type(form, R.id.edit_password, password);
        type(form, R.id.edit_confirm_password, again);
        tap(form, R.id.btnNext);
        return form;
    }

    @Test
    public void emailSignUpLogsInSendsTheMailAndVerifiedUserGoesToStepOneWithTheInviteCode() throws Exception {
        // nanoTime makes the address new on each run, so the account this test creates is not one
        // that already exists.
        String email = "new" + System.nanoTime() + "@test.example";
        emailForm(email, "secret77", "secret77");

        EmailVerifyActivity verify = next(EmailVerifyActivity.class);
        // Sign-up has already created the account, in awaiting_identification_email, while the
        // verify screen is shown.
        assertEquals("awaiting_identification_email", backend.accounts.byEmail(email).signupStatus);
        // The Login page is set up first, so the Main page name the wait below expects must come
        // from the first OK tap.
        ReactPageState.Companion.createIntent(context, ReactPage.Login, new java.util.HashMap<>());
        tap(verify, R.id.btnOk);
        waitFor(() -> "Main".equals(ReactPageState.Companion.getPageName()));

        // Once the backend confirms the address, OK leads to step one instead.
        backend.accounts.confirmEmail(email);
        tap(verify, R.id.btnOk);
        RegisterFirstActivity form = next(RegisterFirstActivity.class);
        // The invite code passed to SignUpActivity reaches the step-one form's invitation field.
        waitText(form, R.id.etInvitation, "FRIEND7");
        AutoCompleteTextView countries = form.findViewById(R.id.countrySpinner);
        // The country list loads asynchronously; Philippines must be its first entry.
        waitFor(() -> countries.getAdapter() != null && "Philippines".equals(String.valueOf(countries.getAdapter().getItem(0))));
    }

    @Test
    public void differentPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        // The mismatch key is registered so that the toast below can be matched by it.
        messages("message.validation.password.notMatched");
        String email = "diff" + System.nanoTime() + "@test.example";
        emailForm(email, "secret77", "secret78");

        waitToast("message.validation.password.notMatched");
        // No account exists for the address, so the mismatch was refused before any sign-up
        // request.
        assertNull(backend.accounts.byEmail(email));
    }

    /**
     * Waits for exactly two ID types and picks the second (index 1), which the sign-up test below
     * finds stored as PASSPORT.
     */
    private SignUpIdCardActivity idCardForm(String idNumber) throws Exception {
        SignUpIdCardActivity form = open(SignUpIdCardActivity.class, new Intent());
        RecyclerView types = form.findViewById(R.id.rvIdType);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        row(types, 1).findViewById(R.id.cl_types).performClick();
        type(form, R.id.etIdNumber, idNumber);
        type(form, R.id.etLastName, "Cruz");
        type(form, R.id.etFirstName, "Juan");
        type(form, R.id.etPassword, "secret77");
        tap(form, R.id.btnNext);
        return form;
    }

    @Test
    public void idCardSignUpLogsInAndOpensStepOne() throws Exception {
        // A P prefix plus nanoTime gives an ID number no earlier run has used.
        String idNumber = "P" + System.nanoTime();
        idCardForm(idNumber);

        started(RegisterFirstActivity.class);
        // The profile is read back through the service to see the ID number and type that sign-up
        // stored.
        com.welrania.coinshot.data.UserProfile.Id id = service.getUserProfile().blockingFirst().getId();
        assertEquals(idNumber, id.getId_number());
        assertEquals("PASSPORT", id.getId_type());
    }

    @Test
    public void takenIdNumberIsMarkedOnItsField() throws Exception {
        // The existing backend user gets a fresh ID number, and the form submits that same number,
        // so it is a duplicate.
        user.idNumber = "T" + System.nanoTime();
        SignUpIdCardActivity form = idCardForm(user.idNumber);

        // The error only appears once the server's reply arrives, so it is polled for.
        waitFor(() -> ((EditText) form.findViewById(R.id.etIdNumber)).getError() != null);
        // The field's error text is the message key itself.
        assertEquals("signup.message.duplicatedId", ((EditText) form.findViewById(R.id.etIdNumber)).getError().toString());
    }
}
