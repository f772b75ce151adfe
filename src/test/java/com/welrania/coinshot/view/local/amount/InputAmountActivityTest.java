/*
 * Runs the amount step's payment-source rules in one pass. With no registered auto-debit account,
 * tapping the account method opens CancelAutoDebitDialog. An account registered today is refused
 * at transfer with TitleRenewListDialog. A wallet that cannot cover the amount gets the
 * balance-lack toast.
 */
package com.welrania.coinshot.view.local.amount;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.dialog.TitleRenewListDialog;
import com.welrania.coinshot.view.ScreenTest;

/** Rules of the amount step: the paying source must exist, be 3 days old, and (wallet) hold the amount. */
public class InputAmountActivityTest extends ScreenTest {

    /**
     * Opens the screen for the given source type and waits for the wallet balance to load, shown
     * by text ending in KRW. It then types the amount and waits until the summary total shows KRW,
     * meaning the amount was taken in.
     */
    private InputAmountActivity enter(String type, String amount) throws Exception {
        InputAmountActivity screen = open(InputAmountActivity.class, new Intent().putExtra("type", type));
        waitFor(() -> text(screen, R.id.tvWalletBalance).endsWith("KRW"));
        settle(); // the transfer's key comes with it
        EditText etAmount = screen.findViewById(R.id.etAmount);
        etAmount.requestFocus();
        etAmount.setText(amount);
        waitText(screen, R.id.tvSummaryTotal, "KRW");
        return screen;
    }

    @Test
    public void sourceMustBeRegisteredOldEnoughAndHoldTheAmount() throws Exception {
        // Terms are agreed first; ConditionsActivityTest shows that a user who has not agreed is
        // sent to the terms instead.
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        messages("message.wallet.balance.lack");

        InputAmountActivity noAccount = enter("ACCOUNT", "30000");
        tap(noAccount, R.id.clAutoDebitMethod);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CancelAutoDebitDialog);

        // Registered with today's date, so the account is younger than 3 days and the transfer is
        // refused.
        backend.wallet.addAutoDebit(user, "004", "KB Kookmin Bank", "94370200999999", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        InputAmountActivity newAccount = enter("ACCOUNT", "30000");
        waitText(newAccount, R.id.tvAutoBankName, "KB Kookmin Bank");
        tap(newAccount, R.id.clAutoDebitMethod);
        tap(newAccount, R.id.btnTransfer);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TitleRenewListDialog);

        // Nothing in this test credits the wallet, so the 30000 asked for is not covered.
        InputAmountActivity wallet = enter("WALLET", "30000");
        tap(wallet, R.id.clWalletMethod);
        tap(wallet, R.id.btnTransfer);
        waitToast("message.wallet.balance.lack");
    }
}
