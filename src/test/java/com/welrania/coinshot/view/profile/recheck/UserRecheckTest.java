/*
 * Checks identity re-verification in two steps: a dialog raised by the re-check status checker,
 * then RecheckNavigator picking a screen from the user's re-check status. The recheckDialog helper
 * builds a bare host activity and waits for the dialog. The host is kept in a field so later calls
 * to navigateByStatus can start screens from it. Each status is set on the backend user, and the
 * fetched re-check is passed to the navigator.
 */
package com.welrania.coinshot.view.profile.recheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.dialog.UserRecheckDialog;
import com.welrania.coinshot.util.RecheckNavigator;
import com.welrania.coinshot.util.RegisterCheck;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.recheck.step2.UserRecheckStep2SelectActivity;
import com.welrania.coinshot.view.reactnative.ReactPageState;
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity;
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity;

/** Identity re-verification: the re-check dialog, then the screen of the user's re-check status (RecheckNavigator). */
public class UserRecheckTest extends ScreenTest {

    /**
     * Set by recheckDialog and used as the context for navigateByStatus, so recheckDialog must run
     * first.
     */
    private Activity host;

    private Dialog recheckDialog() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the status check with false on the bare host; the dialog appears asynchronously,
        // hence the wait below.
        RegisterCheck.RegisterStatusChecker.checkUserRecheck(service, host, false);
        // The wait requires both the dialog type and isShowing, since the latest dialog may be an
        // earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserRecheckDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recheckOfTheIdTypeEndsAwaitingApproval() throws Exception {
        // A "STEP2" status makes the dialog's OK open the step-2 ID selection screen.
        user.recheckStatus = "STEP2";
        recheckDialog().findViewById(R.id.btnOk).performClick();

        UserRecheckStep2SelectActivity step2 = next(UserRecheckStep2SelectActivity.class);
        tap(step2, R.id.layoutSelfie);
        tap(step2, R.id.btnNext);

        // Submitting the selfie choice ends on RegisterCompleteActivity and moves the status to
        // "UPLOADED".
        next(RegisterCompleteActivity.class);
        assertEquals("UPLOADED", user.recheckStatus);
    }

    @Test
    public void laterKeepsTheRecheckAndEachStatusOpensItsScreen() throws Exception {
        user.recheckStatus = "IDCARD";
        user.idType = "ALIEN";
        Dialog dialog = recheckDialog();
        // Cancel, the "later" choice, only closes the dialog; the status is then fetched again
        // below and still drives navigation.
        dialog.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> !dialog.isShowing());

        // "IDCARD" opens the RN Recheck page, and the user's idType is passed in the page data as
        // "type".
        RecheckNavigator.Companion.navigateByStatus(host, service.getUserRecheck().blockingFirst());
        assertEquals("Recheck", ReactPageState.Companion.getPageName());
        assertEquals("ALIEN", ReactPageState.Companion.getPageData().get("type"));

        user.recheckStatus = "SELFIE";
        // Empties the started-activity queue, so the next read returns only what navigateByStatus
        // starts.
        while (shadowOf(context).getNextStartedActivity() != null) { }
        RecheckNavigator.Companion.navigateByStatus(host, service.getUserRecheck().blockingFirst());
        Intent selfie = shadowOf(context).getNextStartedActivity();
        assertEquals(RegisterThirdUploadActivity.class.getName(), selfie.getComponent().getClassName());
        // A "SELFIE" status opens the upload screen with isRecheck set to true.
        assertTrue(selfie.getBooleanExtra("isRecheck", false));

        user.recheckStatus = "VERIFICATION";
        RecheckNavigator.Companion.navigateByStatus(host, service.getUserRecheck().blockingFirst());
        assertEquals("ManageAccount", ReactPageState.Companion.getPageName());
    }
}
