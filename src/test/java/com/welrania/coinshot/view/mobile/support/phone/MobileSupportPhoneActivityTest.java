/*
 * Types a search term on the phone support screen and submits it. It then waits for the phone list
 * screen to show the two phones from the backend that match "galaxy".
 */
package com.welrania.coinshot.view.mobile.support.phone;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.support.phone.list.MobilePhoneListActivity;

/** N70: a phone search lists the compatible phones that match. */
public class MobileSupportPhoneActivityTest extends ScreenTest {

    @Test
    public void searchListsMatchingPhones() throws Exception {
        Activity support = open(MobileSupportPhoneActivity.class, new Intent());
        ((EditText) support.findViewById(R.id.etSearch)).setText("galaxy");
        // The search runs from a tap on the clSearch layout, not from the keyboard's action.
        tap(support, R.id.clSearch);
        Activity list = next(MobilePhoneListActivity.class);
        RecyclerView phones = list.findViewById(R.id.rvPhoneList);
        // A match count other than two fails the wait when it times out.
        waitFor(() -> phones.getAdapter() != null && phones.getAdapter().getItemCount() == 2);
    }
}
