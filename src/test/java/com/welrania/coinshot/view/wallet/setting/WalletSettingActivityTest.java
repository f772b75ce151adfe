/*
 * Tests the wallet settings screen with two auto-debit accounts. settings agrees to domestic
 * service, adds both accounts and opens the screen, and pickAccount chooses a row in the account
 * popup. One test turns auto-charge on and moves it from the first account to the second; the
 * other refunds part of the balance after checking that amounts below the minimum or above the
 * balance keep the button off. Results are read back through the wallet info service and the
 * backend balance.
 */
package com.welrania.coinshot.view.wallet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.wallet.setting.popup.WalletRefundAccountActivity;
import com.welrania.coinshot.view.wallet.setting.refund.RefundCompleteDialog;
import com.welrania.coinshot.view.wallet.setting.refund.WalletRefundActivity;

/** Auto-charge settings; refund of the wallet balance (min ≤ amount ≤ usable). */
public class WalletSettingActivityTest extends ScreenTest {

    private WalletSettingActivity settings() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        backend.wallet.addAutoDebit(user, "088", "Shinhan Bank", "110999888777", "2020-01-01");
        // A second account is added so that position 1 in the popup is a different account from
        // the first one, which the first test waits to see as the auto-withdraw account.
        backend.wallet.addAutoDebit(user, "004", "KB Kookmin Bank", "94370200555555", "2020-01-01");
        navigate("WALLET_SETTINGS", null);
        return next(WalletSettingActivity.class);
    }

    private void pickAccount(int position) throws Exception {
        // The account popup must be the next started screen; only the adapter is waited for before
        // the row's layoutItem is clicked.
        RecyclerView accounts = next(WalletRefundAccountActivity.class).findViewById(R.id.rvAccountList);
        waitFor(() -> accounts.getAdapter() != null);
        row(accounts, position).findViewById(R.id.layoutItem).performClick();
    }

    @Test
    public void autoChargeOnAndItsAccountChanged() throws Exception {
        messages("message.autoLoad.true");
        WalletSettingActivity settings = settings();
        waitFor(() -> "110999888777".equals(service.getWalletInfo().blockingFirst().getAuto_withdraw_account_num()));

        ((SwitchCompat) settings.findViewById(R.id.switchAutoWithdraw)).setChecked(true);
        waitToast("message.autoLoad.true");
        assertTrue(service.getWalletInfo().blockingFirst().getAuto_withdraw());

        tap(settings, R.id.layoutChange);
        pickAccount(1);
        // Position 1 is the second account added, so its number replaces the first one's.
        waitFor(() -> "94370200555555".equals(service.getWalletInfo().blockingFirst().getAuto_withdraw_account_num()));
    }

    @Test
    public void refundWithinMinAndUsable() throws Exception {
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
        WalletSettingActivity settings = settings();
        waitText(settings, R.id.tvRefundCount, "(0/1)");
        tap(settings, R.id.layoutRefund);
        pickAccount(0);

        WalletRefundActivity refund = next(WalletRefundActivity.class);
        settle();
        EditText amount = refund.findViewById(R.id.etAmount);
        amount.requestFocus();
        // 9,999 sits just below the minimum and 50,001 just above the 50,000 balance; both keep
        // the button off and show tvMin.
        for (String outside : new String[] {"9999", "50001"}) {
            amount.setText(outside);
            assertFalse(outside, refund.findViewById(R.id.btnRefund).isEnabled());
            assertTrue(shown(refund, R.id.tvMin));
        }
        amount.setText("40000");
        assertTrue(refund.findViewById(R.id.btnRefund).isEnabled());
        // a cleared field leaves the button on; a tap then sends nothing
        amount.setText("");
        tap(refund, R.id.btnRefund);
        settle();
        assertEquals(50000, backend.wallet.balance(user));
        amount.setText("40000");
        tap(refund, R.id.btnRefund);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefundCompleteDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        // Refunding 40,000 of 50,000 leaves 10,000, which is shown in the dialog and held by the
        // backend.
        assertEquals("10,000 KRW", ((TextView) done.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals(10000, backend.wallet.balance(user));
    }
}
