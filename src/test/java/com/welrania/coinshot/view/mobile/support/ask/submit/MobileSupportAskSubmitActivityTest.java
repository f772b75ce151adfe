/*
 * Posts a mobile Q&A question and checks it on the server. The test picks the first of two MVNO
 * categories, types the question and submits it. It then confirms the dialog that follows, which
 * opens the question list, and reads the stored content back from the Q&A service.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.support.ask.MobileSupportAskActivity;

/** N71: a mobile Q&A question with an MVNO category is posted and the list opens. */
public class MobileSupportAskSubmitActivityTest extends ScreenTest {

    @Test
    public void questionIsPosted() throws Exception {
        Activity ask = open(MobileSupportAskSubmitActivity.class, new Intent());
        RecyclerView categories = ask.findViewById(R.id.rvCategory);
        // Waits for both categories from the backend so that row 0 exists before it is tapped.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        row(categories, 0).findViewById(R.id.layoutItem).performClick();
        ((EditText) ask.findViewById(R.id.etAsk)).setText("My USIM is not recognised.");
        tap(ask, R.id.btnSubmit);
        // The dialog is created asynchronously, and its OK button may not be inflated at first, so
        // the wait checks all three conditions before the click.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        started(MobileSupportAskActivity.class);
        // getQna(1) returns the stored questions. Entry 0 has to be the question just posted for
        // the text to match.
        assertEquals("My USIM is not recognised.", service.getQna(1).blockingFirst().get(0).getContent());
    }
}
