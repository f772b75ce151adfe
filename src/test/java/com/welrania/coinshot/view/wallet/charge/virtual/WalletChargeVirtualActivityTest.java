/*
 * Tests topping up by transfer to a virtual account. charge opens a fresh virtual screen, types an
 * amount and taps Next. The test checks the range toast, the issued account's amount and holder, a
 * backend payment that credits the balance, and the cancelling of an account that was left open.
 */
package com.welrania.coinshot.view.wallet.charge.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;

/** Top up by a bank transfer to a virtual account, the range rule, paying it, and cancelling an open one. */
public class WalletChargeVirtualActivityTest extends ScreenTest {

    /**
     * A new screen is opened on every call; settle comes before typing so the screen's start-up
     * work has already run.
     */
    private WalletChargeVirtualActivity charge(String amount) throws Exception {
        WalletChargeVirtualActivity screen = open(WalletChargeVirtualActivity.class, new Intent());
        EditText field = screen.findViewById(R.id.etAmount);
        settle();
        field.requestFocus();
        field.setText(amount);
        tap(screen, R.id.btnNext);
        return screen;
    }

    @Test
    public void topUpByVirtualAccountThenPayAndCancelTheNext() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        backend.support.putMessage("en", "message.wallet.charge.exceeded", "Enter {0} to {1} KRW");
        messages("message.cancel.complete");

        // 1,000,001 is one above the 1,000,000 maximum shown in the toast.
        charge("1000001");
        waitToast("Enter 10,000 to 1,000,000 KRW");
        charge("30000");
        WalletChargeVirtualCompleteActivity issued = next(WalletChargeVirtualCompleteActivity.class);
        assertEquals("30,000 KRW", text(issued, R.id.tvAmount));
        assertEquals("COINSHOT ANA REYES", text(issued, R.id.tvAccountHolder));
        // payVirtualAccount pays the issued account on the backend, crediting 30,000 to a balance
        // of zero.
        backend.wallet.payVirtualAccount(user);
        assertEquals(30000, backend.wallet.balance(user));

        charge("20000");
        next(WalletChargeVirtualCompleteActivity.class);
        // Reopening the screen while the 20,000 account is still open shows that amount and offers
        // the cancel layout.
        WalletChargeVirtualActivity open = open(WalletChargeVirtualActivity.class, new Intent());
        waitText(open, R.id.tvAmount, "20,000 KRW");
        tap(open, R.id.layoutCancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitToast("message.cancel.complete");
        // No va_number after the cancel means the open account is gone.
        assertNull(service.getWalletInfo().blockingFirst().getVa_number());
    }
}
