/*
 * Posts a 1:1 inquiry with a category, text and a screenshot, then checks the inquiry list and the
 * answered detail. The screenshot is written to the cache directory and passed in through
 * PhotoHelper's static path and name. onActivityResult is then called as if a picture had come
 * back. A second test submits with no content and expects a toast and no post.
 */
package com.welrania.coinshot.view.support.ask.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PhotoHelper;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.support.ask.SupportAskActivity;
import com.welrania.coinshot.view.support.ask.detail.AskDetailActivity;

/** A 1:1 inquiry with a category and a screenshot, then the list and the answered detail; no content, no post. */
public class AskSubmitActivityTest extends ScreenTest {

    @Test
    public void inquiryIsPostedListedAndAnswered() throws Exception {
        AskSubmitActivity ask = open(AskSubmitActivity.class, new Intent());
        RecyclerView categories = ask.findViewById(R.id.recyclerView_view_support_ask_submit_category);
        // Two categories must be loaded, and the second (index 1) is chosen.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        row(categories, 1).findViewById(R.id.constraintLayout_view_support_ask_category_item).performClick();
        ((EditText) ask.findViewById(R.id.etAsk)).setText("My wallet charge is missing.");
        // An 8 x 8 JPEG written to the cache directory serves as the screenshot file.
        File shot = new File(context.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // PhotoHelper's static path and name are set first, and request code 1 with RESULT_OK then
        // makes the screen show shot.jpg as its screenshot.
        PhotoHelper.currentPhotoPath = shot.getAbsolutePath();
        PhotoHelper.photoFileName = "shot.jpg";
        ask.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("shot.jpg", text(ask, R.id.textView_view_support_ask_submit_screenshot_age1));

        tap(ask, R.id.btnSubmit);
        // The latest dialog must be showing and hold btnOk before it is used, so the wait does not
        // end on a dialog without that button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btnOk).performClick();
        // Confirming the dialog leads to the inquiry list, which then holds the one new inquiry.
        Activity list = next(SupportAskActivity.class);
        RecyclerView questions = list.findViewById(R.id.problemRecycler);
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 1);

        // The inquiry's seq is read from page 1 of the service, and the backend then adds an
        // answer to it.
        int seq = service.getQna(1).blockingFirst().get(0).getSeq();
        backend.support.answer(user, seq, "We found it: it is credited now.");
        Activity detail = open(AskDetailActivity.class, new Intent().putExtra("seq", seq));
        waitText(detail, R.id.tvProblemContent, "My wallet charge is missing.");
        RecyclerView answers = detail.findViewById(R.id.rvAnswer);
        // The detail shows the posted content and the one answer.
        waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyContentIsRefused() throws Exception {
        messages("message.validation.fillEverything");
        AskSubmitActivity ask = open(AskSubmitActivity.class, new Intent());
        tap(ask, R.id.btnSubmit);
        waitToast("message.validation.fillEverything");
        // Page 1 of inquiries is still empty, so nothing was posted.
        assertTrue(service.getQna(1).blockingFirst().isEmpty());
    }
}
