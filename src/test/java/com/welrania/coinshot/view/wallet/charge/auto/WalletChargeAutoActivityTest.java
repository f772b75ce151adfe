/*
 * Tests topping up the wallet from a registered auto-debit account. chargeScreen prepares the
 * account, a PIN and a range message, then walks from the charge method screen to the amount
 * screen. amount types into the amount field and pin taps the keypad one digit at a time, so each
 * test goes amount, Next, PIN, then checks the result screen and the backend balance. The second
 * test also covers amounts just outside the range and a withdrawal the bank account can't cover.
 */
package com.welrania.coinshot.view.wallet.charge.auto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.wallet.charge.complete.WalletChargeCompleteActivity;
import com.welrania.coinshot.view.wallet.charge.fail.WalletChargeFailActivity;
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity;
import com.welrania.coinshot.view.wallet.charge.password.WalletPasswordActivity;

/** Top up from the auto-debit account with the PIN; the amount range; a refused withdrawal. */
public class WalletChargeAutoActivityTest extends ScreenTest {
    /**
     * Sequence number of the auto-debit account that chargeScreen adds; the refused-withdrawal
     * test uses it to lower that account's bank balance.
     */
    private long accountSeq;

    private WalletChargeAutoActivity chargeScreen() throws Exception {
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        Map<String, Object> account = backend.wallet.addAutoDebit(user, "088", "Shinhan Bank", "110999888777", "2020-01-01");
        // The seq arrives as a generic Number in the map, so it is read through longValue rather
        // than cast to Long.
        accountSeq = ((Number) account.get("seq")).longValue();
        user.pin = "654321";
        // The message has {0} and {1} placeholders, so the toast shows the real bounds, for
        // example "Enter 10,000 to 100,000 KRW" in the range test.
        backend.support.putMessage("en", "message.wallet.charge.exceeded", "Enter {0} to {1} KRW");
        messages();
        navigate("WALLET_CHARGE", null);
        WalletChargeMethodActivity method = next(WalletChargeMethodActivity.class);
        tap(method, R.id.clAutoDebit);
        tap(method, R.id.btnNext);
        WalletChargeAutoActivity charge = next(WalletChargeAutoActivity.class);
        // settle runs before the screen is handed back, so tests type into a screen whose start-up
        // work has already run.
        settle();
        return charge;
    }

    private void amount(Activity screen, String amount) {
        EditText field = screen.findViewById(R.id.etAmount);
        field.requestFocus();
        field.setText(amount);
    }

    private void pin(Activity pad, String pin) {
        int[] keys = {R.id.num0_tv, R.id.num1_tv, R.id.num2_tv, R.id.num3_tv, R.id.num4_tv, R.id.num5_tv, R.id.num6_tv, R.id.num7_tv, R.id.num8_tv, R.id.num9_tv};
        // Each digit character maps to its key through digit - '0'; for example, '6' gives index 6
        // and R.id.num6_tv. A non-digit character would index outside the array and throw.
        for (char digit : pin.toCharArray()) tap(pad, keys[digit - '0']);
    }

    @Test
    public void topUpByAutoDebit() throws Exception {
        WalletChargeAutoActivity charge = chargeScreen();
        amount(charge, "50000");
        tap(charge, R.id.btnNext);

        Activity pad = next(WalletPasswordActivity.class);
        pin(pad, "654321");
        // a tap after the sixth digit, before the reply, sends no second charge
        pin(pad, "0");

        WalletChargeCompleteActivity complete = next(WalletChargeCompleteActivity.class);
        // shown with the balance, once the screen's wallet request answers
        waitFor(() -> "50,000 KRW".equals(text(complete, R.id.tvAmount)));
        // The balance starts at 0 in this test, so a balance of exactly 50,000 shows that only one
        // charge went through despite the extra tap.
        assertEquals(50000, backend.wallet.balance(user));
    }

    @Test
    public void amountOutsideMinToMaxLessBalanceAndARefusedWithdrawal() throws Exception {
        // With 900,000 already held, the upper bound in the toast is 100,000, the amount left
        // under the maximum, as the test name's "max less balance" describes.
        backend.wallet.credit(user, 900000, "CHARGE", "AUTO_DEBIT");
        WalletChargeAutoActivity charge = chargeScreen();
        // 9,000 sits just under the 10,000 minimum and 100,001 one above the 100,000 bound, so
        // both edges are checked.
        amount(charge, "9000");
        tap(charge, R.id.btnNext);
        waitToast("Enter 10,000 to 100,000 KRW");
        amount(charge, "100001");
        tap(charge, R.id.btnNext);
        waitToast("Enter 10,000 to 100,000 KRW");

        // The bank account now holds only 5,000, so the 100,000 withdrawal is refused after the
        // PIN is entered.
        backend.wallet.setBankBalance(accountSeq, 5000);
        amount(charge, "100000");
        tap(charge, R.id.btnNext);
        pin(next(WalletPasswordActivity.class), "654321");
        WalletChargeFailActivity fail = next(WalletChargeFailActivity.class);
        // The fail screen shows the refusal's message key, and a balance still at 900,000 shows
        // nothing was credited.
        assertEquals("openplatform.code.message.A0002", text(fail, R.id.tvCode));
        assertEquals(900000, backend.wallet.balance(user));
    }
}
