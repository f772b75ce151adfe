package com.welrania.coinshot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog;
import com.welrania.coinshot.dialog.AutoDebitPinDialog;
import com.welrania.coinshot.dialog.UserRecheckDialog;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.conditions.ConditionsActivity;
import com.welrania.coinshot.view.profile.pin.PinSettingAwaitingActivity;
import com.welrania.coinshot.view.profile.pin.PinSettingUploadActivity;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;
import com.welrania.coinshot.view.register.first.RegisterFirstActivity;
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity;
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity;
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity;

/** The gatekeeper RegisterCheck: routes by sign-up status and step, by the server's violations, PIN state and re-check. */
public class RegisterCheckTest extends ScreenTest {

    /**
     * Drains activities already started so that the next one read is the checker's. It also sets
     * up a `Main` page state, so that a later page name is the one the checker set.
     */
    private Activity host() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(context).getNextStartedActivity() != null) { }
        ReactPageState.Companion.createIntent(context, ReactPage.Main, new HashMap<>());
        return host;
    }

    /**
     * Waits until the checker finishes the host. A `ReactNativeActivity` target is reported as
     * `"RN "` plus the page name, for example `RN SignUp`. Any other target is reported by its
     * class name.
     */
    private String routeOf(String signupStatus, int step) throws Exception {
        user.signupStatus = signupStatus;
        user.step = step;
        Activity host = host();
        RegisterCheck.RegisterStatusChecker.checkUserStatus(service, host);
        waitFor(host::isFinishing);
        Intent started = shadowOf(context).getNextStartedActivity();
        return started.getComponent().getClassName().equals(com.welrania.coinshot.view.reactnative.ReactNativeActivity.class.getName())
                ? "RN " + ReactPageState.Companion.getPageName() : started.getComponent().getClassName();
    }

    @Test
    public void userIsRoutedBySignUpStatusAndStep() throws Exception {
        // A set status wins over the step, as in `awaiting_approval` leading to
        // `RegisterCompleteActivity`. With no status, steps 1, 2 and 3 lead to three different
        // places.
        assertEquals(EmailVerifyActivity.class.getName(), routeOf("awaiting_identification_email", 1));
        assertEquals(RegisterCompleteActivity.class.getName(), routeOf("awaiting_approval", 3));
        assertEquals(RegisterFirstActivity.class.getName(), routeOf(null, 1));
        assertEquals("RN SignUp", routeOf(null, 2));
        assertEquals(RegisterThirdSelectActivity.class.getName(), routeOf(null, 3));
    }

    @Test
    public void withoutTokenTheUserIsSentToRnLogin() throws Exception {
        // With the token cleared, the checker finishes the host at once and no wait is needed. The
        // next page is the React Native login.
        TokenManager.Companion.clearToken(context);
        Activity host = host();
        RegisterCheck.RegisterStatusChecker.checkUserStatus(service, host);
        assertTrue(host.isFinishing());
        assertEquals("Login", ReactPageState.Companion.getPageName());
    }

    @Test
    public void signedUpUserIsRoutedByTheDomesticViolations() throws Exception {
        Activity host = host();
        // For the `domestic` method, the signed-up demo user is sent to `ConditionsActivity`.
        RegisterCheck.RegisterStatusChecker.checkUserStatusForMethod(service, host, "domestic");
        next(ConditionsActivity.class);

        // An `autodebit` violation opens the `ManageAccount` page. A `password` violation shows
        // `AutoDebitPinDialog` instead.
        RegisterCheck.RegisterStatusChecker.handleViolationResponse(host, "{\"violations\":[{\"field_name\":\"autodebit\",\"code\":\"c\",\"message\":\"m\"}]}");
        assertEquals("ManageAccount", ReactPageState.Companion.getPageName());
        RegisterCheck.RegisterStatusChecker.handleViolationResponse(host, "{\"violations\":[{\"field_name\":\"password\",\"code\":\"c\",\"message\":\"m\"}]}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoDebitPinDialog);

        // an error page that is not JSON leaves the screen as it is
        Activity page = host();
        // A 502 response with an HTML body cannot be parsed as violations, so the page must not be
        // finished.
        RegisterCheck.RegisterStatusChecker.handleHttpError(page, new HttpException(Response.error(502, ResponseBody.create("<html>bad gateway</html>", null))));
        assertFalse(page.isFinishing());
    }

    @Test
    public void pinResetIsRoutedByItsMethodAndARecheckShowsItsDialog() throws Exception {
        // With the default reset method, the user is sent to the upload screen. `PROGRESSING`
        // leads to the awaiting screen, and `ARS` with a transaction id shows the password dialog.
        RegisterCheck.RegisterStatusChecker.checkPinReset(host(), service, "");
        next(PinSettingUploadActivity.class);
        user.pinResetMethod = "PROGRESSING";
        RegisterCheck.RegisterStatusChecker.checkPinReset(host(), service, "");
        next(PinSettingAwaitingActivity.class);
        user.pinResetMethod = "ARS";
        RegisterCheck.RegisterStatusChecker.checkPinReset(host(), service, "tid-1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AutoDebitPasswordDialog);

        // A pending `IDCARD` re-check must show `UserRecheckDialog`.
        user.recheckStatus = "IDCARD";
        RegisterCheck.RegisterStatusChecker.checkUserRecheck(service, host(), false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserRecheckDialog);
    }
}
