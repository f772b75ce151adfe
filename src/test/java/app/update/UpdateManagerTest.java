/*
 * Checks the pattern database update against a local update server. Each test publishes a SQLite
 * pattern file under a version number and runs one update check through `UpdateManager`. It then
 * reads back the callback's success flag and result code, the version stored in `Prefs`, and the
 * `diag` text of the installed `mobptn.db`. Singletons are cleared before every test so that no
 * installed version carries over between tests.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.guard.db.PatternDatabase;
import app.scan.update.Prefs;
import standin.PatternUpdateServer;

/** The pattern DB update from the update server stand-in, and the integrity check that refuses a bad DB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {
    /**
     * `dhash` of the row that `patternDb` adds when `withSentinel` is true. A published file
     * without this row is the one the refusal test expects to be rejected.
     */
    private static final String SENTINEL = "6a6f8db8d070a9ff890d7925adbd59b4a9626dac";
    private final Context context = RuntimeEnvironment.getApplication();
    private PatternUpdateServer updates;

    @Before
    public void setUp() throws Exception {
        // `UpdateManager` and `PatternDatabase` cache themselves in a static `instance` field.
        // Nulling it makes `getInstance` build a fresh object for this test rather than reuse one
        // bound to an earlier test's state.
        for (Class<?> c : new Class<?>[]{UpdateManager.class, PatternDatabase.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // `Prefs` keeps its preferences in a static field named `prefs`. Clearing it makes the
        // stored DB version be read again from this test's storage.
        java.lang.reflect.Field prefs = Prefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        updates = PatternUpdateServer.start();
    }

    /**
     * Builds a pattern file with the `malpattern` table. The row keyed `00ff` carries `diag`,
     * which tells the installed copy of one published file from another.
     */
    private File patternDb(String name, boolean withSentinel, String diag) {
        File file = new File(context.getCacheDir(), name);
        // Deletes any file left under the same name so that `CREATE TABLE` runs on an empty
        // database. An existing table would make it fail.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE malpattern (_id INTEGER PRIMARY KEY, dhash TEXT, diag TEXT, type TEXT)");
        if (withSentinel) db.execSQL("INSERT INTO malpattern (dhash, diag, type) VALUES (?, 'check', '100')", new Object[]{SENTINEL});
        db.execSQL("INSERT INTO malpattern (dhash, diag, type) VALUES ('00ff', ?, '201')", new Object[]{diag});
        db.close();
        return file;
    }

    /**
     * Turns the asynchronous `checkForUpdate` into a blocking call. `result[0]` holds the success
     * flag and `result[1]` the `UpdateResult`, and the latch opens when the callback fires.
     */
    private Object[] update() throws Exception {
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        UpdateManager.getInstance(context).checkForUpdate((ok, code) -> {
            result[0] = ok;
            result[1] = code;
            done.countDown();
        });
        // Fails the test if the callback has not arrived within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result;
    }

    private String installedDiag() {
        // Reads the installed database straight from the app's database path in read-only mode. It
        // returns `null` if no `00ff` row exists.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mobptn.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT diag FROM malpattern WHERE dhash = '00ff'", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    @Test
    public void newerPatternDbIsDownloadedAndInstalled() throws Exception {
        updates.publish(7, patternDb("v7.db", true, "Trojan/Test.V7").toPath());

        Object[] result = update();

        // The result code is the assertion message, so a failed update reports why it failed.
        assertEquals(String.valueOf(result[1]), true, result[0]);
        assertEquals(UpdateManager.UpdateResult.UPDATE_IS_SUCCEEDED, result[1]);
        assertEquals(7, Prefs.getMalwareDbUpdateVer(context));
        assertEquals("Trojan/Test.V7", installedDiag());
    }

    @Test
    public void dbWithoutIntegrityRowIsRefusedAndBackupRestored() throws Exception {
        updates.publish(7, patternDb("v7.db", true, "Trojan/Test.V7").toPath());
        assertEquals(true, update()[0]);

        // Version 8 is newer but lacks the sentinel row. The update must fail, the stored version
        // must stay 7, and the `V7` text must still be readable from the installed file.
        updates.publish(8, patternDb("v8.db", false, "Trojan/Test.V8").toPath());
        Object[] result = update();

        assertFalse((Boolean) result[0]);
        assertEquals(7, Prefs.getMalwareDbUpdateVer(context));
        assertEquals("Trojan/Test.V7", installedDiag());
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        updates.publish(7, patternDb("v7.db", true, "Trojan/Test.V7").toPath());
        update();

        // The second check finds version 7 both installed and published. It reports `false` with
        // `ALL_IS_UP_TO_DATE` rather than `true`.
        Object[] result = update();

        assertFalse((Boolean) result[0]);
        assertEquals(UpdateManager.UpdateResult.ALL_IS_UP_TO_DATE, result[1]);
    }
}
