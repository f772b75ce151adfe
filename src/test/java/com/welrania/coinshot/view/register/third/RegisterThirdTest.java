/*
 * Drives step three of registration from the method choice, through the face option and the upload
 * screen, to its camera and back, then checks the backend user. uploadSelfie grants the camera
 * permission, opens the upload dialog and picks its camera entry. takeSelfie then opens the camera
 * screen itself from the intent the upload screen started. It feeds that screen's JPEG callback by
 * reflection and passes the camera's result back to the upload screen with receiveResult. The test
 * ends on the completion page, with the user marked as having uploaded a selfie and awaiting
 * approval.
 */
package com.welrania.coinshot.view.register.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.dialog.ThirdUploadDialog;
import com.welrania.coinshot.util.PhotoHelper;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity;
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity;
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity;
import com.welrania.coinshot.view.register.third.upload.camera.RegisterThirdUploadCameraActivity;

/** The verification method (step 3), then a selfie from the camera uploaded to the awaiting-approval page. */
public class RegisterThirdTest extends ScreenTest {

    /**
     * The selfie camera, opened as the upload screen starts it. The test is the camera (Robolectric's gives empty
     * pictures): it hands the screen a JPEG as takePicture's JPEG callback does; the register button saves it and
     * answers the upload screen.
     */
    private void takeSelfie(Activity upload) throws Exception {
        // The camera screen must have been started for a result from the upload screen; its intent
        // is used both to open it and to route its result back.
        ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(RegisterThirdUploadCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered with ShadowCamera under the CAMERA_FACING_FRONT
        // index before the camera screen is created.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        RegisterThirdUploadCameraActivity camera = open(RegisterThirdUploadCameraActivity.class, started.intent);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // The fake holder creates no surface on its own, so each registered callback is told
        // surfaceCreated, as a real surface would do.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        tap(camera, R.id.btnCapture);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 960 x 1280 bitmap compressed at quality 90 gives real JPEG bytes, which go to
        // the private jpegCallback together with the screen's own mCamera.
        Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((Camera.PictureCallback) field("jpegCallback").get(camera)).onPictureTaken(jpeg.toByteArray(), (Camera) field("mCamera").get(camera));
        tap(camera, R.id.btnRegister);

        // The register tap must have finished the camera screen, so its result code and intent are
        // set by the time they are read below.
        assertTrue(camera.isFinishing());
        // The camera's result goes to the upload screen under the original request intent.
        shadowOf(upload).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The upload screen shows the file name that PhotoHelper now holds.
        assertEquals(PhotoHelper.Companion.getPhotoFileName(), text(upload, R.id.tvFileName));
    }

    /**
     * Looks up a private field of RegisterThirdUploadCameraActivity by name and opens it to
     * reflection; an unknown name throws NoSuchFieldException.
     */
    private static Field field(String name) throws Exception {
        Field field = RegisterThirdUploadCameraActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Expects the upload screen to be in front with no selfie yet; it ends by tapping next once
     * the camera's result is in.
     */
    private void uploadSelfie(Activity upload) throws Exception {
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        upload.findViewById(R.id.btnFile).performClick();
        // The upload dialog is polled for, not assumed, because it may not be the latest dialog
        // right after the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThirdUploadDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();
        takeSelfie(upload);
        // Next is tapped only after takeSelfie has delivered the camera result and the file name
        // is shown.
        upload.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void selfieMethodUploadsThePictureAndAwaitsApproval() throws Exception {
        // The backend user is put at step three before the selection screen opens.
        user.step = 3;
        RegisterThirdSelectActivity select = open(RegisterThirdSelectActivity.class, new Intent());
        // With no method chosen, next starts the bank account verification screen, which started
        // asserts.
        tap(select, R.id.btnNext);
        started(VerifyBankAccountActivity.class);
        // Choosing the face option first makes the same next button lead to the upload screen.
        tap(select, R.id.clFace);
        tap(select, R.id.btnNext);

        uploadSelfie(next(RegisterThirdUploadActivity.class));

        // The completion page follows the upload, and the backend user then shows both the selfie
        // flag and the awaiting_approval status.
        next(RegisterCompleteActivity.class);
        assertTrue(user.selfieUploaded);
        assertEquals("awaiting_approval", user.signupStatus);
    }
}
