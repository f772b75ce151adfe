/*
 * Signs up and logs in a new user, adds one recipient through the API, opens
 * InternationalFirstActivity and polls until the recipient list's adapter reports items. It then
 * builds a RecipientAdapter by hand around a single recipient whose country has no flag and binds
 * one row into the screen's list. The row's flag image must stay empty, and tapping its container
 * must show a RecipientDeleteDialog.
 */
package com.welrania.coinshot.view.international.first;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;
import com.welrania.coinshot.R;
import com.welrania.coinshot.data.Recipient;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.TokenManager;

import standin.Backend;

/** The older native flow (no route reaches it) opens with its layout and lists the user's recipients. */
@RunWith(RobolectricTestRunner.class)
public class InternationalFirstActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void legacyRecipientScreenListsTheRecipients() throws Exception {
        // The nano-time suffix gives each run its own address to sign up with.
        String email = "legacy" + System.nanoTime() + "@test.example";
        backend.accounts.addUser(email, "pw123456", "Ben", "Ong");
        RetrofitService service = KoinJavaComponent.get(RetrofitService.class);
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());
        // The recipient is posted before the screen is built, so the screen's first load can
        // already return it.
        service.postNewRecipient(new Gson().fromJson("{\"first_name\":\"Ana\",\"last_name\":\"Reyes\",\"country\":\"PH\"}", Recipient.class)).blockingFirst();

        Activity screen = Robolectric.buildActivity(InternationalFirstActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recipientRecycler);
        long deadline = System.currentTimeMillis() + 15000;
        // idleMainLooper runs tasks already due on the main looper without moving its clock
        // forward. The loop ends when the adapter exists and has items, or after 15 seconds.
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checked again after the loop, so a timeout fails the test here.
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // a recipient whose country has no flag is bound, and tapped, without one
        RecipientAdapter adapter = new RecipientAdapter(service,
                List.of(new Gson().fromJson("{\"name\":\"Luis Cruz\",\"country\":\"MX\",\"seq\":9}", Recipient.class)), screen);
        // The screen's list is passed as the parent the row is inflated for, with view type 0.
        RecipientAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertNull(row.getFlagView().getDrawable());
        // performClick returns true only if the container has a click listener, which here opens
        // the delete dialog checked next.
        assertTrue(row.getContainer().performClick());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecipientDeleteDialog);
    }
}
