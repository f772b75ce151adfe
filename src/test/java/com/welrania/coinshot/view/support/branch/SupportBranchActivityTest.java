/*
 * Checks the branch finder and the offline branch list. The finder must load one country, and
 * tapping it fills the branch list and shows the first state in the state spinner's hint. The
 * offline screen must then list two branches, read through their data binding.
 */
package com.welrania.coinshot.view.support.branch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.binding.BranchOfflineItemBinding;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.branch.BranchOfflineActivity;

/** The branch finder goes country, state, city; the offline branches come by language. */
public class SupportBranchActivityTest extends ScreenTest {

    @Test
    public void countryStateCityAndOfflineBranches() throws Exception {
        Activity finder = open(SupportBranchActivity.class, new Intent());
        RecyclerView countries = finder.findViewById(R.id.countryList);
        // The finder must load exactly one country before it is tapped.
        waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getItemCount() == 1);
        row(countries, 0).findViewById(R.id.countryLayout).performClick();
        // the first state (Tashkent) loads its branches
        RecyclerView branches = finder.findViewById(R.id.branchList);
        waitFor(() -> branches.getAdapter() != null && branches.getAdapter().getItemCount() > 0);
        // The state spinner's hint, not its text, shows the chosen state.
        waitFor(() -> ((android.widget.TextView) finder.findViewById(R.id.stateSpinner)).getHint().toString().equals("Tashkent"));

        Activity offline = open(BranchOfflineActivity.class, new Intent());
        RecyclerView list = offline.findViewById(R.id.branchRecycler);
        // The offline screen lists two branches.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The row's title is read through its data binding, and the first row must be the Ansan
        // branch.
        BranchOfflineItemBinding branch = DataBindingUtil.getBinding(row(list, 0));
        assertEquals("Ansan branch", branch.titleText.getText().toString());
    }
}
