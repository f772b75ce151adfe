/*
 * Covers verification by paying into a "welcome" virtual account. The main test chooses the
 * input-account method, fills the form, and is first refused without a bank. It then picks a bank
 * and reaches the payment screen, where it checks the account to pay, opens the bank info page and
 * cancels. The other tests cover a failed bank-list load and the method-info screen surviving
 * recreation.
 */
package com.welrania.coinshot.view.profile.verify.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.select.DepositVerifySelectActivity;
import com.welrania.coinshot.view.profile.verify.select.info.BankVerifyMethodInfoActivity;
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity;
import com.welrania.coinshot.view.profile.verify.virtual.info.WelcomeBankInfoActivity;

/** Verify by paying into a "welcome" virtual account: bank (not "000"), account and holder required; the account to pay; cancel; the method info pages. */
public class DepositVerifyInputAccountActivityTest extends ScreenTest {

    @Test
    public void verifyByAVirtualAccountDepositThenCancel() throws Exception {
        messages("message.validation.input.requiredAll", "verification.bankAccount.cancel.content");
        DepositVerifySelectActivity select = open(DepositVerifySelectActivity.class, new Intent());
        tap(select, R.id.clInputAccount);

        DepositVerifyInputAccountActivity input = next(DepositVerifyInputAccountActivity.class);
        Spinner banks = input.findViewById(R.id.spinnerBank);
        // Index 0 is the "000" hint, so a real bank starts at index 1.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 7); // the hint ("000") and six banks
        ((EditText) input.findViewById(R.id.etAccount)).setText("110999888777");
        ((EditText) input.findViewById(R.id.etHolder)).setText("ANA REYES");
        // Account and holder alone are refused while the hint is still selected.
        tap(input, R.id.btnOk);
        waitToast("message.validation.input.requiredAll");
        // An ACTION_UP touch reaches the spinner before setSelection, so the change follows a
        // touch as a user's pick would.
        banks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        banks.setSelection(5); // Shinhan Bank (088)
        // Lets the selection's callbacks run before OK is tapped.
        settle();
        tap(input, R.id.btnOk);

        DepositVerifyVirtualActivity pay = next(DepositVerifyVirtualActivity.class);
        // The account to pay is "8880" followed by 500000 + seq; for seq 42 that is "8880500042".
        assertEquals("8880" + (500000 + user.seq), text(pay, R.id.tvAccount));
        // The payment goes to KEB Hana Bank, whichever bank was picked above.
        assertEquals("KEB Hana Bank", text(pay, R.id.tvBank));
        tap(pay, R.id.tvBank);
        next(WelcomeBankInfoActivity.class);

        tap(pay, R.id.btnCancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitToast("verification.bankAccount.cancel.content");
        assertNull(user.verification);
    }

    @Test
    public void bankListWithNoServerShowsTheConnectionError() throws Exception {
        messages("message.connection.error");
        // Opening the screen offline fails while the bank list loads and shows the
        // connection-error toast.
        offline(() -> {
            open(DepositVerifyInputAccountActivity.class, new Intent());
            waitToast("message.connection.error");
        });
    }

    @Test
    public void recreatedMethodInfoShowsItsPagesAgain() throws Exception {
        ActivityController<BankVerifyMethodInfoActivity> info = Robolectric.buildActivity(BankVerifyMethodInfoActivity.class).setup();
        // After recreate() the waitFor checks that the first info page's view tv1 exists again.
        info.recreate();
        waitFor(() -> info.get().findViewById(R.id.tv1) != null);
    }
}
