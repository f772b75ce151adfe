/*
 * Runs on ScreenTest's setup with a fresh logged-in user. Each test creates a sent transfer
 * through the API, opens the refund-method screen with React Native's navigate call, chooses a
 * destination, and reads back the refund request the backend stored for that transfer. When a
 * verified account is added to the user, the bank option leads to a BankAccountDialog that lists
 * it. When there is none, the bank option is hidden and the wallet is chosen.
 */
package com.welrania.coinshot.view.international.history.detail.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.welrania.coinshot.R;
import com.welrania.coinshot.data.CalculateBody;
import com.welrania.coinshot.data.DepositMethod;
import com.welrania.coinshot.data.Recipient;
import com.welrania.coinshot.data.TransactionRequest;
import com.welrania.coinshot.view.ScreenTest;

/** The refund of a sent transfer goes to one of the user's verified bank accounts, or to the wallet when there is none. */
public class InternationalRefundMethodActivityTest extends ScreenTest {

    /** A transfer the user sent (by virtual account), opened from its history page as the JS does. */
    private InternationalRefundMethodActivity openRefundOfASentTransfer(int[] seq) throws Exception {
        Recipient recipient = new Gson().fromJson("{\"first_name\":\"Ben\",\"last_name\":\"Cruz\",\"country\":\"PH\"}", Recipient.class);
        String tid = service.postTransactions(new TransactionRequest(service.postNewRecipient(recipient).blockingFirst().getSeq()))
                .blockingFirst().getTid();
        service.calculateAmount("calculate", tid, new CalculateBody(50000.0, 0.0, 0)).blockingFirst();
        // The seq goes out through the one-element array, since the method already returns the
        // screen.
        seq[0] = service.putTransactionMethod("deposit", tid, new DepositMethod("VIRTUAL_ACCOUNT", null, null)).blockingFirst().getSeq();
        navigate("INTERNATIONAL_REFUND_METHOD", "{\"seq\":" + seq[0] + "}");
        return next(InternationalRefundMethodActivity.class);
    }

    @Test
    public void refundGoesToTheChosenVerifiedAccount() throws Exception {
        // Added to the backend's account before the screen opens, so the account list the screen
        // loads includes it.
        user.verifiedAccounts.add(Map.of("bank_code_std", "004", "bank_name", "KB Kookmin Bank", "account_num", "94370200999999",
                "account_holder_name", "ANA REYES", "account_holder_name_user_input", "ANA REYES", "created_at", "2026-01-01 00:00:00",
                "masked_account_number", "94**********99"));
        // A one-element array so the helper can hand the transfer's seq back to the test.
        int[] seq = {0};
        InternationalRefundMethodActivity refund = openRefundOfASentTransfer(seq);
        tap(refund, R.id.layout_bank);

        BankAccountDialog[] dialog = {null};
        waitFor(() -> { // the dialog lists the accounts loaded when it opens: reopened until they have come
            // Each poll closes the previous dialog and taps next again, so the newest dialog is
            // the one whose list is counted.
            if (dialog[0] != null) dialog[0].dismiss();
            tap(refund, R.id.btnNext);
            dialog[0] = (BankAccountDialog) ShadowDialog.getLatestDialog();
            return ((RecyclerView) dialog[0].findViewById(R.id.recycler)).getAdapter().getItemCount() == 1;
        });
        // row lays the list out first, so the view holder at position 0 exists before its account
        // layout is clicked.
        row(dialog[0].findViewById(R.id.recycler), 0).findViewById(R.id.layoutAccount).performClick();
        dialog[0].findViewById(R.id.btnNext).performClick();

        waitToast("Your refund request has been received.");
        waitFor(refund::isFinishing);
        // The stored request carries the bank fields of the account that was chosen.
        Map<String, Object> asked = backend.transfers.afterSale(user, seq[0], "refund");
        assertEquals("account", asked.get("type"));
        assertEquals("KB Kookmin Bank", asked.get("bank_name"));
        assertEquals("94370200999999", asked.get("account_number"));
        assertEquals("ANA REYES", asked.get("account_holder_name"));
    }

    @Test
    public void withoutAVerifiedAccountOnlyTheWalletIsOffered() throws Exception {
        int[] seq = {0};
        InternationalRefundMethodActivity refund = openRefundOfASentTransfer(seq);
        // The bank option hides once the user's accounts have loaded with none verified.
        waitFor(() -> !shown(refund, R.id.layout_bank));
        tap(refund, R.id.layout_wallet);
        tap(refund, R.id.btnNext);

        waitToast("Your refund request has been received.");
        waitFor(refund::isFinishing);
        Map<String, Object> asked = backend.transfers.afterSale(user, seq[0], "refund");
        assertEquals("wallet", asked.get("type"));
        // A wallet refund stores no account number.
        assertNull(asked.get("account_number"));
    }
}
