/*
 * Signs up and logs in a new user, then creates a transfer through the API: a recipient, a
 * transaction, an amount of 50000 and a virtual-account deposit. It opens ChangeNameActivity
 * directly with that transfer's seq as the extra. Once the form list shows its two rows, the test
 * fills each row's value field and taps the change button. It then waits for the screen to finish
 * and reads the recipient name back from the history detail.
 */
package com.welrania.coinshot.view.international.history.detail.changename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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

import com.google.gson.Gson;
import com.welrania.coinshot.R;
import com.welrania.coinshot.data.CalculateBody;
import com.welrania.coinshot.data.DepositMethod;
import com.welrania.coinshot.data.Recipient;
import com.welrania.coinshot.data.TransactionRequest;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.TokenManager;

import standin.Backend;

/** After a transfer is sent, the recipient's name is changed from the history. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {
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

    /**
     * Polls every 50 ms for up to 15 seconds. idleMainLooper runs the main thread's due tasks
     * without moving the clock. The final assertion fails the test on timeout.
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
    public void recipientNameOfASentTransferIsChanged() throws Exception {
        String email = "rename" + System.nanoTime() + "@test.example";
        backend.accounts.addUser(email, "pw123456", "Rosa", "Lim");
        RetrofitService service = KoinJavaComponent.get(RetrofitService.class);
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());
        Recipient recipient = new Gson().fromJson("{\"first_name\":\"Ana\",\"last_name\":\"Reyes\",\"country\":\"PH\"}", Recipient.class);
        String tid = service.postTransactions(new TransactionRequest(service.postNewRecipient(recipient).blockingFirst().getSeq()))
                .blockingFirst().getTid();
        service.calculateAmount("calculate", tid, new CalculateBody(50000.0, 0.0, 0)).blockingFirst();
        // The seq returned by the deposit call is the history key the screen loads its form with.
        int seq = service.putTransactionMethod("deposit", tid, new DepositMethod("VIRTUAL_ACCOUNT", null, null)).blockingFirst().getSeq();

        Activity screen = Robolectric.buildActivity(ChangeNameActivity.class, new Intent(context, ChangeNameActivity.class)
                .putExtra("seq", seq)).setup().get();
        RecyclerView form = screen.findViewById(R.id.recyclerView);
        // Two rows: the first takes the first name and the second the last name, in the order the
        // check below expects them joined.
        waitFor(() -> form.getChildCount() == 2);
        ((EditText) form.getChildAt(0).findViewById(R.id.etValue)).setText("Anna");
        ((EditText) form.getChildAt(1).findViewById(R.id.etValue)).setText("Reyes");
        screen.findViewById(R.id.btnChange).performClick();

        // The screen finishing marks the end of the change request, so the name is read back only
        // after it.
        waitFor(screen::isFinishing);
        // The history detail joins the two values with one space.
        assertEquals("Anna Reyes", service.getInternationalHistoryDetail(seq).blockingFirst().getRecipient_name());
    }
}
