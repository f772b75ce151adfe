/*
 * Walks the whole domestic transfer twice, screen by screen: method choice, amount, recipient,
 * holder-check dialog, confirmation, PIN pad and receipt. The first test pays from a registered
 * bank account to an account picked from the bank list, then checks the receipt and the user's
 * spent-today total. The second pays from the wallet to another user's wallet and checks that both
 * balances moved by the amount. Each step waits for its activity, dialog or text before touching
 * it, since screens and answers appear only after the preceding action.
 */
package com.welrania.coinshot.view.local.method;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.account.HolderCheckDialog;
import com.welrania.coinshot.view.local.account.LocalAccountActivity;
import com.welrania.coinshot.view.local.amount.InputAmountActivity;
import com.welrania.coinshot.view.local.complete.LocalCompleteActivity;
import com.welrania.coinshot.view.local.confirm.LocalConfirmActivity;
import com.welrania.coinshot.view.local.password.LocalPasswordActivity;
import com.welrania.coinshot.view.local.wallet.LocalWalletActivity;

/** A domestic transfer from a registered bank account to a Korean bank account, from the method choice to the receipt. */
public class SelectMethodActivityTest extends ScreenTest {

    @Test
    public void sendFromMyAccountToABankAccount() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        // Dated 2020-01-01, so the account is well past the 3-day rule the amount step enforces.
        backend.wallet.addAutoDebit(user, "088", "Shinhan Bank", "110999888777", "2020-01-01");
        user.pin = "654321";
        // A template whose {0} is filled with the free count.
        backend.support.putMessage("en", "domestic.transfer.target.bank", "Bank account, {0} free left");
        messages();

        SelectMethodActivity method = open(SelectMethodActivity.class, new Intent());
        // 'Bank account, {0} free left' becomes 'Bank account, 5 free left', 5 being the free
        // count granted on agreement.
        waitText(method, R.id.tvBankContent, "Bank account, 5 free left");
        tap(method, R.id.btnNext);

        InputAmountActivity amount = next(InputAmountActivity.class);
        waitText(amount, R.id.tvAutoBankName, "Shinhan Bank");
        settle(); // the transfer's key comes with it
        EditText etAmount = amount.findViewById(R.id.etAmount);
        etAmount.requestFocus();
        etAmount.setText("50000");
        // The total is shown with a thousands separator: 50000 becomes 50,000 KRW.
        waitText(amount, R.id.tvSummaryTotal, "50,000 KRW");
        // Picks the registered auto-debit account as the paying source before the transfer is
        // tapped.
        tap(amount, R.id.clAutoDebitMethod);
        tap(amount, R.id.btnTransfer);

        LocalAccountActivity account = next(LocalAccountActivity.class);
        ((EditText) account.findViewById(R.id.etAccount)).setText("12345678901234");
        RecyclerView banks = account.findViewById(R.id.bankRecycler);
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getItemCount() > 0);
        row(banks, 0).findViewById(R.id.logo).performClick(); // KB Kookmin Bank (004)
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HolderCheckDialog);
        Dialog holder = ShadowDialog.getLatestDialog();
        // The holder name KIM MINSU comes back from the backend; nothing typed in this test
        // supplies it.
        assertEquals("KIM MINSU", ((android.widget.TextView) holder.findViewById(R.id.tvHolder)).getText().toString());
        holder.findViewById(R.id.btnOk).performClick();

        LocalConfirmActivity confirm = next(LocalConfirmActivity.class);
        waitText(confirm, R.id.tvName, "KIM MINSU");
        assertEquals("50,000 KRW", text(confirm, R.id.tvAmount));
        tap(confirm, R.id.btnNext);

        LocalPasswordActivity password = next(LocalPasswordActivity.class);
        // sixText through oneText enters 654321, the PIN set on the user above, so the order of
        // the ids matters.
        for (int id : new int[] {R.id.sixText, R.id.fiveText, R.id.fourText, R.id.threeText, R.id.twoText, R.id.oneText}) tap(password, id);

        LocalCompleteActivity complete = next(LocalCompleteActivity.class);
        waitText(complete, R.id.tvAccountHolderName, "KIM MINSU");
        assertEquals("50,000 KRW", text(complete, R.id.tvAmount));
        assertEquals("12345678901234", text(complete, R.id.tvAccountNum));
        // The backend's total spent today rises by exactly the 50000 sent.
        assertEquals(50000.0, user.domesticSpentToday, 0);
    }

    @Test
    public void sendFromMyWalletToAnotherUsersWallet() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        // Credits 100000, the balance the amount screen is then expected to show.
        backend.wallet.credit(user, 100000, "CHARGE", "AUTO_DEBIT");
        user.pin = "654321";
        // A second account whose wallet receives the money.
        standin.BackendAccounts.Account friend = backend.accounts.addUser("f" + System.nanoTime() + "@test.example", "pw123456", "Kim", "Minsu");
        messages();

        SelectMethodActivity method = open(SelectMethodActivity.class, new Intent());
        tap(method, R.id.walletArea);
        tap(method, R.id.btnNext);
        InputAmountActivity amount = next(InputAmountActivity.class);
        waitText(amount, R.id.tvWalletBalance, "100,000 KRW");
        settle();
        EditText etAmount = amount.findViewById(R.id.etAmount);
        etAmount.requestFocus();
        etAmount.setText("30000");
        waitText(amount, R.id.tvSummaryTotal, "30,000 KRW");
        tap(amount, R.id.clWalletMethod);
        tap(amount, R.id.btnTransfer);

        LocalWalletActivity wallet = next(LocalWalletActivity.class);
        ((EditText) wallet.findViewById(R.id.etAccount)).setText("5550" + (100000 + friend.seq));
        tap(wallet, R.id.btnTransfer);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HolderCheckDialog);
        Dialog holder = ShadowDialog.getLatestDialog();
        assertEquals("KIM MINSU", ((android.widget.TextView) holder.findViewById(R.id.tvHolder)).getText().toString());
        holder.findViewById(R.id.btnOk).performClick();

        tap(next(LocalConfirmActivity.class), R.id.btnNext);
        LocalPasswordActivity password = next(LocalPasswordActivity.class);
        for (int id : new int[] {R.id.sixText, R.id.fiveText, R.id.fourText, R.id.threeText, R.id.twoText, R.id.oneText}) tap(password, id);

        waitText(next(LocalCompleteActivity.class), R.id.tvAmount, "30,000 KRW");
        // 100000 - 30000 leaves 70000, and the newly made friend account holds exactly the 30000
        // sent.
        assertEquals(70000, backend.wallet.balance(user));
        assertEquals(30000, backend.wallet.balance(friend));
    }
}
