/*
 * Submits the change-password form three times against one screen. A missing field and a new
 * password that does not match each give their toast. A correct form is saved as the user's new
 * password.
 */
package com.welrania.coinshot.view.profile.password;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** Change the login password: all three fields, the new one typed twice alike. */
public class ChangePasswordActivityTest extends ScreenTest {

    /**
     * Fills all three fields and taps reset. The fields are overwritten on each call, so every
     * attempt starts from what is passed in.
     */
    private void fill(ChangePasswordActivity screen, String current, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.etCurrentPwd)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.etNewPwdRe)).setText(again);
        tap(screen, R.id.btnReset);
    }

    @Test
    public void changePassword() throws Exception {
        // Registers the three keys whose toasts the attempts below wait for.
        messages("message.validation.input.requiredAll", "message.validation.password.notMatched", "password.reset.confirm.message");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, new Intent());

        // The new-password field is empty, which is refused even though the other two fields are
        // filled.
        fill(screen, "pw123456", "", "newpass99");
        waitToast("message.validation.input.requiredAll");
        fill(screen, "pw123456", "newpass99", "newpass98");
        waitToast("message.validation.password.notMatched");
        // Only the last attempt reaches the server, so the stored password changes only here.
        fill(screen, "pw123456", "newpass99", "newpass99");
        waitToast("password.reset.confirm.message");
        assertEquals("newpass99", user.password);
    }
}
