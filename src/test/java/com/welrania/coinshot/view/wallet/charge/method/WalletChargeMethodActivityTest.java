/*
 * Checks the top-up method screen, where a chosen option plus Next either opens that method's
 * screen or shows why it can't. Without an auto-debit account, cash shows a message dialog and
 * auto-debit shows NoAutoDebitDialog, while the virtual account goes on. When a cash code is
 * already open, opening the screen moves straight to the code screen and finishes itself.
 */
package com.welrania.coinshot.view.wallet.charge.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.data.WalletCashPostBody;
import com.welrania.coinshot.dialog.SimpleMessageDialog;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity;
import com.welrania.coinshot.view.wallet.charge.virtual.WalletChargeVirtualActivity;

/** The one chosen top-up method leads on; cash and auto-debit need an auto-debit account; an open cash code is shown at once. */
public class WalletChargeMethodActivityTest extends ScreenTest {

    @Test
    public void chooseATopUpMethod() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        navigate("WALLET_CHARGE", null);
        WalletChargeMethodActivity method = next(WalletChargeMethodActivity.class);

        tap(method, R.id.clCash);
        // Until the cash info answers, cash counts as allowed: tap again until it is blocked.
        waitFor(() -> {
            tap(method, R.id.btnNext);
            return ShadowDialog.getLatestDialog() instanceof SimpleMessageDialog;
        });
        Dialog blocked = ShadowDialog.getLatestDialog();
        // The blocked dialog's text is the message key itself.
        assertEquals("message.wallet.cash.noAutoDebit", ((TextView) blocked.findViewById(R.id.tvContent)).getText().toString());
        tap(method, R.id.clAutoDebit);
        tap(method, R.id.btnNext);
        // Auto-debit without an account shows its own dialog type, which is told apart from the
        // cash message by its class.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoAutoDebitDialog);

        tap(method, R.id.clVirtual);
        tap(method, R.id.btnNext);
        // The virtual account needs no auto-debit account, so its screen opens.
        next(WalletChargeVirtualActivity.class);
    }

    @Test
    public void anOpenCashCodeIsShownAtOnce() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        backend.wallet.addAutoDebit(user, "088", "Shinhan Bank", "110999888777", "2020-01-01");
        user.pin = "654321";
        // A cash code is issued through the service before the screen opens, which gives an open
        // code with a known barcode.
        String barcode = service.postWalletCash(new WalletCashPostBody(30000L, "654321", "CVS")).blockingGet().getBarcode();

        WalletChargeMethodActivity method = open(WalletChargeMethodActivity.class, new Intent());

        // Opening the method screen with a code already open starts the code screen with that same
        // barcode and finishes the method screen.
        WalletCashCvsCodeActivity code = next(WalletCashCvsCodeActivity.class);
        assertEquals(barcode, code.getIntent().getStringExtra("code"));
        assertTrue(method.isFinishing());
    }
}
