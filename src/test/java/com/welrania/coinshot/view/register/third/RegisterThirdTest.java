package com.welrania.coinshot.view.register.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.dialog.ThirdUploadDialog;
import com.welrania.coinshot.util.PhotoHelper;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity;
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity;
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity;
import com.welrania.coinshot.view.register.third.upload.camera.RegisterThirdUploadCameraActivity;

/** Jobs B15-B16: the verification method (step 3), then a selfie from the camera uploaded to the awaiting-approval page. */
public class RegisterThirdTest extends ScreenTest {

    /** The selfie camera screen saves its JPEG where PhotoHelper points and answers RESULT_OK. */
    private void takeSelfie(Activity upload) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(RegisterThirdUploadCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = new File(upload.getExternalFilesDir(null), "selfie.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoHelper.Companion.setCurrentPhotoPath(photo.getAbsolutePath());
        PhotoHelper.Companion.setPhotoFileName(photo.getName());
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    private void uploadSelfie(Activity upload) throws Exception {
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        upload.findViewById(R.id.btnFile).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThirdUploadDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();
        takeSelfie(upload);
        upload.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void selfieMethodUploadsThePictureAndAwaitsApproval() throws Exception {
        user.step = 3;
        RegisterThirdSelectActivity select = open(RegisterThirdSelectActivity.class, new Intent());
        tap(select, R.id.btnNext);
        started(VerifyBankAccountActivity.class);
        tap(select, R.id.clFace);
        tap(select, R.id.btnNext);

        uploadSelfie(next(RegisterThirdUploadActivity.class));

        next(RegisterCompleteActivity.class);
        assertTrue(user.selfieUploaded);
        assertEquals("awaiting_approval", user.signupStatus);
    }
}
