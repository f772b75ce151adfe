/*
 * Tests face login with the test playing the camera. Setup registers a front camera mounted at 270
 * degrees and fires the preview surface's created callbacks so the screen opens a camera. It then
 * keeps that camera object and clears the screen's field. takePicture feeds a blank JPEG of a
 * chosen size straight into the screen's JPEG callback. The backend's faceMatches hook stores each
 * uploaded Base64 image in sent, so tests can check both the RN Login page data and the image
 * sent. The @After hook restores a matcher that accepts any non-empty image.
 */
package com.welrania.coinshot.view.login.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** Face login from RN FACE_LOGIN: the front camera's picture, scaled and rotated, becomes a backend token for RN Login. */
public class FaceLoginActivityTest extends ScreenTest {
    private final AtomicReference<String> sent = new AtomicReference<>();
    private FaceLoginActivity screen;

    @Before
    public void openCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        user.faceImage = "registered-face";
        // Only a payload longer than 100 characters matches, and the hook records every payload it
        // is given.
        backend.accounts.faceMatches = (registered, given) -> { sent.set(given); return given.length() > 100; };
        screen = open(FaceLoginActivity.class, new Intent().putExtra("username", user.email));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // the test is the camera (Robolectric's gives empty pictures): it keeps the opened camera and takes the pictures
        camera = (Camera) field("camera").get(screen);
        field("camera").set(screen, null);
    }

    private Camera camera;

    /**
     * Reaches FaceLoginActivity's private members by name, so the names must match the declared
     * fields.
     */
    private Field field(String name) throws Exception {
        Field field = FaceLoginActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void anyFaceMatchesAgain() {
        backend.accounts.faceMatches = (registered, given) -> !given.isEmpty();
    }

    /** The camera hands the app a JPEG of that size, as takePicture's JPEG callback does. */
    private void takePicture(int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank bitmap is enough; the assertions depend only on its dimensions.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((Camera.PictureCallback) field("jpegPictureCallback").get(screen)).onPictureTaken(jpeg.toByteArray(), camera);
    }

    @Test
    public void pictureIsScaledRotatedAndLogsIntoRnLogin() throws Exception {
        takePicture(960, 1280);

        waitFor(() -> "Login".equals(ReactPageState.Companion.getPageName()) && ReactPageState.Companion.getPageData().containsKey("token"));
        assertNotNull(((Map<?, ?>) ReactPageState.Companion.getPageData().get("token")).get("access_token"));
        // The captured payload is Base64 text; decoding it recovers the JPEG the app uploaded.
        byte[] uploaded = Base64.decode(sent.get(), Base64.DEFAULT);
        Bitmap face = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // 960x1280 comes out as 720x540: the 270-degree rotation swaps the sides to 1280x960, and
        // each side is scaled by 0.5625 (1280 to 720, 960 to 540).
        assertEquals(720, face.getWidth());
        assertEquals(540, face.getHeight());
    }

    @Test
    public void unmatchedFaceShowsTheServerMessageAndTheSixthFailureOpensFaceLoginFail() throws Exception {
        backend.accounts.faceMatches = (registered, given) -> false;
        takePicture(960, 1280);
        // On the first failure the loading text shows the server's message key.
        waitText(screen, R.id.tvLoading, "face.message.notMatched");
        // Five more failures make six in all, and the sixth opens the fail screen.
        for (int i = 0; i < 5; i++) takePicture(960, 1280);
        next(FaceLoginFailActivity.class);
    }
}
