/*
 * Follows one Paynet transfer through every screen in order. The steps are company, recipient,
 * amount, payment method, recipient check, PIN pad and then the result. After that the test opens
 * the history list and the detail of the single entry. Each screen is taken with next(), so the
 * test fails if a step does not start the screen that comes after it.
 */
package com.welrania.coinshot.view.paynet.complete;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity;
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity;
import com.welrania.coinshot.view.paynet.history.detail.PaynetHistoryDetailActivity;
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity;
import com.welrania.coinshot.view.paynet.second.company.PaynetCompanyActivity;
import com.welrania.coinshot.view.paynet.second.recipient.PaynetRecipientActivity;
import com.welrania.coinshot.view.paynet.second.withdraw.PaynetWithdrawActivity;
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity;

import standin.Backend;

/** A Paynet transfer from the company and the recipient, paid from the wallet with the PIN, to its result screen, then the Paynet history. */
public class PaynetCompleteActivityTest extends ScreenTest {

    @Test
    public void paynetTransferFromTheCompanyToItsResultAndHistory() throws Exception {
        // The PIN typed on the pad later must match the one the backend holds for the user.
        user.pin = Backend.DEMO_PIN;
        // The 200,000 in the wallet covers the 108,200 sent below, so wallet payment is offered.
        backend.wallet.credit(user, 200000, "CHARGE", "AUTO_DEBIT");

        Activity company = open(PaynetCompanyActivity.class, new Intent());
        RecyclerView companies = company.findViewById(R.id.rvCompany);
        waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getItemCount() == 1);
        row(companies, 0).findViewById(R.id.itemLayout).performClick();
        tap(company, R.id.btnNext);

        Activity recipient = next(PaynetRecipientActivity.class);
        // The recipient screen shows the company picked on the previous screen.
        waitText(recipient, R.id.tvName, "Paynet");
        ((EditText) recipient.findViewById(R.id.etName)).setText("Dilnoza");
        ((EditText) recipient.findViewById(R.id.etPhone)).setText("998901234567");
        tap(recipient, R.id.btnNext);

        Activity amount = next(PaynetAmountActivity.class);
        waitText(amount, R.id.tvReceiveCurrency, "UZS");
        EditText sending = amount.findViewById(R.id.etSendAmount);
        // The send field is focused before typing so the screen treats the edit as input on that
        // field. The wait that follows lasts until the receive amount has been worked out from it.
        sending.requestFocus();
        sending.setText("108200");
        waitFor(() -> !text(amount, R.id.etReceiveAmount).isEmpty());
        tap(amount, R.id.btnNext);

        Activity method = next(PaynetWithdrawActivity.class);
        // The wallet option appears only once the screen has loaded the balance.
        waitFor(() -> shown(method, R.id.walletLayout));
        tap(method, R.id.walletLayout);
        tap(method, R.id.btnNext);
        Activity check = next(CheckRecipientActivity.class);
        waitText(check, R.id.tvName, "Dilnoza");
        tap(check, R.id.btnConfirm);
        Activity pad = next(AutoDebitPasswordActivity.class);
        // The key views are looked up by name, "tvNum" followed by the digit, because there is no
        // fixed array of key ids here.
        for (char digit : Backend.DEMO_PIN.toCharArray()) {
            pad.findViewById(pad.getResources().getIdentifier("tvNum" + digit, "id", pad.getPackageName())).performClick();
        }

        Activity result = next(PaynetCompleteActivity.class);
        waitText(result, R.id.tvName, "Dilnoza");

        result.findViewById(R.id.btnHistory).performClick();
        Activity history = next(PaynetHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecycler);
        // a date header, then the transfer
        waitFor(() -> list.getChildCount() == 2);
        // Child 1 is the transfer row. Its name must be the recipient typed earlier.
        assertEquals("Dilnoza", ((TextView) list.getChildAt(1).findViewById(R.id.name_text)).getText().toString());
        list.getChildAt(1).findViewById(R.id.paynet_history_layout).performClick();
        next(PaynetHistoryDetailActivity.class);
    }
}
