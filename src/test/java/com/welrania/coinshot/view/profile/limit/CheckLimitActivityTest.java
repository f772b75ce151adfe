/*
 * Opens the transfer-limit screen for a user with known spending and checks the results. It checks
 * the remaining daily, annual and domestic limits and the width each spent bar is given.
 */
package com.welrania.coinshot.view.profile.limit;

import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;

/** Remaining = limit − spent, in KRW at the rate, and the spent share to two decimals. */
public class CheckLimitActivityTest extends ScreenTest {

    /**
     * The bar's matchConstraintPercentWidth is its width as a share of its parent, so it holds the
     * spent share.
     */
    private float share(CheckLimitActivity screen, int bar) {
        return ((ConstraintLayout.LayoutParams) screen.findViewById(bar).getLayoutParams()).matchConstraintPercentWidth;
    }

    @Test
    public void remainingLimitsAndSpentShares() throws Exception {
        // Spending is kept in KRW at the rate of 1,350, so 1,234 USD is 1,665,900 KRW.
        user.spentToday = 1350.0 * 1234;      // 1,234 of 5,000 USD today
        user.spentThisYear = 1350.0 * 20000;  // 20,000 of 50,000 USD this year
        user.domesticSpentToday = 500000;     // of 2,000,000 KRW
        navigate("TRANSFER_LIMIT", null);

        CheckLimitActivity limits = next(CheckLimitActivity.class);
        waitText(limits, R.id.dailyRemaining, "KRW");
        assertEquals("5,084,100 KRW", text(limits, R.id.dailyRemaining));          // (5000 − 1234) × 1350
        // 5000 − 1234 = 3766 USD.
        assertEquals("(\u2252 3,766 USD)", text(limits, R.id.dailyRemainingUsd));
        // (50000 − 20000) × 1350 = 40,500,000.
        assertEquals("40,500,000 KRW", text(limits, R.id.annualRemaining));
        // 2,000,000 − 500,000 = 1,500,000.
        assertEquals("1,500,000 KRW", text(limits, R.id.localRemaining));
        assertEquals(0.25f, share(limits, R.id.progressUsed), 0.0001f);            // 1234 / 5000 = 0.2468 → 0.25
        // 20000 / 50000 = 0.40, and 500000 / 2000000 = 0.25 below.
        assertEquals(0.40f, share(limits, R.id.progressUsedAnnual), 0.0001f);
        assertEquals(0.25f, share(limits, R.id.progressLocalUsed), 0.0001f);
    }
}
