/*
 * Walks the plan change from the charge screen: the user has a PIN, 50,000 KRW in the wallet and
 * an opened line on plan 1. The plan list is picked from, paid with the wallet and confirmed with
 * the PIN. The line's plan and the wallet balance are checked at the end.
 */
package com.welrania.coinshot.view.mobile.charge.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity;
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity;
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity;
import com.welrania.coinshot.view.mobile.join.password.MobileJoinPasswordActivity;
import standin.BackendMvno;

/** N67: changing my plan from the charge screen to Data 10GB, paid from the wallet with the PIN, switches the line's plan. */
public class MobileChargeListActivityTest extends ScreenTest {

    @Test
    public void planIsChangedAndPaid() throws Exception {
        user.pin = "123456";
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
        BackendMvno.Line line = backend.mvno.line(user);
        line.step = "AWAITING";
        line.planSeq = 1L;
        backend.mvno.open(user);

        Activity charge = open(MobileChargeMainActivity.class, new Intent());
        waitFor(() -> shown(charge, R.id.layoutChange));
        tap(charge, R.id.layoutChange);
        Activity list = next(MobileChargeListActivity.class);
        RecyclerView plans = list.findViewById(R.id.rv_plan);
        // The list loads later; it must hold three plans, and row 1, the second, is Data 10GB.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        row(plans, 1).findViewById(R.id.cl_pay).performClick();

        Activity pay = next(MobileJoinPayActivity.class);
        // 33,000 is that plan's price, which the 50,000 in the wallet covers.
        waitText(pay, R.id.payment_card_amount, "33,000");
        waitText(pay, R.id.regular_payment_tv_wallet_value, "50,000");
        tap(pay, R.id.btnWallet);
        waitFor(() -> !shown(pay, R.id.v_regular_amount));
        tap(pay, R.id.btnNext);

        Activity pin = next(MobileJoinPasswordActivity.class);
        for (int key : new int[]{R.id.oneText, R.id.twoText, R.id.threeText, R.id.fourText, R.id.fiveText, R.id.sixText}) tap(pin, key);
        Activity done = next(MobileJoinPayCompleteActivity.class);
        assertEquals("Data 10GB", text(done, R.id.tvPlanName));
        // Plan 2 is the Data 10GB plan picked from row 1.
        assertEquals(Long.valueOf(2L), backend.mvno.line(user).planSeq);
        // 50,000 minus 33,000 leaves 17,000.
        assertEquals(17000L, backend.wallet.balance(user));
    }
}
