/*
 * Seeds two point entries, opens the points screen from the profile, and checks the summed
 * balance, the history list and the Invite link.
 */
package com.welrania.coinshot.view.profile.point;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.invite.main.InviteActivity;
import com.welrania.coinshot.view.profile.main.ProfileActivity;

/** The points balance and history from the profile, and the way on to inviting friends. */
public class PointActivityTest extends ScreenTest {

    @Test
    public void pointsBalanceHistoryAndInvite() throws Exception {
        // The two entries sum to the balance: 1200 + 300 = 1500.
        backend.support.addPoints(user, 1200, "REMITTANCE");
        backend.support.addPoints(user, 300, "INVITE");
        // The "label.points" message supplies the unit text, so the balance reads "1500 points".
        backend.support.putMessage("en", "label.points", "points");
        // Called with no keys, after the label message has been stored in the backend.
        messages();
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        tap(profile, R.id.cl_coinshotPoints);

        PointActivity points = next(PointActivity.class);
        waitText(points, R.id.tvBalance, "1500 points");
        RecyclerView history = points.findViewById(R.id.historyRecycler);
        // Waits until the adapter is set and holds exactly three items, since the list fills after
        // the screen opens.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 3); // a date header and two rows
        tap(points, R.id.layoutInvite);
        started(InviteActivity.class);
    }
}
