/*
 * Makes a domestic transfer through the service in three calls and checks the history lists it
 * under a date header. Its detail shows the recipient, bank and paying source. The calls start
 * with a type to get a key, fill in the amount and recipient, then confirm with the PIN. Each
 * legacy contact and charge screen is then opened with the same extras, and none may finish at
 * once. The first contact screen passes on a formatted phone number, and the charge amount field
 * keeps a trailing decimal point.
 */
package com.welrania.coinshot.view.local.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.AutoDebitBody;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.data.DomesticTransactionBody;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.charge.amount.ChargeAmountActivity;
import com.welrania.coinshot.view.local.charge.complete.ChargeCompleteActivity;
import com.welrania.coinshot.view.local.charge.main.ChargeMoneyActivity;
import com.welrania.coinshot.view.local.contact.first.ContactFirstActivity;
import com.welrania.coinshot.view.local.contact.second.ContactSecondActivity;
import com.welrania.coinshot.view.local.history.detail.LocalDetailActivity;

/** A sent domestic transfer is listed in the legacy domestic history and opens its detail; the legacy contact and charge screens open (nothing routes to them). */
public class LocalHistoryActivityTest extends ScreenTest {

    @Test
    public void sentTransferOpensItsDetailAndLegacyDomesticScreensOpen() throws Exception {
        user.pin = "123456";
        // 50000 in the wallet covers the 30000 paid from it below.
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
        service.putDomesticState(new DomesticAgree(true)).blockingFirst();
        // The first call carries only the type and yields the key the next two calls use.
        String key = service.postDomesticTransaction(new DomesticTransactionBody(null, null, null, null, null, null, null, null, "ACCOUNT", null)).blockingFirst().getKey();
        // Sends 30000 to account 110123456789 at bank code 088, paid from the wallet; the detail
        // later shows 088 as Shinhan Bank.
        service.putDomesticTransaction(key, new DomesticTransactionBody(30000L, null, null, "088", null, "110123456789", null, null, null, "WALLET")).blockingFirst();
        // Confirmed with the PIN set on the user above.
        service.putDomesticPassword("confirm", key, new AutoDebitBody("123456", "en")).blockingFirst();

        Activity history = open(LocalHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.historyRecycler);
        // a date header, then the transfer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 0 is the date header, so row 1 is the transfer.
        row(list, 1).findViewById(R.id.historyItemLayout).performClick();
        Activity detail = next(LocalDetailActivity.class);
        waitText(detail, R.id.tvName, "LEE JIEUN");
        assertEquals("Shinhan Bank", text(detail, R.id.tvBank));
        assertEquals("Coinshot Wallet", text(detail, R.id.tvMyBank));

        Class<?>[] screens = {ContactFirstActivity.class, ContactSecondActivity.class,
                ChargeMoneyActivity.class, ChargeAmountActivity.class, ChargeCompleteActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity opened = open((Class<Activity>) screen, new Intent().putExtra("seq", 1L).putExtra("phoneNum", "01098765432").putExtra("name", "Kim"));
            // The class name as the message tells which screen closed itself.
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
        Activity contact = open(ContactFirstActivity.class, new Intent());
        ((EditText) contact.findViewById(R.id.etPhone)).setText("01098765432");
        tap(contact, R.id.btnNext);
        // Eleven plain digits are passed on with dashes in a 3-4-4 pattern.
        assertEquals("010-9876-5432", started(ContactSecondActivity.class).getStringExtra("phoneNum"));
        // a fraction being typed stays in the amount field
        EditText amount = open(ChargeAmountActivity.class, new Intent()).findViewById(R.id.etAmount);
        amount.setText("1234.");
        // The thousands separator is added while the trailing point is kept.
        assertEquals("1,234.", amount.getText().toString());
    }
}
