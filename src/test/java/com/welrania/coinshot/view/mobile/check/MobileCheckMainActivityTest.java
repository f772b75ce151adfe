/*
 * Opens the check screen for a line opened on plan 1 with 1.5 GB used, then its usage screen,
 * checking plan name, period and remaining data.
 */
package com.welrania.coinshot.view.mobile.check;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.check.usage.MobileCheckUsageActivity;
import standin.BackendMvno;

/** N68: an open line shows its plan and period, and opens what is left of the plan's allowance. */
public class MobileCheckMainActivityTest extends ScreenTest {

    @Test
    public void openLineShowsPlanAndUsage() throws Exception {
        BackendMvno.Line line = backend.mvno.line(user);
        line.step = "AWAITING";
        line.planSeq = 1L;
        backend.mvno.open(user);
        // Used data is set after open; the plan's 5 GB minus 1.5 GB used leaves the 3.5GB asserted
        // below.
        line.dataUsed = 1.5;
        Activity check = open(MobileCheckMainActivity.class, new Intent());
        waitText(check, R.id.tvPlanName, "Data 5GB");
        // The period is shown as the line's start and end joined by " ~ ".
        assertEquals(line.periodStart + " ~ " + line.periodEnd, text(check, R.id.tvUsingPeriod));
        tap(check, R.id.btnUsing);
        Activity usage = next(MobileCheckUsageActivity.class);
        waitText(usage, R.id.tvPlanName, "Data 5GB");
        assertEquals("3.5GB", text(usage, R.id.tvData));
    }
}
