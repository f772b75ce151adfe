/*
 * Covers the two ways a forgotten PIN is reset from the local password pad's Forgot link. In the
 * selfie path, the test lets the pad hand off to the upload screen, fakes the camera screen's
 * result with a real JPEG file, and submits it. It then checks that the stored PIN is cleared and
 * that a later Forgot tap goes straight to the awaiting screen. In the ARS path, the user's
 * pinResetMethod makes Forgot show a confirmation dialog whose OK clears the PIN and offers the
 * new-PIN dialog.
 */
package com.welrania.coinshot.view.profile.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.dialog.AutoDebitPinDialog;
import com.welrania.coinshot.util.PhotoHelper;
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.password.LocalPasswordActivity;
import com.welrania.coinshot.view.register.third.upload.camera.RegisterThirdUploadCameraActivity;

/** A forgotten PIN is reset by a selfie (then awaiting review), or by ARS where the server says so. */
public class PinSettingUploadActivityTest extends ScreenTest {

    @Test
    public void resetAForgottenPinBySelfie() throws Exception {
        user.pin = "654321";
        // Camera permission is granted before the flow starts, so choosing the camera option goes
        // on to start the camera screen.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        LocalPasswordActivity pad = open(LocalPasswordActivity.class, new Intent().putExtra("key", "none"));
        tap(pad, R.id.tvForgot);

        PinSettingUploadActivity upload = next(PinSettingUploadActivity.class);
        tap(upload, R.id.clFile);
        // The file-source dialog is the latest one shown, and its camera option starts
        // RegisterThirdUploadCameraActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();
        Intent camera = started(RegisterThirdUploadCameraActivity.class);
        // A real 40x40 JPEG at quality 90 is written so the upload has an actual image file to
        // read.
        File selfie = new File(context.getFilesDir(), "selfie.jpeg"); // what the camera screen leaves behind
        try (FileOutputStream out = new FileOutputStream(selfie)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload screen is pointed at the file through PhotoHelper's static path and name,
        // which is why tvFileName later reads "selfie.jpeg".
        PhotoHelper.currentPhotoPath = selfie.getAbsolutePath();
        PhotoHelper.photoFileName = "selfie.jpeg";
        // A RESULT_OK is delivered for the camera intent with no data; the photo is found through
        // the static fields set above.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("selfie.jpeg", text(upload, R.id.tvFileName));
        tap(upload, R.id.btnNext);

        next(PinSettingAwaitingActivity.class);
        // Submitting the selfie removes the stored PIN.
        assertNull(user.pin);
        // With the reset pending, a second Forgot tap on the same pad opens the awaiting screen
        // directly.
        tap(pad, R.id.tvForgot);
        started(PinSettingAwaitingActivity.class);
    }

    @Test
    public void resetByArsDeletesThePinAndOffersANewOne() throws Exception {
        user.pin = "654321";
        // With pinResetMethod set to "ARS", Forgot shows an AutoDebitPasswordDialog instead of the
        // selfie upload.
        user.pinResetMethod = "ARS";
        LocalPasswordActivity pad = open(LocalPasswordActivity.class, new Intent().putExtra("key", "none"));
        tap(pad, R.id.tvForgot);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoDebitPasswordDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        // Confirming deletes the PIN and then offers the new-PIN dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoDebitPinDialog);
        assertNull(user.pin);
    }
}
