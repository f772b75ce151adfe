package com.welrania.coinshot.view.local.history;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.charge.amount.ChargeAmountActivity;
import com.welrania.coinshot.view.local.charge.complete.ChargeCompleteActivity;
import com.welrania.coinshot.view.local.charge.main.ChargeMoneyActivity;
import com.welrania.coinshot.view.local.contact.first.ContactFirstActivity;
import com.welrania.coinshot.view.local.contact.second.ContactSecondActivity;
import com.welrania.coinshot.view.local.history.detail.LocalDetailActivity;

/** F28: the legacy domestic history, contact and charge screens open (nothing routes to them). */
public class LocalHistoryActivityTest extends ScreenTest {

    @Test
    public void legacyDomesticScreensOpen() {
        Class<?>[] screens = {LocalHistoryActivity.class, LocalDetailActivity.class, ContactFirstActivity.class, ContactSecondActivity.class,
                ChargeMoneyActivity.class, ChargeAmountActivity.class, ChargeCompleteActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity opened = open((Class<Activity>) screen, new Intent().putExtra("seq", 1L).putExtra("phoneNum", "01098765432").putExtra("name", "Kim"));
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }
}
