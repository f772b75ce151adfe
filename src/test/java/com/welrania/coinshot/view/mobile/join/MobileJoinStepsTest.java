/*
 * Walks the mobile sign-up screen by screen against the line record in the backend, checking after
 * each step what was stored and which step it reached. takePhoto, pick and draw stand in for
 * camera, spinner and signature input the screens need. One test runs a new-number sign-up from
 * PROFILE to PLAN, one checks the carrier rule of a port-in, and one runs from PLAN to READY.
 */
package com.welrania.coinshot.view.mobile.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.PhotoHelper;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity;
import com.welrania.coinshot.view.mobile.join.device.detail.MobileDeviceDetailActivity;
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstCompleteActivity;
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity;
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoActivity;
import com.welrania.coinshot.view.mobile.join.info.foreign.MobileJoinForeignRegisterActivity;
import com.welrania.coinshot.view.mobile.join.info.select.MobileJoinSelectCertificateActivity;
import com.welrania.coinshot.view.mobile.join.method.MobileJoinMethodActivity;
import com.welrania.coinshot.view.mobile.join.moveverify.MobileJoinMoveVerifyActivity;
import com.welrania.coinshot.view.mobile.join.newnum.MobileJoinNewNumberActivity;
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryActivity;
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity;
import com.welrania.coinshot.view.mobile.join.promotion.MobileJoinPromotionActivity;
import com.welrania.coinshot.view.mobile.join.sign.MobileJoinSignActivity;
import com.welrania.coinshot.view.register.second.upload.camera.RegisterSecondUploadCameraActivity;

import standin.BackendMvno.Line;

/**
 * N64: the sign-up's steps, each screen opened by the previous one from the step the server returns:
 * profile, ID card, promotion, device, method, new number (or port-in), up to the plan list; then
 * plan, confirmation (with a changed ID card), signature and delivery, up to READY.
 */
public class MobileJoinStepsTest extends ScreenTest {

    /** The camera screen the app opens gives back a saved photo, as RegisterSecondUploadCameraActivity does. */
    private void takePhoto(Activity screen, int pickView, String name) throws Exception {
        // The pick view opens a dialog; performClick on its camera option returns true only if a
        // listener handled it, and that starts the camera screen.
        tap(screen, pickView);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick());
        Intent camera = started(RegisterSecondUploadCameraActivity.class);
        File photo = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 40 JPEG written to the cache directory is the photo; its path goes into
            // PhotoHelper.currentPhotoPath before the result is delivered, so the screen can find
            // the file when it handles RESULT_OK.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoHelper.currentPhotoPath = photo.getAbsolutePath();
        // Delivers RESULT_OK to the screen as the answer to the camera intent it started.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** The user touches the spinner (the screens take only a touched choice) and picks a row. */
    private void pick(Spinner spinner, int position) {
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN marks the spinner as touched; setSelection with no animation then picks
        // the row, and idling the looper lets the selection callback run.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.setSelection(position, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signUpWalksFromTheProfileToThePlans() throws Exception {
        messages();
        Line line = backend.mvno.line(user);
        // A new-number sign-up starting at PROFILE; each Next below moves line.step on.
        line.type = "NEW";
        line.step = "PROFILE";

        Activity profile = open(MobileJoinBasicInfoActivity.class, new Intent());
        // The profile shows the user's phone; Next stores email and phone on the line and moves it
        // to IDCARD.
        waitText(profile, R.id.tvPhone, "01012345678");
        tap(profile, R.id.btnNext);
        Activity idcard = next(MobileJoinForeignRegisterActivity.class);
        assertEquals("IDCARD", line.step);
        assertEquals(user.email, line.email);
        assertEquals("01012345678", line.phone);

        // Both sides must be photographed before Next; the line then records idFront and idBack
        // and the ID number.
        takePhoto(idcard, R.id.pickup_front_image, "front");
        takePhoto(idcard, R.id.pickup_back_image, "back");
        ((EditText) idcard.findViewById(R.id.etNumber)).setText("123456-7890123");
        tap(idcard, R.id.btnNext);
        Activity promotion = next(MobileJoinPromotionActivity.class);
        assertTrue(line.idFront && line.idBack);
        assertEquals("123456-7890123", line.idcard.get("id_number"));

        tap(promotion, R.id.btn_next);
        Activity devices = next(MobileJoinDeviceActivity.class);
        assertEquals("DEVICE", line.step);

        // The device list loads later; its single row must be there before the tabs are tapped.
        waitFor(() -> {
            RecyclerView list = devices.findViewById(R.id.rvNewDevices);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        // each tab opens its own page
        tap(devices, R.id.llUsed);
        // The used tab shows page 1 and the new tab page 0 of the ViewPager.
        assertEquals(1, ((ViewPager) devices.findViewById(R.id.vpList)).getCurrentItem());
        tap(devices, R.id.llNew);
        assertEquals(0, ((ViewPager) devices.findViewById(R.id.vpList)).getCurrentItem());
        assertTrue(row(devices.findViewById(R.id.rvNewDevices), 0).findViewById(R.id.layoutItem).performClick());
        Activity device = next(MobileDeviceDetailActivity.class);
        waitText(device, R.id.tvPrice, "~KRW");
        // Lets pending work finish before the plan spinner is touched.
        settle();
        // Row 2 of the plan spinner is the plan priced 33,000 KRW, stored as planSeq 2 once Join
        // is tapped.
        pick(device.findViewById(R.id.spPlan), 2);
        waitText(device, R.id.tvPrice, "33,000 KRW");
        tap(device, R.id.clJoin);
        Activity method = next(MobileJoinMethodActivity.class);
        settle(); // the screen's own step check answers before the user picks
        assertEquals(Long.valueOf(21L), line.deviceSeq);
        assertEquals(Long.valueOf(2L), line.planSeq);

        // For a NEW line, USIM with phone leads to the new-number screen and stores usim_phone as
        // the method.
        tap(method, R.id.layoutUsimPhone);
        Activity number = next(MobileJoinNewNumberActivity.class);
        assertEquals("usim_phone", line.method);

        // A random number with promo code FRIEND1; Next sets a primary number, the promotion and
        // the PLAN step.
        tap(number, R.id.layoutRandom);
        ((EditText) number.findViewById(R.id.etPromo)).setText("FRIEND1");
        tap(number, R.id.btnNext);
        started(MobilePlanListActivity.class);
        assertEquals("PLAN", line.step);
        assertNotNull(line.primary);
        assertEquals("FRIEND1", line.promotion);
    }

    @Test
    public void portInNeedsTheCarrier() throws Exception {
        messages("message.validation.fillEverything");
        Line line = backend.mvno.line(user);
        line.type = "MOVE";
        // A MOVE line at METHOD: the same method choice now opens the port-in verification screen.
        line.step = "METHOD";

        Activity method = open(MobileJoinMethodActivity.class, new Intent());
        settle();
        tap(method, R.id.layoutUsimPhone);
        Activity move = next(MobileJoinMoveVerifyActivity.class);
        Spinner carriers = move.findViewById(R.id.spinnerCompany);
        // Four carriers must be loaded before the form is filled.
        waitFor(() -> carriers.getAdapter() != null && carriers.getAdapter().getCount() == 4);
        settle();
        ((EditText) move.findViewById(R.id.etNumber)).setText("01098765432");
        ((EditText) move.findViewById(R.id.etBirth)).setText("1990/05/17");
        ((EditText) move.findViewById(R.id.etUsim)).setText("8982300000000001");
        // With every field but the carrier filled, Next only shows the fill-everything toast and
        // the step stays MOVE.
        tap(move, R.id.btnNext);
        waitToast("message.validation.fillEverything");
        assertEquals("MOVE", line.step);

        // Row 2 is the KT carrier; with it chosen, Next reaches the plan list and the ported
        // number becomes the primary.
        pick(carriers, 2);
        tap(move, R.id.btnNext);
        started(MobilePlanListActivity.class);
        assertEquals("KT", line.move.get("provider"));
        assertEquals("01098765432", line.primary);
    }

    @Test
    public void signUpWalksFromThePlanToThePickup() throws Exception {
        messages("mvno.signup.sign.required");
        Line line = backend.mvno.line(user);
        line.type = "NEW";
        line.step = "PLAN";

        Activity plans = open(MobilePlanListActivity.class, new Intent());
        RecyclerView list = plans.findViewById(R.id.rvPlanList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Row 1 is Data 10GB, stored as planSeq 2, and choosing it moves the line to SIGN.
        assertTrue(row(list, 1).findViewById(R.id.clNext).performClick());
        Activity confirm = next(MobileJoinApplicationConfirm1Activity.class);
        waitText(confirm, R.id.tvPlan, "Data 10GB");
        assertEquals("SIGN", line.step);
        assertEquals(Long.valueOf(2L), line.planSeq);

        // Changing the ID card goes through the select and ID card screens back to a new confirm
        // screen; the step stays SIGN.
        tap(confirm, R.id.layoutCertificateChange);
        Activity select = next(MobileJoinSelectCertificateActivity.class);
        tap(select, R.id.layoutForeign);
        Activity idcard = next(MobileJoinForeignRegisterActivity.class);
        takePhoto(idcard, R.id.pickup_front_image, "front");
        takePhoto(idcard, R.id.pickup_back_image, "back");
        ((EditText) idcard.findViewById(R.id.etNumber)).setText("987654-3210987");
        tap(idcard, R.id.btnNext);
        confirm = next(MobileJoinApplicationConfirm1Activity.class);
        waitText(confirm, R.id.tvCertificateNumber, "987654-3210987");
        assertEquals("SIGN", line.step);
        assertTrue(line.idFront && line.idBack);

        tap(confirm, R.id.btnNext);
        Activity sign = next(MobileJoinSignActivity.class);
        // Registering an untouched pad only shows the required toast and leaves the line unsigned.
        tap(sign, R.id.btn_register);
        waitToast("mvno.signup.sign.required");
        assertEquals("SIGN", line.step);
        assertFalse(line.signed);

        View pad = sign.findViewById(R.id.signing_pad);
        draw(pad);
        // A drawn and then cleared pad counts as empty, so register stores nothing.
        tap(sign, R.id.btn_clear);
        tap(sign, R.id.btn_register);
        settle();
        assertFalse(line.signed);
        // Drawing again and registering records the signature and moves the line to PICKUP.
        draw(pad);
        tap(sign, R.id.btn_register);
        Activity delivery = next(MobileJoinDeliveryActivity.class);
        assertEquals("PICKUP", line.step);
        assertTrue(line.signed);

        ((EditText) delivery.findViewById(R.id.et01)).setText("12 Itaewon-ro");
        ((EditText) delivery.findViewById(R.id.et02)).setText("Apt 3");
        ((EditText) delivery.findViewById(R.id.et03)).setText("Ana Reyes");
        ((EditText) delivery.findViewById(R.id.et04)).setText("01012345678");
        // Next joins the two address fields with a space into addr1, stores receiver and phone,
        // and sets READY.
        tap(delivery, R.id.btnNext);
        started(MobileJoinFirstCompleteActivity.class);
        assertEquals("READY", line.step);
        assertEquals("Ana Reyes", line.pickup.get("receiver"));
        assertEquals("01012345678", line.pickup.get("phone"));
        assertEquals("12 Itaewon-ro Apt 3", line.pickup.get("addr1"));
    }

    /**
     * One stroke of four events, 30 ms apart, sent straight to the pad: down at (40, 60), moves to
     * (120, 160) and (220, 260), up at (260, 300).
     */
    private static void draw(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 120, 160, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_MOVE, 220, 260, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 260, 300, 0));
    }
}
