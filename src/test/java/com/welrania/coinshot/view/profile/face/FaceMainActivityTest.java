/*
 * Registers and then deletes face login against the backend user. Registering goes through the PIN
 * pad and the three guide pages to the camera screen. Deleting goes through the PIN pad again and
 * ends in the result dialog, with the user's stored face cleared. A second test checks that
 * deleting with no registered face only shows a toast.
 */
package com.welrania.coinshot.view.profile.face;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.face.pin.FacePinActivity;
import com.welrania.coinshot.view.profile.face.register.camera.FaceCameraActivity;
import com.welrania.coinshot.view.profile.face.register.guide.FaceRegisterActivity;

/** Face login is registered after the PIN check and the 3-page guide, and deleted after the PIN check. */
public class FaceMainActivityTest extends ScreenTest {
    /**
     * Indexed by digit value, so KEYS[0] is the zero key and KEYS[9] the nine key.
     */
    private static final int[] KEYS = {R.id.zeroText, R.id.oneText, R.id.twoText, R.id.threeText, R.id.fourText, R.id.fiveText,
            R.id.sixText, R.id.sevenText, R.id.eightText, R.id.nineText};

    private void pin(Activity pad, String digits) {
        // digit − '0' turns the character into its index, for example '6' − '0' = 6. A non-digit
        // character would index outside the array.
        for (char digit : digits.toCharArray()) tap(pad, KEYS[digit - '0']);
    }

    @Test
    public void registerThenDeleteFaceLogin() throws Exception {
        user.pin = "654321";
        // The camera permission is granted so the guide can start the camera screen.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        navigate("FACE_MAIN", null);
        FaceMainActivity face = next(FaceMainActivity.class);

        tap(face, R.id.constraintLayout_register);
        pin(next(FacePinActivity.class), "654321");
        FaceRegisterActivity guide = next(FaceRegisterActivity.class);
        // One tap on Next per guide page. The third tap leaves the guide.
        for (int page = 0; page < 3; page++) tap(guide, R.id.btnNext);
        started(FaceCameraActivity.class);

        user.faceImage = "registered-face"; // what the camera screen's postFace leaves on the server
        tap(face, R.id.constraintLayout_delete);
        pin(next(FacePinActivity.class), "654321");
        // Waits for the face result dialog, which only opens once the delete call has been made.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaceResultDialog);
        assertNull(user.faceImage);
    }

    @Test
    public void deletingAnUnregisteredFaceIsRefused() throws Exception {
        user.pin = "654321";
        // With no face image on the user, delete is refused at once, without asking for the PIN.
        messages("facelogin.message.NotRegister");
        FaceMainActivity face = open(FaceMainActivity.class, new android.content.Intent());
        tap(face, R.id.constraintLayout_delete);
        waitToast("facelogin.message.NotRegister");
    }
}
