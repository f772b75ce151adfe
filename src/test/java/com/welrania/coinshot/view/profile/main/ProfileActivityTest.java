/*
 * Opens the profile and checks the name, e-mail and phone it shows. It then taps the
 * account-verification entry three times, changing the user's verification in between, to check
 * where each status leads.
 */
package com.welrania.coinshot.view.profile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity;
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity;

/** The profile, and where its account-verification entry leads by the verification's status. */
public class ProfileActivityTest extends ScreenTest {

    /**
     * Builds the verification record the backend returns. Only the status differs between calls.
     * The expiry is far ahead so the record does not count as expired.
     */
    private Map<String, Object> verification(String status) {
        Map<String, Object> v = new HashMap<>();
        v.put("seq", 9);
        v.put("status", status);
        v.put("bank_name", "Shinhan Bank");
        v.put("account_number", "110999888777");
        v.put("holder_name", "ANA REYES");
        v.put("amount", "1");
        v.put("expire_dt", "2099-12-31 23:59:00");
        return v;
    }

    @Test
    public void profileAndVerificationRoutingByStatus() throws Exception {
        navigate("PROFILE", null);
        ProfileActivity profile = next(ProfileActivity.class);
        waitText(profile, R.id.tv_name, "Ana Reyes");
        assertEquals(user.email, text(profile, R.id.tv_email));
        assertEquals("01012345678", text(profile, R.id.tv_phone));

        // With the user's verification as the fixture leaves it, the entry hands over to the
        // ManageAccount React Native page.
        tap(profile, R.id.cl_payLater);
        assertEquals("ManageAccount", reactPage());

        // A DEPOSITED status leads to code entry, which is given the record's seq of 9 and marked
        // as started from the profile.
        user.verification = verification("DEPOSITED");
        tap(profile, R.id.cl_payLater);
        Intent code = started(VerifyBankCodeActivity.class);
        assertEquals(9, code.getIntExtra("seq", 0));
        assertTrue(code.getBooleanExtra("isProfile", false));

        // An ACCOUNT_ISSUANCE status leads to the virtual-account screen instead, with the record
        // passed as "data".
        user.verification = verification("ACCOUNT_ISSUANCE");
        tap(profile, R.id.cl_payLater);
        assertTrue(started(DepositVerifyVirtualActivity.class).hasExtra("data"));
    }
}
