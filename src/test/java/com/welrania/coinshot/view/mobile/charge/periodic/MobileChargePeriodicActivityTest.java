/*
 * Sets up an opened line on plan 3 with auto-pay on, then cancels auto-pay from the charge screen
 * through two dialogs. It checks the toast, the return to the mobile home and the line's flag in
 * the backend.
 */
package com.welrania.coinshot.view.mobile.charge.periodic;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity;
import com.welrania.coinshot.view.mobile.main.MobileMainActivity;
import standin.BackendMvno;

/** N67 periodic auto-pay: a line on auto-pay opens the periodic screen from charging, and confirming its cancel turns auto-pay off. */
public class MobileChargePeriodicActivityTest extends ScreenTest {

    @Test
    public void autoPayIsCancelled() throws Exception {
        messages("mvno.charge.periodic.cancel.toast");
        BackendMvno.Line line = backend.mvno.line(user);
        line.step = "AWAITING";
        line.planSeq = 3L;
        // With periodic set, the charge tap opens the periodic screen rather than the detail
        // screen the plain charge test reaches.
        line.periodic = true;
        backend.mvno.open(user);

        Activity charge = open(MobileChargeMainActivity.class, new Intent());
        waitText(charge, R.id.tvPlanName, "Unlimited");
        waitFor(() -> shown(charge, R.id.layoutCharge));
        tap(charge, R.id.layoutCharge);
        Activity periodic = next(MobileChargePeriodicActivity.class);
        waitText(periodic, R.id.name_text, "Unlimited");
        tap(periodic, R.id.cancelLayout);
        // The cancel tap raises a confirm dialog; its OK raises a second dialog, whose
        // oneChangeLayout choice ends auto-pay.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.clOk).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.oneChangeLayout).performClick();
        started(MobileMainActivity.class);
        waitToast("mvno.charge.periodic.cancel.toast");
        // The backend line must now have auto-pay off.
        assertFalse(backend.mvno.line(user).periodic);
    }
}
