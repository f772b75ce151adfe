/*
 * Opens the mobile invite screen, copies the user's invite code to the clipboard, and sends an SMS
 * invite whose number must reach the line's invited list.
 */
package com.welrania.coinshot.view.mobile.invite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** N72: the mobile invite code is shown and copied, and an SMS invite is posted. */
public class MobileInviteMainActivityTest extends ScreenTest {

    @Test
    public void codeCopiedAndSmsInviteSent() throws Exception {
        messages("mvno.invite.sms.success");
        Activity invite = open(MobileInviteMainActivity.class, new Intent());
        waitText(invite, R.id.invite_fragment_code, user.inviteCode);
        tap(invite, R.id.invite_fragment_copy_layout);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy tap must put the code as the first item of the clipboard's primary clip.
        assertEquals(user.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) invite.findViewById(R.id.invite_fragment_edit_text)).setText(" 01098765432 ");
        // The number was typed with spaces around it; the backend must receive it trimmed.
        tap(invite, R.id.invite_fragment_button_message_layout);
        waitToast("mvno.invite.sms.success");
        assertEquals("01098765432", backend.mvno.line(user).invited.get(0).get("phone"));
    }
}
