/*
 * Gives the user a verified bank account and a line whose sign-up stopped at DEVICE, then checks
 * that my line info offers to continue it and opens the device step.
 */
package com.welrania.coinshot.view.mobile.info;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity;

/** N69: my line info of an unfinished sign-up continues it at the saved step. */
public class MobileMyInfoActivityTest extends ScreenTest {

    @Test
    public void unfinishedSignUpContinuesAtItsStep() throws Exception {
        user.verifiedAccounts.add(Map.of("bank_code_std", "004", "account_num", "94370200999999"));
        // The saved step decides the screen that continuing opens: DEVICE leads to
        // MobileJoinDeviceActivity.
        backend.mvno.line(user).step = "DEVICE";
        messages("mvno.myInfo.writing");
        Activity info = open(MobileMyInfoActivity.class, new Intent());
        waitText(info, R.id.tvUnpaidContent, "mvno.myInfo.writing");
        tap(info, R.id.btnUnpaid);
        started(MobileJoinDeviceActivity.class);
    }
}
