/*
 * Opens the linked-account history screen with the JSON that navigation passes in and checks the
 * account header, the grouped history list and the withdrawal filter. It also opens nine other
 * account-inquiry screens with one shared set of extras, each of which must stay open. A last test
 * checks the PIN keypad's backspace and cancel through the visibility of the dots.
 */
package com.welrania.coinshot.view.transaction.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.AutoDebitAccount;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.transaction.TransactionWebviewActivity;
import com.welrania.coinshot.view.transaction.account.TransactionAccountSettingActivity;
import com.welrania.coinshot.view.transaction.date.TransactionDateActivity;
import com.welrania.coinshot.view.transaction.main.TransactionMainActivity;
import com.welrania.coinshot.view.transaction.new_.TransactionNewActivity;
import com.welrania.coinshot.view.transaction.new_.add.TransactionNewAddActivity;
import com.welrania.coinshot.view.transaction.password.TransactionPasswordActivity;
import com.welrania.coinshot.view.transaction.popup.TransactionPopupActivity;
import com.welrania.coinshot.view.transaction.select.TransactionSelectActivity;

/** The linked account's history that RN passes in; the other account-inquiry screens open. */
public class TransactionDetailActivityTest extends ScreenTest {

    @Test
    public void showsTheHistoryReactNativePasses() throws Exception {
        // The parameter holds two history entries, one of each type, on different days, together
        // with the account's alias and number.
        navigate("AccountInquiry_TransactionHistory", "{\"checkResult\":{\"free_count\":2,\"isChecked\":true,\"history\":{\"free_count\":2,"
                + "\"result\":[{\"content\":\"SALARY\",\"type\":\"입금\",\"balance\":1250000,\"amount\":1000000,\"date\":\"2026-12-18\",\"time\":\"09:00\"},"
                + "{\"content\":\"RENT\",\"type\":\"출금\",\"balance\":250000,\"amount\":500000,\"date\":\"2026-12-17\",\"time\":\"10:00\"}]}},"
                + "\"account\":{\"seq\":7,\"verification_seq\":1,\"alias\":\"My salary\",\"account_number\":\"94370200123456\",\"bank_name\":\"KB Kookmin Bank\",\"status\":\"AVAILABLE\",\"status_code\":\"AVAILABLE\",\"expire_date\":\"2099-12-31\",\"issue_date\":\"2020-01-01\"}}");

        TransactionDetailActivity detail = next(TransactionDetailActivity.class);

        // The header shows the account's alias and number from the account block.
        assertEquals("My salary", text(detail, R.id.aliasText));
        assertEquals("94370200123456", text(detail, R.id.accountText));
        // The balance shown is the first history entry's balance; the account block carries none.
        assertEquals("1,250,000 KRW", text(detail, R.id.balanceText));
        RecyclerView list = detail.findViewById(R.id.historyList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4); // two date headers, two rows
        ((RadioButton) detail.findViewById(R.id.radioWithdrawal)).setChecked(true);
        // Choosing withdrawals leaves one entry, so one date header and one row make 2 items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theOtherInquiryScreensOpen() {
        // An empty auto-debit list goes in as the autodebit extra.
        ArrayList<AutoDebitAccount> accounts = new ArrayList<>();
        Class<?>[] screens = {TransactionMainActivity.class, TransactionSelectActivity.class, TransactionPasswordActivity.class,
                TransactionNewActivity.class, TransactionNewAddActivity.class, TransactionAccountSettingActivity.class,
                TransactionDateActivity.class, TransactionPopupActivity.class, TransactionWebviewActivity.class};
        // Every screen gets the same extras, and a failure names the screen by its simple class
        // name.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity opened = open((Class<Activity>) screen, new Intent().putExtra("alias", "My salary").putExtra("account", "94370200123456")
                    .putExtra("accountSeq", 1L).putExtra("type", "history").putParcelableArrayListExtra("autodebit", accounts));
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }

    @Test
    public void pinBackspaceTakesOneDigitAndCancelTakesAll() {
        // The PIN screen opens with type history and no other extras.
        Activity pin = open(TransactionPasswordActivity.class, new Intent().putExtra("type", "history"));
        tap(pin, R.id.tv_keypad_1);
        tap(pin, R.id.tv_keypad_2);
        tap(pin, R.id.tv_keypad_3);

        // After three digits, backspace leaves two, so the second dot is visible and the third is
        // hidden.
        tap(pin, R.id.iv_keypad_backspace);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.pwd2).getVisibility());
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.pwd3).getVisibility());

        // Cancel clears all digits, so even the first dot is hidden.
        tap(pin, R.id.iv_keypad_cancel);
        assertEquals(View.INVISIBLE, pin.findViewById(R.id.pwd1).getVisibility());
    }
}
