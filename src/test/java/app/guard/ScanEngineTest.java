/*
 * Drives the scan engine under Robolectric. Apps are installed into the shadow package manager,
 * and a scan runs until its listener reports done or cancel. The tests then check both the
 * listener's matches and what LogStore records. Before each test, reflection empties the cached
 * singletons so state from one test cannot leak into the next. Further tests cover a
 * package-removed broadcast and the splash refusal for a background-restricted app.
 */
package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.events.SystemEventReceiver;
import app.guard.db.PatternDatabase;
import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;
import app.scanlog.LogStore;
import com.belnelor.security.inapp.InAppException;
import com.belnelor.security.inapp.InAppManager;

/** The module's scan job: installed apps checked against the shipped pattern DB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The module keeps process-wide singletons; each test has a new app and data folder. */
    @Before
    public void resetSingletons() throws Exception {
        // Each of these classes must keep its cached object in a static field named instance.
        // Setting that field to null makes the next getInstance build a fresh object. If the field
        // were renamed, every test would fail with NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{LogStore.class, PatternDatabase.class, InAppManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Prefs caches its value under a field named prefs instead, so it is reset separately.
        java.lang.reflect.Field prefs = Prefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Each app gets a sourceDir under /data/app, in the same form as the path the log entry in
        // laterCleanScanClearsAnEarlierDetection uses.
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private List<String> scan() throws Exception {
        final List<String> found = new ArrayList<>();
        // The scan reports through callbacks, so the test waits on a one-count latch. Both onDone
        // and onCancel release it, which means a cancelled scan also ends the wait.
        final CountDownLatch done = new CountDownLatch(1);
        ScanEngine.initLocal(context);
        ScanEngine.getInstance().scan(new ScanListener() {
            public void onStart() {}
            public void onResult(ScanReport report) {
                // Only reports whose clean field equals 8192 are collected, each recorded as
                // target=diagnostic from its first entry.
                if (report.clean == 8192) {
                    UpdateUtil entry = (UpdateUtil) report.entries.get(0);
                    found.add(entry.target + "=" + entry.diagnostic);
                }
            }
            public void onDone() { done.countDown(); }
            public void onCancel() { done.countDown(); }
        }, 1282, null, false);
        // The test fails if neither done nor cancel arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return found;
    }

    @Test
    public void scanReportsAnInstalledAppWhosePackageHashIsInThePatternDb() throws Exception {
        install("com.example.fakebank");
        install("com.example.notes");

        List<String> found = scan();

        // Of the two installed apps, only fakebank is expected to match the pattern DB, and the
        // same hit must also be stored in LogStore.
        assertEquals(1, found.size());
        assertEquals("com.example.fakebank=Trojan/Android.FakeBank.A", found.get(0));
        assertTrue(LogStore.getInstance(context).hasMalware());
        assertEquals("com.example.fakebank", LogStore.getInstance(context).getMalwareList().get(0).getPackageName());
    }

    @Test
    public void cleanDeviceReportsNoThreat() throws Exception {
        install("com.example.notes");

        assertTrue(scan().isEmpty());
        assertFalse(LogStore.getInstance(context).hasMalware());
    }

    @Test
    public void laterCleanScanClearsAnEarlierDetection() throws Exception {
        install("com.example.notes");
        // flagged by an earlier scan, which the current pattern DB no longer confirms
        LogStore.getInstance(context).insertScanResult("com.example.notes", "/data/app/com.example.notes/base.apk", "Trojan/Android.Old.A", 1, 1);

        // A scan that finds nothing must also clear the earlier stored detection for that package.
        assertTrue(scan().isEmpty());
        assertFalse(LogStore.getInstance(context).hasMalware());
    }

    @Test
    public void removedPackageBroadcastClearsItsDetection() throws Exception {
        install("com.example.fakebank");
        scan();

        // The receiver is called directly with a package: URI naming the removed app, and that
        // should delete the app's stored detection.
        new SystemEventReceiver().onReceive(context,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.fakebank")));

        assertFalse(LogStore.getInstance(context).hasMalware());
    }

    @Test(expected = InAppException.class)
    public void backgroundRestrictedAppGetsInAppException() throws Exception {
        // Marks the app as background-restricted in the shadow ActivityManager; showSplash must
        // then throw InAppException.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setBackgroundRestricted(true);
        InAppManager.getInstance().showSplash(context);
    }
}
