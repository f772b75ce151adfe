/*
 * Drives the notification list against a live backend without ScreenTest's fixture, so it creates
 * its own user and logs in itself. The setup seeds 11 notifications and saves a login token. It
 * then builds the activity and follows the paging, scrolling until both pages of rows are counted.
 * Finally it exercises two link actions on the rows: copying an account number and opening support
 * chat. Koin's global context is stopped after each test.
 */
package com.welrania.coinshot.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.support.chat.SupportChatActivity;
import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;
import standin.BackendAccounts;

/** The notification list, paged, and its link actions. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * The Robolectric application, used for the saved login state, the clipboard service and the
     * record of started activities.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        ScreenTest.languagesListed(context);
    }

    @After
    public void tearDown() {
        // Stops the Koin container so the next test does not find one still running.
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Polls every 50 ms for up to 15 s. Each time it idles the main looper so posted callbacks and
     * responses get to run. The final assertion evaluates the condition once more, so a timeout
     * fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void notificationsArePagedAndTheirLinksAct() throws Exception {
        // The nanoTime suffix gives each run an address no earlier account has used.
        String email = "noti" + System.nanoTime() + "@test.example";
        BackendAccounts.Account user = backend.accounts.addUser(email, "pw123456", "Lea", "Tan");
        backend.support.notify(user, "Chat answer", "Support answered.", "https://service.example/iboard");
        // The chat answer is created first and is the oldest. The ten notices come after it, and
        // each carries the account number that the copy link should pick up.
        for (int i = 1; i <= 10; i++) backend.support.notify(user, "Notice " + i, "Pay into 93501234567890 today.", "");
        RetrofitService service = KoinJavaComponent.get(RetrofitService.class);
        // Saves the token from an e-mail and password login so that the activity's own calls are
        // made as this user.
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());

        Activity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notiRecycler);
        // page 1: a date header and the 10 newest
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Jumping to the last row of page 1 and flinging down is what asks for the next page.
        list.scrollToPosition(10);
        list.fling(0, 5000);
        // page 2: another header and the oldest, the chat answer
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        // Position 0 is the date header, so position 1 is the newest notice. Its view holder
        // exists only once the looper has laid it out.
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        TextView content = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvContent);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first clickable span in the body is the account number. Clicking it should copy
        // exactly those digits.
        spans[0].onClick(content);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("93501234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Positions 11 and 12 are page 2's header and the chat answer. The answer's link opens
        // support chat.
        list.scrollToPosition(12);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.itemLayout).performClick();
        assertEquals(SupportChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
