package com.welrania.coinshot.view.paynet.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.welrania.coinshot.data.CalculateBody;
import com.welrania.coinshot.data.PaynetRecipientPost;
import com.welrania.coinshot.data.Transaction;
import com.welrania.coinshot.data.TransactionRequest;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity;
import com.welrania.coinshot.view.paynet.history.detail.PaynetHistoryDetailActivity;
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity;
import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;
import standin.BackendAccounts;

/** E24/E25: a Paynet transfer from the PIN step to its result screen, then the Paynet history. */
@RunWith(RobolectricTestRunner.class)
public class PaynetCompleteActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        ScreenTest.languagesListed(context);
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity next(Class<? extends Activity> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null) started[0] = intent;
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    public void paynetTransferAfterThePinShowsItsResultAndHistory() throws Exception {
        String email = "paynet" + System.nanoTime() + "@test.example";
        BackendAccounts.Account user = backend.accounts.addUser(email, "pw123456", "Aziz", "Karimov");
        user.pin = Backend.DEMO_PIN;
        long withdrawSeq = ((Number) backend.wallet.addAutoDebit(user, "004", "KB Kookmin Bank", "94370200777777", "2026-01-01").get("seq")).longValue();
        RetrofitService service = KoinJavaComponent.get(RetrofitService.class);
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, "pw123456").blockingFirst());
        // what the Paynet steps before the PIN send
        Integer recipient = service.postPaynetRecipient(new PaynetRecipientPost(301L, "Dilnoza", "998901234567", "UZ")).blockingFirst().getSeq();
        Transaction transaction = service.postTransactions(new TransactionRequest(recipient)).blockingFirst();
        service.calculateAmount("calculate", transaction.getTid(), new CalculateBody(108200.0, 0.0, 0)).blockingFirst();

        Intent pin = new Intent(context, AutoDebitPasswordActivity.class).putExtra("tid", transaction.getTid())
                .putExtra("withdrawSeq", withdrawSeq).putExtra("method", "AUTO_DEBIT").putExtra("isPaynet", true);
        Activity pad = Robolectric.buildActivity(AutoDebitPasswordActivity.class, pin).setup().get();
        for (char digit : Backend.DEMO_PIN.toCharArray()) {
            pad.findViewById(pad.getResources().getIdentifier("tvNum" + digit, "id", pad.getPackageName())).performClick();
        }

        Activity result = next(PaynetCompleteActivity.class);
        TextView name = result.findViewById(R.id.tvName);
        waitFor(() -> "Dilnoza".equals(name.getText().toString()));

        result.findViewById(R.id.btnHistory).performClick();
        Activity history = next(PaynetHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecycler);
        // a date header, then the transfer
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Dilnoza", ((TextView) list.getChildAt(1).findViewById(R.id.name_text)).getText().toString());
        list.getChildAt(1).findViewById(R.id.paynet_history_layout).performClick();
        next(PaynetHistoryDetailActivity.class);
    }
}
