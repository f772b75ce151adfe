/*
 * Covers bank-account verification by a 1-won deposit. The requestDeposit helper runs the account
 * screen: it submits without a bank to get the required-all refusal, then picks a bank, submits
 * again and returns the code screen. One test enters a wrong code, then the backend's real code,
 * and checks the verified account. The other cancels the pending deposit.
 */
package com.welrania.coinshot.view.profile.verify.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity;

/** Verify a bank account by the code in a 1-won deposit's memo (bank and number required; a wrong code; cancel). */
public class VerifyBankAccountActivityTest extends ScreenTest {

    /**
     * Must run after navigate("ACCOUNT_VERIFY"), which opens the VerifyBankAccountActivity that
     * next() picks up.
     */
    private VerifyBankCodeActivity requestDeposit() throws Exception {
        VerifyBankAccountActivity verify = next(VerifyBankAccountActivity.class);
        AutoCompleteTextView banks = verify.findViewById(R.id.bank_code_spinner);
        // The bank list loads asynchronously and is expected to hold six banks.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 6);
        ((EditText) verify.findViewById(R.id.bank_account_num_et)).setText("110-999-888777");
        // With only the account number filled, submitting is refused because no bank is chosen.
        tap(verify, R.id.btnRegister);
        waitToast("message.validation.input.requiredAll");
        // The item-click listener is called directly with position 4 and id 4; null views suffice
        // for this screen's listener.
        banks.getOnItemClickListener().onItemClick(null, null, 4, 4); // the user picks Shinhan Bank (088)
        tap(verify, R.id.btnRegister);
        waitToast("msg.1wonSent");
        return next(VerifyBankCodeActivity.class);
    }

    @Test
    public void verifyByTheDepositCode() throws Exception {
        messages("message.validation.input.requiredAll", "msg.1wonSent");
        navigate("ACCOUNT_VERIFY", null);
        VerifyBankCodeActivity code = requestDeposit();

        EditText field = code.findViewById(R.id.EDITTEXT_VEFICATION_CODE);
        // "0000" is used as a code that does not match.
        field.setText("0000");
        tap(code, R.id.BUTTON_VERIFY);
        waitToast("message.verify.code.notMatched");
        // The backend keys the deposit code by the user's email.
        field.setText(backend.accounts.depositCodeFor(user.email));
        tap(code, R.id.BUTTON_VERIFY);

        assertEquals("ManageAccount", reactPage());
        // The dashed input "110-999-888777" is stored as "110999888777".
        assertEquals("110999888777", user.verifiedAccounts.get(0).get("account_num"));
    }

    @Test
    public void cancelAPendingDeposit() throws Exception {
        messages("message.validation.input.requiredAll", "msg.1wonSent", "verification.bankAccount.cancel.content");
        navigate("ACCOUNT_VERIFY", null);
        VerifyBankCodeActivity code = requestDeposit();
        tap(code, R.id.BUTTON_CANCEL);
        // The cancel confirmation is the latest dialog; its OK cancels the deposit and clears the
        // user's verification.
        ShadowDialog.getLatestDialog().findViewById(R.id.BUTTON_DIALOG_OK).performClick();
        waitToast("verification.bankAccount.cancel.content");
        assertNull(user.verification);
    }
}
