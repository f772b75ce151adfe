package com.welrania.coinshot.view.mobile.main;

import android.app.Activity;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.MobileSoonActivity;
import com.welrania.coinshot.view.mobile.join.type.MobileJoinTypeActivity;

/** N62: the MVNO home opens when the profile allows it (else the soon screen), and its join button resumes the sign-up at the server's step. */
public class MobileMainActivityTest extends ScreenTest {

    @Test
    public void allowedUserReachesHomeAndJoinStartsAtTerms() throws Exception {
        user.verifiedAccounts.add(java.util.Map.of("bank_code_std", "004", "account_num", "94370200999999"));
        navigate("MOBILE_STEP", "{\"allow_mvno_access\":true}");
        Activity home = next(MobileMainActivity.class);
        tap(home, R.id.l_btnJoin);
        started(MobileJoinTypeActivity.class);
    }

    @Test
    public void notAllowedUserGetsTheSoonScreen() throws Exception {
        navigate("MOBILE_STEP", "{\"allow_mvno_access\":false}");
        started(MobileSoonActivity.class);
    }
}
