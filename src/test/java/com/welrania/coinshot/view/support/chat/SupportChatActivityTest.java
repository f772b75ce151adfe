/*
 * Sends a support chat message and checks that it is shown, and that a message of only spaces is
 * not sent.
 */
package com.welrania.coinshot.view.support.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** A chat message is sent and shown; a blank one is not sent. */
public class SupportChatActivityTest extends ScreenTest {

    @Test
    public void messageIsSentAndShown() throws Exception {
        Activity chat = open(SupportChatActivity.class, new Intent());
        RecyclerView list = chat.findViewById(R.id.problemRecycler);
        ((EditText) chat.findViewById(R.id.etChat)).setText("Where is my transfer?");
        tap(chat, R.id.clSend);
        // After sending, the list holds two rows, and the first is the user's message.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Where is my transfer?", ((TextView) row(list, 0).findViewById(R.id.chatUserText)).getText().toString());
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        Activity chat = open(SupportChatActivity.class, new Intent());
        ((EditText) chat.findViewById(R.id.etChat)).setText("   ");
        tap(chat, R.id.clSend);
        // settle lets pending work finish, so the empty chat read from the service shows that
        // nothing was posted.
        settle();
        assertTrue(service.getQnaChat(1).blockingGet().isEmpty());
    }
}
