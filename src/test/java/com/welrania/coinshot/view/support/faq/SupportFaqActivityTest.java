/*
 * Opens an FAQ answer from the list, then checks that the hotline label starts a dial intent.
 */
package com.welrania.coinshot.view.support.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity;

/** The FAQ list opens an answer; the hotline dials the label's number. */
public class SupportFaqActivityTest extends ScreenTest {

    @Test
    public void faqAnswerOpensAndHotlineDials() throws Exception {
        Activity faq = open(SupportFaqActivity.class, new Intent());
        RecyclerView list = faq.findViewById(R.id.rv_faqs);
        // The FAQ list must hold two questions before the first one is tapped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        first.findViewById(R.id.cl_faq_question).performClick();
        // Tapping the question shows its answer in the same row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_faq_answer).getVisibility());

        Activity hotline = open(SupportHotlineActivity.class, new Intent());
        tap(hotline, R.id.tvPhonePh);
        // The dial intent is read from the context's started activities, not from the hotline
        // screen.
        Intent dial = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI only opens the dialer and places no call.
        assertEquals("tel:01000000001", dial.getDataString());
    }
}
