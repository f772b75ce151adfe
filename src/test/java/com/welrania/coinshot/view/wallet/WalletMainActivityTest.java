/*
 * Checks the wallet's main screen against backend state that each test prepares first: domestic
 * consent, then credits, a pending virtual charge or a verified account. The first test reads the
 * balance and the pending amount, filters the history with the spinner, and cancels the pending
 * charge through its confirm dialog. The second follows the limit banner to bank verification,
 * then opens a fresh screen once an account is verified.
 */
package com.welrania.coinshot.view.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.data.WalletCharge;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity;

/** Balance and history (filtered, grouped by date, a pending charge cancelled); the limit info. */
public class WalletMainActivityTest extends ScreenTest {

    @Test
    public void balanceHistoryFilterAndCancelAPendingCharge() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        // The two credits of 100,000 and 30,000 give the 130,000 balance. The 20,000 virtual
        // charge below is only requested, so it appears as pending in tvDelay and is not added to
        // the balance.
        backend.wallet.credit(user, 100000, "CHARGE", "AUTO_DEBIT");
        backend.wallet.credit(user, 30000, "REMITTANCE_WALLET", "KIM MINSU");
        service.postWalletCharge("charge", new WalletCharge(null, "VIRTUAL", 20000L, null, null)).blockingFirst();
        messages("message.cancel.success");

        navigate("WALLET_MAIN", null);
        WalletMainActivity main = next(WalletMainActivity.class);
        waitText(main, R.id.tvBalanceAmount, "130,000 KRW");
        assertEquals("20,000 KRW", text(main, R.id.tvDelay));
        RecyclerView list = main.findViewById(R.id.historyRecycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4); // today's header and three rows

        Spinner filter = main.findViewById(R.id.historySpinner);
        waitFor(() -> filter.getAdapter() != null);
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        filter.setSelection(7); // REMITTANCE_WALLET
        // Under the REMITTANCE_WALLET filter, the 2 items are today's header and the 30,000
        // credit's row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        filter.setSelection(1); // CHARGE
        waitFor(() -> list.getAdapter().getItemCount() == 3); // the header, the pending charge and the auto-debit charge

        // Row 1 is the first row under the header, which is the pending charge, the row that has a
        // cancel text to click.
        row(list, 1).findViewById(R.id.historyCancelText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitToast("message.cancel.success");
        // After the cancel, the screen finishes itself, and the wallet info no longer has a
        // virtual account number, which shows that the pending charge was removed on the backend.
        assertTrue(main.isFinishing());
        assertNull(service.getWalletInfo().blockingFirst().getVa_number());
    }

    @Test
    public void limitBannerLeadsToBankVerificationUntilVerified() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        navigate("WALLET_MAIN", null);
        WalletMainActivity main = next(WalletMainActivity.class);
        // With no verified bank account, the limit reads 1,000,000 KRW and the banner is visible.
        waitText(main, R.id.tvLimitAmount, "1,000,000 KRW");
        assertTrue(shown(main, R.id.layoutLimit));
        tap(main, R.id.layoutLimit);
        tap(next(WalletLimitActivity.class), R.id.btnGo);
        next(VerifyBankAccountActivity.class);

        // The verified account is added directly to the backend user. A new screen is then opened,
        // whose limit reads 2,000,000 KRW and whose banner is hidden.
        user.verifiedAccounts.add(Map.of("bank_code_std", "088", "account_num", "110123456789", "account_holder_name", "ANA REYES"));
        WalletMainActivity verified = open(WalletMainActivity.class, new android.content.Intent());
        waitText(verified, R.id.tvLimitAmount, "2,000,000 KRW");
        assertFalse(shown(verified, R.id.layoutLimit));
    }
}
