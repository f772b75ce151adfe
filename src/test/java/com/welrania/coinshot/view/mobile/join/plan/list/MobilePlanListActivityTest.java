/*
 * Lists the plans served by the backend and opens the first plan's detail. The test checks the
 * intent the list builds, then launches the detail screen with that same intent.
 */
package com.welrania.coinshot.view.mobile.join.plan.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.plan.detail.MobilePlanDetailActivity;

/** N63: the plans are listed and open their detail (picking one is part of MobileJoinStepsTest's walk). */
public class MobilePlanListActivityTest extends ScreenTest {

    /**
     * Waits until the adapter holds the fixture's three plans before handing the list back, so
     * callers can take rows straight away.
     */
    private RecyclerView plans(Activity list) throws Exception {
        RecyclerView plans = list.findViewById(R.id.rvPlanList);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        return plans;
    }

    @Test
    public void planOpensItsDetail() throws Exception {
        Activity list = open(MobilePlanListActivity.class, new Intent());
        row(plans(list), 0).findViewById(R.id.clDetail).performClick();
        // The first plan's detail is started with type "USAGE". Reusing that intent below checks
        // that the detail screen opens with the extras the list really sends.
        Intent detail = started(MobilePlanDetailActivity.class);
        assertEquals("USAGE", detail.getStringExtra("type"));
        open(MobilePlanDetailActivity.class, detail);
    }
}
