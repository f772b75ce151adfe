/*
 * Walks from mobile support to the USIM pickup shop list and into the map. It checks that the
 * first listed shop's name survives the hand-over to the map screen together with its opening
 * time.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.pickup.issuance.map.MobileIssuanceMapActivity;
import com.welrania.coinshot.view.mobile.support.main.MobileSupportMainActivity;

/** N65: mobile support lists the partner shops that hand out USIMs, and a shop opens the map with that shop. */
public class MobileJoinIssuanceActivityTest extends ScreenTest {

    @Test
    public void pickupShopOpensOnTheMap() throws Exception {
        Activity support = open(MobileSupportMainActivity.class, new Intent());
        // The issuance entry on the support screen is the route into the shop list. The list is
        // not opened directly.
        tap(support, R.id.ivIssuance);
        Activity shops = next(MobileJoinIssuanceActivity.class);
        RecyclerView list = shops.findViewById(R.id.rvFranchise);
        // The backend fixture serves two shops. Waiting for the adapter to hold both keeps row 0
        // from being read while the list is still empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Ansan Mobile", ((TextView) row(list, 0).findViewById(R.id.nameText)).getText().toString());
        // A tap on the row's layout, not on the name text, is what opens the map.
        row(list, 0).findViewById(R.id.franchiseLayout).performClick();
        Activity map = next(MobileIssuanceMapActivity.class);
        assertEquals("Ansan Mobile", text(map, R.id.tvName));
        // Only the opening hour is fixed here. The closing part after "~" is left unchecked.
        assertTrue(text(map, R.id.tvTime).startsWith("10:00 ~ "));
    }
}
