/*
 * Checks how the pay step caps the wallet amount that is typed. The helper seeds the backend with
 * a wallet balance and a sign-up line parked at the PAY step on plan 2. It then opens the screen,
 * types an amount and reads back what the field ends up showing.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** N64 pay step: the wallet part is capped at the wallet balance, and at the plan price (33,000 KRW). */
public class MobileJoinPayActivityTest extends ScreenTest {

    /**
     * Returns the wallet field's text after the screen has reacted to the typed amount, so the
     * caller sees the capped and comma-formatted value rather than the raw input.
     */
    private String walletPart(long balance, String typed) throws Exception {
        backend.wallet.credit(user, balance, "CHARGE", "AUTO_DEBIT");
        backend.mvno.line(user).step = "PAY";
        backend.mvno.line(user).planSeq = 2L;
        Activity pay = open(MobileJoinPayActivity.class, new Intent());
        // Both waits must pass before typing. Otherwise the cap would be tested against a balance
        // and price the screen has not loaded yet.
        waitText(pay, R.id.regular_payment_tv_wallet_value, " KRW");
        waitText(pay, R.id.payment_card_amount, "33,000");
        EditText wallet = pay.findViewById(R.id.rt_charge_wallet_value);
        wallet.setFocusableInTouchMode(true);
        wallet.requestFocus();
        wallet.setText(typed);
        return wallet.getText().toString();
    }

    @Test
    public void walletPartIsCappedAtTheBalance() throws Exception {
        // The typed 40,000 is above the 20,000 balance, which is the lower limit, so 20,000 is
        // kept.
        assertEquals("20,000", walletPart(20000, "40000"));
    }

    @Test
    public void walletPartIsCappedAtThePlanPrice() throws Exception {
        // The 50,000 balance is above the 33,000 price, so the price is the lower limit and 40,000
        // drops to 33,000.
        assertEquals("33,000", walletPart(50000, "40000"));
    }
}
