/*
 * One screen test against the shared backend: it gives the user a PIN, 50,000 KRW in the wallet
 * and an opened line on plan 1. It then walks from the mobile home's drawer through charge,
 * detail, amount, payment and PIN screens to the completion screen. At the end it checks the shown
 * plan and amount and the balances the backend now holds.
 */
package com.welrania.coinshot.view.mobile.charge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.charge.amount.MobileChargeAmountActivity;
import com.welrania.coinshot.view.mobile.charge.detail.MobileChargeDetailActivity;
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity;
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity;
import com.welrania.coinshot.view.mobile.join.password.MobileJoinPasswordActivity;
import com.welrania.coinshot.view.mobile.main.MobileMainActivity;
import standin.BackendMvno;

/** N66: the drawer's charge opens my usage plan, which asks the amount; paying 10,000 KRW from the wallet with the PIN charges the line. */
public class MobileChargeMainActivityTest extends ScreenTest {

    @Test
    public void planIsPaidFromTheWallet() throws Exception {
        // Must match the six keys tapped on the PIN pad below.
        user.pin = "123456";
        // This credit is the 50,000 the payment screen shows as the wallet balance.
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
        BackendMvno.Line line = backend.mvno.line(user);
        // Step and plan are set before backend.mvno.open; plan 1 is the one shown as Data 5GB.
        line.step = "AWAITING";
        line.planSeq = 1L;
        backend.mvno.open(user);

        Activity home = open(MobileMainActivity.class, new Intent());
        View drawer = ((NavigationView) home.findViewById(R.id.navView)).getHeaderView(0);
        drawer.findViewById(R.id.rlCharge).performClick();
        Activity charge = next(MobileChargeMainActivity.class);
        waitText(charge, R.id.tvPlanName, "Data 5GB");
        waitFor(() -> shown(charge, R.id.layoutCharge));
        tap(charge, R.id.layoutCharge);
        Activity detail = next(MobileChargeDetailActivity.class);
        tap(detail, R.id.clCharge);
        Activity amount = next(MobileChargeAmountActivity.class);
        ((EditText) amount.findViewById(R.id.amountText)).setText("10000");
        tap(amount, R.id.btnNext);

        Activity pay = next(MobileJoinPayActivity.class);
        waitText(pay, R.id.payment_card_amount, "10,000");
        waitText(pay, R.id.regular_payment_tv_wallet_value, "50,000");
        // Choosing the wallet hides the regular-payment view; waiting for that makes sure the
        // choice took effect before Next.
        tap(pay, R.id.btnWallet);
        waitFor(() -> !shown(pay, R.id.v_regular_amount));
        tap(pay, R.id.btnNext);

        Activity pin = next(MobileJoinPasswordActivity.class);
        // Keys 1 to 6 in order enter the PIN set above; after the sixth the payment goes through
        // and the completion screen opens.
        for (int key : new int[]{R.id.oneText, R.id.twoText, R.id.threeText, R.id.fourText, R.id.fiveText, R.id.sixText}) tap(pin, key);
        Activity done = next(MobileJoinPayCompleteActivity.class);
        assertEquals("Data 5GB", text(done, R.id.tvPlanName));
        assertEquals("10,000 KRW", text(done, R.id.tvUsedAmount));
        // 50,000 minus the 10,000 charge leaves 40,000 in the wallet, and the same 10,000 lands on
        // the line's balance.
        assertEquals(40000L, backend.wallet.balance(user));
        assertEquals(10000L, backend.mvno.line(user).balance);
    }
}
