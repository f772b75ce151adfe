/*
 * Runs the in-app security module end to end inside Robolectric. `showSplash` starts
 * `IxSecureManagerService` with a list of commands, and the test drives that service itself. It
 * then follows the activities it launches: first the alert, then the scan result list, then the
 * uninstall request for the one fake package installed. A second test sends the boot broadcast and
 * checks the repeating alarm it schedules. Static singletons are nulled before each test so that
 * no scan log, pattern database or version leaks between tests.
 */
package com.belnelor.security.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import app.guard.db.PatternDatabase;
import app.scan.update.Prefs;
import app.scanlog.LogStore;
import app.update.UpdateManager;
import com.belnelor.security.inapp.ui.AlertDialogActivity;
import com.belnelor.security.inapp.ui.ScanResultActivity;
import standin.PatternUpdateServer;

/** The module as the app starts it: showSplash → service (update, then scan) → notification, alert, result list, uninstall; and the boot broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() throws Exception {
        // `Prefs` holds its cache in a field named `prefs`, while every other class listed uses
        // `instance`.
        for (Class<?> c : new Class<?>[]{LogStore.class, PatternDatabase.class, InAppManager.class, UpdateManager.class, Prefs.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == Prefs.class ? "prefs" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls for up to 30 seconds for an activity of the given class. Intents for other screens are
     * taken off the queue and dropped. Between polls it sleeps and advances the main looper by 50
     * ms so that work done on other threads can post its results back.
     */
    private Intent started(Class<?> screen) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            Intent i;
            while ((i = shadowOf((Application) context).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("not started: " + screen.getName());
    }

    @Test
    public void splashUpdatesThePatternsScansAndLeadsToTheUninstallOfTheFoundApp() throws Exception {
        PatternUpdateServer updates = PatternUpdateServer.start();
        // The bundled `mobptn.db` asset is copied to the cache and published as version 1. The
        // test later checks that `Prefs` reports version 1, meaning the update ran.
        File shipped = new File(context.getCacheDir(), "published.db");
        try (InputStream in = context.getAssets().open("mobptn.db")) {
            Files.copy(in, shipped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        updates.publish(1, shipped.toPath());
        // A fake installed package with a source path and a 96×96 icon. The result list must show
        // exactly this app, and clicking it must ask to delete `com.example.fakebank`.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fakebank";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/com.example.fakebank/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(info.packageName,
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));

        assertTrue(InAppManager.getInstance().showSplash(context));
        Intent command;
        // Skips any other started services until the intent for `IxSecureManagerService` appears.
        do {
            command = shadowOf((Application) context).getNextStartedService();
        } while (!command.getComponent().getClassName().equals(IxSecureManagerService.class.getName()));
        // The command list must hold exactly these two codes, in this order.
        assertEquals(Arrays.asList(145, 146), command.getIntegerArrayListExtra("cmdList"));
        // Under Robolectric, `startService` only records the intent, so the test creates the
        // service and delivers the start command itself.
        Robolectric.buildService(IxSecureManagerService.class, command).create().startCommand(0, 1);

        // By the time the alert activity is started, the update has stored version 1 and exactly
        // one notification has been posted.
        Intent alert = started(AlertDialogActivity.class);
        assertEquals(1, Prefs.getMalwareDbUpdateVer(context));
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Shows the alert activity and clicks its dialog's positive button, which must lead on to
        // `ScanResultActivity`.
        Robolectric.buildActivity(AlertDialogActivity.class, alert).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, started(ScanResultActivity.class)).setup().get();
        ListView list = result.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 must start an `ACTION_DELETE` intent whose data is the `package:` URI of
        // the found app.
        list.performItemClick(null, 0, 0);
        Intent uninstall = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.fakebank", uninstall.getDataString());
    }

    @Test
    public void bootBroadcastSchedulesTheSixHourCheck() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receivers registered for it.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 21600000 ms is 6 × 60 × 60 × 1000, which is six hours.
        assertEquals(21600000L, alarm.getIntervalMs());
        // The alarm's `PendingIntent` must carry command 148. A `-1` here means the extra is
        // missing.
        assertEquals(148, shadowOf(alarm.operation).getSavedIntent().getIntExtra("command", -1));
    }
}
