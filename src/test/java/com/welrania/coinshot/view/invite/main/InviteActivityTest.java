/*
 * Drives the invite screens against an in-process backend. The invite code shows on the invite
 * screen and on the message screen, a typed number is sent as an SMS invite, and an account whose
 * invitedBy holds the user's code appears in the invitee list. A second test replays a resume,
 * pause and resume before the list's first page lands and expects one row, not two. A third
 * expects a toast and no stored invite for an empty number. sentInvites reads what the backend
 * stored, so the checks cover what was received rather than what the screen shows.
 */
package com.welrania.coinshot.view.invite.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.invite.list.InviteListActivity;
import com.welrania.coinshot.view.invite.message.InviteMessageActivity;

/** The invite code, an SMS invite (dashes and the leading 0 stripped), the invitee list; an empty number is refused. */
public class InviteActivityTest extends ScreenTest {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> sentInvites() throws Exception {
        // Reads the backend support object's private invites map by reflection, keyed by user seq;
        // the cast is unchecked because generic types are erased at runtime.
        Field f = backend.support.getClass().getDeclaredField("invites");
        f.setAccessible(true);
        List<Map<String, Object>> l = ((Map<Integer, List<Map<String, Object>>>) f.get(backend.support)).get(user.seq);
        // A user with no entry yet gets an empty list, so emptyNumberIsRefused can call isEmpty()
        // without a null check.
        return l == null ? List.of() : l;
    }

    @Test
    public void inviteCodeShownAndSmsInviteSent() throws Exception {
        Activity invite = open(InviteActivity.class, new Intent());
        waitText(invite, R.id.invite_code, user.inviteCode);
        tap(invite, R.id.invite_buttons_message);
        Activity message = next(InviteMessageActivity.class);
        assertEquals(user.inviteCode, text(message, R.id.tv_invite_code_value));

        EditText phone = message.findViewById(R.id.edit_phone);
        phone.setText("0");  // too short to format: the typed digit stays
        assertEquals("0", phone.getText().toString());
        phone.setText("010-1234-5678");
        tap(message, R.id.btnSend);

        started(InviteActivity.class);
        // The 13-character dashed input arrives as 10 digits.
        assertEquals("1012345678", sentInvites().get(0).get("phone"));
        // The invite count read back through the service confirms the backend counted this single
        // send.
        assertEquals(1, service.getInvite().blockingFirst().getInvited_count());

        // A nanoTime address keeps the account distinct between runs; setting invitedBy to the
        // user's code is what makes it an invitee.
        backend.accounts.addUser("f" + System.nanoTime() + "@test.example", "pw123456", "Lia", "Cruz").invitedBy = user.inviteCode;
        tap(invite, R.id.tvList);
        RecyclerView invitees = next(InviteListActivity.class).findViewById(R.id.inviteRecycler);
        // One row, matching the single account added above.
        waitFor(() -> invitees.getAdapter() != null && invitees.getAdapter().getItemCount() == 1);
    }

    @Test
    public void listPausedBeforeItsPageArrivesShowsEachInviteeOnce() throws Exception {
        backend.accounts.addUser("f" + System.nanoTime() + "@test.example", "pw123456", "Lia", "Cruz").invitedBy = user.inviteCode;
        // create().start() leaves the activity unresumed, so the lifecycle calls below are made by
        // hand.
        ActivityController<InviteListActivity> list = Robolectric.buildActivity(InviteListActivity.class, new Intent()).create().start();
        // resumed, paused and resumed again before the main thread takes the first page's answer
        Instrumentation steps = InstrumentationRegistry.getInstrumentation();
        steps.callActivityOnResume(list.get());
        steps.callActivityOnPause(list.get());
        steps.callActivityOnResume(list.get());

        RecyclerView invitees = list.get().findViewById(R.id.inviteRecycler);
        waitFor(() -> invitees.getAdapter() != null && invitees.getAdapter().getItemCount() > 0);
        // Letting pending work run first means a second load of the same page would already have
        // raised the count before the check.
        settle();
        assertEquals(1, invitees.getAdapter().getItemCount());
    }

    @Test
    public void emptyNumberIsRefused() throws Exception {
        messages("message.validation.input.requiredAll");
        // Opened directly with the code extra, without going through the invite main screen.
        Activity message = open(InviteMessageActivity.class, new Intent().putExtra("code", user.inviteCode));
        tap(message, R.id.btnSend);
        waitToast("message.validation.input.requiredAll");
        settle();
        // Settled first so that a late send would have landed before checking that nothing was
        // stored.
        assertTrue(sentInvites().isEmpty());
    }
}
