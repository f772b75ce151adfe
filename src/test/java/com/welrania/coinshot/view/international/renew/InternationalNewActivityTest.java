/*
 * Drives the international transfer flow without ScreenTest. Each test signs up or logs in a user
 * on the backend, creates a recipient and a transaction through the API, and opens the amount
 * screen through React Native's navigate call. Every later screen is followed by the intent the
 * app started. The main test goes from amount to payment fragment, auto-debit account list,
 * recipient check and PIN pad, then checks the result screen and the points earned. The other
 * tests check the minimum and maximum amounts, a wrong PIN, a refused withdrawal, and the two caps
 * on the wallet part. withdrawSeq, set on login, ties the PIN pad test to the auto-debit account.
 */
package com.welrania.coinshot.view.international.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.welrania.coinshot.R;
import com.welrania.coinshot.binding.AmountBinding;
import com.welrania.coinshot.binding.FragmentPaymentBinding;
import com.welrania.coinshot.comm.BaseFragment;
import com.welrania.coinshot.data.CalculateBody;
import com.welrania.coinshot.data.Recipient;
import com.welrania.coinshot.data.Transaction;
import com.welrania.coinshot.data.TransactionRequest;
import com.welrania.coinshot.data.api.RetrofitService;
import com.welrania.coinshot.util.TokenManager;
import com.welrania.coinshot.view.international.second.amount.OneWonDialog;
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity;
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity;
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.ScreenTest;

import standin.Backend;
import standin.BackendAccounts;

/** Send money abroad, from RN's INTERNATIONAL_TRANSFER to the result, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class InternationalNewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;
    private RetrofitService service;
    private BackendAccounts.Account user;
    /**
     * Seq of the auto-debit account made by logInNewUser. The PIN pad test passes it as an extra
     * and lowers its bank balance.
     */
    private long withdrawSeq;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        service = KoinJavaComponent.get(RetrofitService.class);
        // The language list is saved once per test, before any screen is built.
        ScreenTest.languagesListed(context);
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    /**
     * Polls every 50 ms for up to 15 seconds, running tasks already due on the main looper. The
     * final assertion fails the test when the deadline passes.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A signed-up user with a PIN and an auto-debit account (verified: also a verified bank account), logged in. */
    private void logInNewUser(boolean verified) {
        String email = "intl" + System.nanoTime() + "@test.example";
        user = backend.accounts.addUser(email, "pw123456", "Juan", "Cruz");
        // The PIN that enterPin types in the tests that pass the demo PIN.
        user.pin = Backend.DEMO_PIN;
        // Only the verified user gets a verified bank account. The maximum-amount test relies on
        // its absence.
        if (verified) user.verifiedAccounts.add(Map.of("bank_code_std", "004", "bank_name", "KB Kookmin Bank", "account_num", "94370200999999"));
        // addAutoDebit answers a map, and its seq is read as a Number so that any integer type
        // converts to long.
        withdrawSeq = ((Number) backend.wallet.addAutoDebit(user, "004", "KB Kookmin Bank", "94370200999999", "2026-01-01").get("seq")).longValue();
        logIn(email, "pw123456");
    }

    private void logIn(String email, String password) {
        // The token from the first emission of the login call is saved as the app's login state.
        TokenManager.Companion.saveLoginState(context, service.getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "email", "read", email, password).blockingFirst());
    }

    /** What RN's InternationalRemittance does before it hands over: a recipient and a transfer to them. */
    private Transaction newTransaction() {
        Recipient recipient = new Gson().fromJson("{\"first_name\":\"Ana\",\"last_name\":\"Reyes\",\"country\":\"PH\","
                + "\"transfer_type\":\"BANK\",\"bank_name\":\"Philippines National Bank\",\"account_number\":\"1234567890\"}", Recipient.class);
        int seq = service.postNewRecipient(recipient).blockingFirst().getSeq();
        // The posted recipient's seq opens the transaction that the amount screen receives.
        return service.postTransactions(new TransactionRequest(seq)).blockingFirst();
    }

    /** The amount screen, opened the way RN opens it (RN_ViewControlModule.navigate). */
    private Activity openAmount(Transaction transaction) throws Exception {
        // Built without an intent; only its root view's React instance manager is used.
        Activity rn = Robolectric.buildActivity(ReactNativeActivity.class).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) rn.findViewById(android.R.id.content)).getChildAt(0);
        // The transaction is serialized by Gson and sent under the transaction key of the page
        // parameters.
        root.getReactInstanceManager().callNativeMethod("RN_ViewControlModule", "navigate", "INTERNATIONAL_TRANSFER",
                "{\"transaction\":" + new Gson().toJson(transaction) + "}");
        return next(InternationalNewActivity.class);
    }

    /** Builds the next activity the app started, which must be of the given class. */
    private static Activity next(Class<? extends Activity> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Started intents are drained in order and those of other classes are dropped. A match
            // from one poll stays in started, so the wait ends.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null) started[0] = intent;
            return started[0] != null;
        });
        // The matching intent builds and sets up the activity, so its extras reach the screen.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus comes first, so the field is the focused one when its text changes, as when a user
        // types.
        field.requestFocus();
        field.setText(text);
    }

    /** The binding of the flow's current fragment (its buttons are data-binding views without ids). */
    private static Object binding(Activity screen) {
        // The fragment on show is the primary navigation fragment of nav_host's child manager.
        // Callers cast its binding to the type each step expects.
        NavHostFragment host = (NavHostFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return ((BaseFragment<?, ?>) host.getChildFragmentManager().getPrimaryNavigationFragment()).getBinding();
    }

    private static void enterPin(Activity pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each digit maps to the key whose id name is tvNum followed by that digit, looked up
            // by name at run time.
            pad.findViewById(pad.getResources().getIdentifier("tvNum" + digit, "id", pad.getPackageName())).performClick();
        }
    }

    @Test
    public void sendMoneyAbroadByAutoDebitWithThePin() throws Exception {
        logInNewUser(true);
        Activity screen = openAmount(newTransaction());

        type(screen, R.id.etAmountKrw, "100000");
        // 100,000 KRW at 23.5 KRW a peso; fee 5,000 on top; points 100,000 x 0.005
        waitFor(() -> "4,255.31".equals(text(screen, R.id.etAmountForeign)));
        assertEquals("+ 5,000  KRW", text(screen, R.id.tvFee));
        // 500 = 100,000 x 0.005.
        assertEquals("500 KRW", text(screen, R.id.tvBottomReward));

        ((AmountBinding) binding(screen)).payButton.performClick();
        // The pay tap moves the navigation host on to the payment fragment; the wait ends when
        // that binding is current.
        waitFor(() -> binding(screen) instanceof FragmentPaymentBinding);
        FragmentPaymentBinding payment = (FragmentPaymentBinding) binding(screen);
        payment.autoDebitLayout.performClick();
        payment.nextButton.performClick();

        Activity accounts = next(AutoDebitActivity.class);
        RecyclerView list = accounts.findViewById(R.id.rvAccountList);
        waitFor(() -> list.getChildCount() > 0);
        // The first account row is selected before proceeding.
        list.getChildAt(0).findViewById(R.id.layoutItem).performClick();
        accounts.findViewById(R.id.btnProceed).performClick();

        Activity confirm = next(CheckRecipientActivity.class);
        // no wallet part: the rows below the wallet row are filled too
        waitFor(() -> "Philippines".equals(text(confirm, R.id.tvCountry)));
        // No wallet amount was entered, so the wallet row is gone.
        assertEquals(View.GONE, confirm.findViewById(R.id.tvWalletAmount).getVisibility());
        confirm.findViewById(R.id.btnConfirm).performClick();
        // The PIN pad opens after confirming, and typing the demo PIN completes the withdrawal.
        enterPin(next(AutoDebitPasswordActivity.class), Backend.DEMO_PIN);

        // The result arrives as a new InternationalNewActivity started by the app.
        Activity result = next(InternationalNewActivity.class);
        waitFor(() -> "4,255.31 PHP".equals(text(result, R.id.tvReceiveAmount)));
        assertEquals("Ana Reyes", text(result, R.id.tvName));
        assertEquals("1234567890", text(result, R.id.tvRecipientNumber));
        assertEquals("Philippines National Bank", text(result, R.id.tvRecipientBank));
        // The first entry on the first page of the point list is this transfer's 500-point reward.
        assertEquals(500, (int) service.getPointList(1).blockingFirst().get(0).getAmount());
    }

    @Test
    public void amountLimitsAreInclusiveAndAViolationZeroesTheOtherField() throws Exception {
        logInNewUser(true);
        Activity screen = openAmount(newTransaction());

        // 9,999 is one below the minimum, so the warning shows and the foreign field reads 0.
        type(screen, R.id.etAmountKrw, "9999");
        waitFor(() -> "message.remittance.amount.min".equals(text(screen, R.id.tvWarn)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvWarn).getVisibility());
        assertEquals("0", text(screen, R.id.etAmountForeign));
        ((AmountBinding) binding(screen)).payButton.performClick();
        // The pay tap is refused with the same message as a toast.
        assertEquals("message.remittance.amount.min", ShadowToast.getTextOfLatestToast());

        // 10,000 itself is accepted, so the minimum is inclusive: 10,000 / 23.5 = 425.53 and the
        // warning hides.
        type(screen, R.id.etAmountKrw, "10000");
        waitFor(() -> "425.53".equals(text(screen, R.id.etAmountForeign)));
        assertEquals(View.GONE, screen.findViewById(R.id.tvWarn).getVisibility());
    }

    @Test
    public void unverifiedAccountAboveTheMaximumGetsTheOneWonDialog() throws Exception {
        logInNewUser(false);
        Activity screen = openAmount(newTransaction());

        // 1,000,001 is one above the maximum. For a user without a verified account this opens the
        // OneWonDialog.
        type(screen, R.id.etAmountKrw, "1000001");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneWonDialog);
    }

    @Test
    public void wrongPinIsClearedAndARefusedWithdrawalOpensTheErrorStart() throws Exception {
        logInNewUser(true);
        Transaction transaction = newTransaction();
        // An amount of 100,000 is set on the transaction, and the PIN pad is then opened with it
        // directly.
        service.calculateAmount("calculate", transaction.getTid(), new CalculateBody(100000.0, 0.0, 0)).blockingFirst();
        Intent intent = new Intent(context, AutoDebitPasswordActivity.class)
                .putExtra("tid", transaction.getTid()).putExtra("withdrawSeq", withdrawSeq).putExtra("method", "AUTO_DEBIT");
        Activity pad = Robolectric.buildActivity(AutoDebitPasswordActivity.class, intent).setup().get();

        // 000000 is not the PIN: the attempt fails and the entered dots are cleared, so the first
        // dot is invisible.
        enterPin(pad, "000000");
        waitFor(() -> "login.message.attemptFailed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, pad.findViewById(R.id.pwd1).getVisibility());

        // With a bank balance of 1,000, the withdrawal for the 100,000 transfer is refused.
        backend.wallet.setBankBalance(withdrawSeq, 1000);
        enterPin(pad, Backend.DEMO_PIN);
        Activity start = next(InternationalNewActivity.class);
        // The refusal code is shown on the started screen through its message key.
        waitFor(() -> "openplatform.code.message.A0002".equals(text(start, R.id.tvFailContent)));
    }

    @Test
    public void walletPartIsCappedByTheBalanceFirstThenByTheDeposit() throws Exception {
        // the demo account has money in its wallet (100,000 KRW at the start)
        logIn(Backend.DEMO_EMAIL, Backend.DEMO_PASSWORD);
        // The wallet balance is read from the backend before typing, so the expected cap follows
        // whatever it is.
        long balance = backend.wallet.balance(backend.accounts.byEmail(Backend.DEMO_EMAIL));
        Activity screen = openAmount(newTransaction());
        type(screen, R.id.etAmountKrw, "10000");
        waitFor(() -> "425.53".equals(text(screen, R.id.etAmountForeign)));

        // One more than the balance is cut down to the balance, shown with English thousands
        // separators.
        type(screen, R.id.etWallet, String.valueOf(balance + 1));
        assertEquals(String.format(java.util.Locale.ENGLISH, "%,d", balance), text(screen, R.id.etWallet));
        // 15,001 is above the deposit of 10,000 + 5,000 fee, so with a balance above it the
        // deposit cap applies.
        type(screen, R.id.etWallet, "15001");
        // the deposit: 10,000 + 5,000 fee
        assertEquals("15,000", text(screen, R.id.etWallet));
    }
}
