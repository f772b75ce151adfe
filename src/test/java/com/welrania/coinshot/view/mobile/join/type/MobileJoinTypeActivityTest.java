/*
 * Drives the sign-up terms screen and reads the server's sign-up step afterwards to see whether
 * anything was posted. A successful agree moves the step from TERMS to PROFILE and starts the
 * basic-info screen. A refusal leaves the step at TERMS. The last test checks how the "all" box
 * and the single boxes stay in step.
 */
package com.welrania.coinshot.view.mobile.join.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoActivity;

/** N64: the terms step posts the type and the server's next step (PROFILE) picks the next screen; without the terms nothing is sent. */
public class MobileJoinTypeActivityTest extends ScreenTest {

    @Test
    public void termsAgreedMovesToProfileStep() throws Exception {
        Activity terms = open(MobileJoinTypeActivity.class, new Intent());
        // The first layout has to be tapped before the checkboxes are used, in all three tests.
        tap(terms, R.id.layoutFirst);
        ((CheckBox) terms.findViewById(R.id.checkAll)).setChecked(true);
        tap(terms, R.id.btnNext);
        started(MobileJoinBasicInfoActivity.class);
        // blockingFirst waits for the first reply of the sign-up call, so the step is read only
        // after the server has answered.
        assertEquals("PROFILE", service.getMvnoSignup().blockingFirst().getStep());
    }

    @Test
    public void termsNotAgreedAreRefused() throws Exception {
        // Registers the key whose toast the refusal is expected to show.
        messages("please.agree.to.terms");
        Activity terms = open(MobileJoinTypeActivity.class, new Intent());
        tap(terms, R.id.layoutFirst);
        tap(terms, R.id.btnNext);
        waitToast("please.agree.to.terms");
        // The step still reads TERMS, which shows the refused tap posted nothing.
        assertEquals("TERMS", service.getMvnoSignup().blockingFirst().getStep());
    }

    @Test
    public void withdrawingOneTermKeepsTheOther() throws Exception {
        Activity terms = open(MobileJoinTypeActivity.class, new Intent());
        tap(terms, R.id.layoutFirst);
        ((CheckBox) terms.findViewById(R.id.checkAll)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.check1)).setChecked(false);
        // Clearing check1 after "all" leaves check2 ticked but clears "all", because not every
        // term is agreed any more.
        assertTrue(((CheckBox) terms.findViewById(R.id.check2)).isChecked());
        assertFalse(((CheckBox) terms.findViewById(R.id.checkAll)).isChecked());
    }
}
