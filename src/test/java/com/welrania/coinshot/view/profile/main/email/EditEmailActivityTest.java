/*
 * Changes the e-mail through the profile's update link. A blank address gets a toast, and a new
 * address is saved to the user before the Profile React Native page opens.
 */
package com.welrania.coinshot.view.profile.main.email;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.main.ProfileActivity;

/** Change the e-mail from the profile; a blank one is refused. */
public class EditEmailActivityTest extends ScreenTest {

    @Test
    public void changeEmail() throws Exception {
        messages("message.validation.fillEverything");
        ProfileActivity profile = open(ProfileActivity.class, new android.content.Intent());
        tap(profile, R.id.tvUpdate);
        EditEmailActivity edit = next(EditEmailActivity.class);
        EditText email = edit.findViewById(R.id.etEmail);

        // Two spaces still count as blank, so the address is trimmed before it is checked.
        email.setText("  ");
        tap(edit, R.id.btnComplete);
        waitToast("message.validation.fillEverything");

        // The nanoTime suffix gives an address no other account has.
        String next = "new" + System.nanoTime() + "@test.example";
        email.setText(next);
        tap(edit, R.id.btnComplete);
        // The Profile page opens only once the change has been accepted. The stored address is
        // checked afterwards.
        assertEquals("Profile", reactPage());
        assertEquals(next, user.email);
    }
}
