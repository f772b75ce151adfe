/*
 * Runs on ScreenTest's setup, so a fresh user is logged in. The test creates a sent transfer
 * through the API and opens its AML form with the React Native navigate call. It submits the form
 * twice: first with a purpose of one space, which must show the required-field error, then with a
 * purpose and a picture. For the picture, a JPEG file is written and Album is registered under the
 * MediaStore authority to answer that file's path, then the pick result is delivered to the form.
 * The backend's stored AML request must then hold every field and one file.
 */
package com.welrania.coinshot.view.international.history.detail.aml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.welrania.coinshot.R;
import com.welrania.coinshot.data.CalculateBody;
import com.welrania.coinshot.data.DepositMethod;
import com.welrania.coinshot.data.Recipient;
import com.welrania.coinshot.data.TransactionRequest;
import com.welrania.coinshot.dialog.ImageUploadDialog;
import com.welrania.coinshot.view.ScreenTest;

/** After a transfer is sent, the AML form is submitted from the history with a picture picked from the album; a blank purpose is refused at its field. */
public class InternationalHistoryDetailAmlActivityTest extends ScreenTest {

    /** The album (MediaStore): a picked picture's content Uri answers the picture's file path. */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; the test sets it before
         * registering Album.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri or projection, answers exactly one row whose DATA
            // column holds path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void amlFormWithAnAlbumPictureIsSent() throws Exception {
        Recipient recipient = new Gson().fromJson("{\"first_name\":\"Ben\",\"last_name\":\"Cruz\",\"country\":\"PH\"}", Recipient.class);
        // The new recipient's seq opens a transaction, and the transaction's tid is used by the
        // next two calls.
        String tid = service.postTransactions(new TransactionRequest(service.postNewRecipient(recipient).blockingFirst().getSeq()))
                .blockingFirst().getTid();
        service.calculateAmount("calculate", tid, new CalculateBody(50000.0, 0.0, 0)).blockingFirst();
        // The deposit call returns the seq that the history pages and the backend's stored request
        // are keyed by.
        int seq = service.putTransactionMethod("deposit", tid, new DepositMethod("VIRTUAL_ACCOUNT", null, null)).blockingFirst().getSeq();

        navigate("INTERNATIONAL_HISTORY_DETAIL_AML", "{\"seq\":" + seq + "}");
        InternationalHistoryDetailAmlActivity aml = next(InternationalHistoryDetailAmlActivity.class);
        // A single space must count as blank: the confirm tap below gets the required-field error
        // for the purpose.
        type(aml, R.id.et_purpose, " ");
        type(aml, R.id.et_job, "Nurse");
        type(aml, R.id.et_funding, "Salary");
        type(aml, R.id.et_address, "12 Mapo-daero, Seoul");
        type(aml, R.id.etMemo, "payslip");
        tap(aml, R.id.btnConfirm);
        waitText(aml, R.id.tv_error_purpose, "message.validation.aml.required");
        type(aml, R.id.et_purpose, "Family support");

        // Granted on the application's shadow before the photo area is tapped, so any camera
        // permission check in that step finds it held.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        tap(aml, R.id.layout_photo);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageUploadDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutAlbum).performClick();
        // The pick request is taken from the shadow so that its intent can be answered below with
        // receiveResult.
        ShadowActivity.IntentForResult album = shadowOf(aml).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picture = new File(context.getFilesDir(), "IMG_0042.jpg");
        // A real 40x40 JPEG is written so the path the album answers points at a readable image
        // file.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Album.path = picture.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, Album receives the content resolver's queries for
        // the picked Uri; the trailing 42 is never read.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        // RESULT_OK with the picked Uri as data is delivered to the activity as the answer to the
        // album request.
        shadowOf(aml).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The form shows the last segment of the path Album answered.
        assertEquals("IMG_0042.jpg", text(aml, R.id.tvFileName));
        tap(aml, R.id.btnConfirm);

        waitFor(aml::isFinishing);
        Map<String, Object> sent = backend.transfers.afterSale(user, seq, "aml");
        assertEquals("Family support", sent.get("purpose"));
        assertEquals("Nurse", sent.get("job"));
        assertEquals("Salary", sent.get("source_of_funding"));
        assertEquals("12 Mapo-daero, Seoul", sent.get("home_address"));
        assertEquals("payslip", sent.get("memo"));
        // One picture was attached, so the backend counts one file.
        assertEquals(1, sent.get("files"));
    }
}
