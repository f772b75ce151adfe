/*
 * Walks the cash top-up path at a convenience store: charge method, cash, the store option, then
 * the amount screen, the PIN pad and the screen that shows the code. On the amount screen it
 * checks the per-transaction and daily limits, an amount over the limit, the fee and the loaded
 * amount, and that an empty amount disables Next. A wrong PIN is entered first, then the right
 * one, and the issued code is cancelled through a confirm dialog.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.wallet.charge.cash.amount.WalletChargeCashAmountActivity;
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity;
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity;
import com.welrania.coinshot.view.wallet.charge.password.WalletPasswordActivity;

/** A convenience-store cash code within the per-transaction limit, with the stand-in's fee, then cancelled; a cleared amount
 * disables Next, and a refused PIN clears the pad for the next try. */
public class WalletChargeCashSelectActivityTest extends ScreenTest {

    private void amount(Activity screen, String amount) {
        EditText field = screen.findViewById(R.id.etAmount);
        field.requestFocus();
        field.setText(amount);
    }

    @Test
    public void cashCodeAtAConvenienceStore() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        // An auto-debit account is added because, without one, the method screen blocks cash, as
        // the method screen's own test shows.
        backend.wallet.addAutoDebit(user, "088", "Shinhan Bank", "110999888777", "2020-01-01");
        user.pin = "654321";
        messages("message.cancel.complete");
        navigate("WALLET_CHARGE", null);
        WalletChargeMethodActivity method = next(WalletChargeMethodActivity.class);
        // settle lets the method screen's cash info arrive before cash is chosen; until it
        // arrives, cash counts as allowed.
        settle();
        tap(method, R.id.clCash);
        tap(method, R.id.btnNext);

        WalletChargeCashSelectActivity select = next(WalletChargeCashSelectActivity.class);
        tap(select, R.id.cvsLayout);
        tap(select, R.id.btnNext);

        WalletChargeCashAmountActivity cash = next(WalletChargeCashAmountActivity.class);
        waitText(cash, R.id.tvPerAmount, "500,000 KRW");
        assertEquals("1,000,000 KRW", text(cash, R.id.tvDailyAmount));
        // 600,000 is above the 500,000 per-transaction limit, so the limit error shows and Next is
        // disabled.
        amount(cash, "600000");
        waitText(cash, R.id.tvErrorMessage, "message.wallet.cash.limit");
        assertFalse(cash.findViewById(R.id.btnNext).isEnabled());
        amount(cash, "50000");
        // For 50,000 the fee is 1,000, so the loaded amount is 50,000 − 1,000 = 49,000.
        waitText(cash, R.id.tvLoadAmount, "49,000 KRW");
        assertEquals("1,000 KRW", text(cash, R.id.tvFeeAmount));
        // Clearing the field disables Next again, even though a valid amount had just been
        // accepted.
        amount(cash, "");
        assertFalse(cash.findViewById(R.id.btnNext).isEnabled());
        amount(cash, "50000");
        // Retyping 50,000 re-enables Next; waitFor is used because the button may be enabled after
        // an asynchronous check.
        waitFor(() -> cash.findViewById(R.id.btnNext).isEnabled());
        tap(cash, R.id.btnNext);

        Activity pad = next(WalletPasswordActivity.class);
        // Six 1s don't match the PIN 654321. After the refusal settles, the pad must be clear, so
        // the six correct digits that follow form a fresh PIN instead of being appended.
        for (int i = 0; i < 6; i++) tap(pad, R.id.num1_tv);
        settle();
        for (int key : new int[] {R.id.num6_tv, R.id.num5_tv, R.id.num4_tv, R.id.num3_tv, R.id.num2_tv, R.id.num1_tv}) tap(pad, key);

        WalletCashCvsCodeActivity code = next(WalletCashCvsCodeActivity.class);
        String barcode = code.getIntent().getStringExtra("code");
        // The code passed to the code screen is 16 characters long.
        assertEquals(16, barcode.length());
        tap(code, R.id.btnCancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitToast("message.cancel.complete");
        // After the cancel, the cash info holds no barcode.
        assertNull(service.getWalletCashInfo().blockingGet().getBarcode());
    }
}
