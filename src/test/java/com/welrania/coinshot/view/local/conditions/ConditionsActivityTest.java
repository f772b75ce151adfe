/*
 * Opening the method screen as a user who has not agreed sends them to the domestic terms.
 * Completing without the tick shows the required toast and reopens the terms. Ticking and
 * completing then closes the screen, and the free count read back is 5.
 */
package com.welrania.coinshot.view.local.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.method.SelectMethodActivity;

/** A user who has not agreed to the domestic terms is sent to them from the transfer and must tick the box. */
public class ConditionsActivityTest extends ScreenTest {

    @Test
    public void agreeToTheDomesticTerms() throws Exception {
        messages("message.domestic.agree.required");
        open(SelectMethodActivity.class, new Intent());

        ConditionsActivity terms = next(ConditionsActivity.class);
        waitText(terms, R.id.tvTerms, "Terms of the domestic transfer service.");
        tap(terms, R.id.btnComplete);
        waitToast("message.domestic.agree.required");
        // The unticked complete finishes the first terms screen and starts a new one, hence the
        // second reference.
        ConditionsActivity again = next(ConditionsActivity.class);
        assertTrue(terms.isFinishing());

        ((CheckBox) again.findViewById(R.id.checkAgree)).setChecked(true);
        tap(again, R.id.btnComplete);
        waitFor(again::isFinishing);
        // After agreeing the user has 5 free domestic transfers, the number the method screen puts
        // in its text.
        assertEquals(Integer.valueOf(5), service.getDomesticFree("free").blockingFirst());
    }
}
