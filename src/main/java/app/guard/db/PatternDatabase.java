/*
 * Keeps one process-wide handle to the SQLite pattern store mobptn.db, whose malpattern rows map a
 * dhash to a diag. While updates are enabled, each new DatabaseHelper copies a staged
 * files/updateptn.db into place. closeDatabase drops the helper, so any close-then-open cycle may
 * swap in the staged file. hasPattern accepts a store only if one known row is present, and
 * restoreBackup and copyFromAssets rely on it to keep, promote or replace files. Lookups expect
 * openReadable to have run and return null on any failure.
 */
package app.guard.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PatternDatabase {
    /**
     * Built from the first Context passed to getInstance; later contexts are ignored.
     */
    private static PatternDatabase instance;
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    private Context context;

    private PatternDatabase(Context ctx) {
        context = ctx;
        if (helper == null) {
            helper = new DatabaseHelper(ctx);
        }
    }

    public static PatternDatabase getInstance(final Context context) {
        if (instance == null) instance = new PatternDatabase(context);
        return instance;
    }

    public static boolean isEnabled(final Context context) {
        return Prefs.isMalwareDbUpdateSuccess(context);
    }

    /**
     * Copies the recorded update version into the current database version unless it is -1, then
     * marks the update status pending.
     */
    public static void resetPreferences(final Context context) {
        final int latestDbVersion = Prefs.getMalwareDbUpdateVer(context);
        if(latestDbVersion != -1) {
            Prefs.setMalwareDbVersion(context, latestDbVersion);
        }
        Prefs.setUpdateStatusPending(context);
    }

    /**
     * Closes only when updates are enabled and an instance already exists, so it never constructs
     * one.
     */
    public static void releaseIfEnabled(final Context context) {
        if(!isEnabled(context)) return;
        if(instance != null) {
            getInstance(context).closeDatabase();
        }
    }

    private boolean hasPattern() {
        // Closing first also nulls the helper, so openReadable below builds a fresh
        // DatabaseHelper, which may copy the staged update over the file before it is checked.
        closeDatabase();
        final File database = context.getDatabasePath("mobptn.db");
        if (database != null && database.exists()) {
            openReadable();
            try {
                // A failure is ignored, for example when the table is missing or dhash values
                // repeat; the probe below still runs.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx ON malpattern(dhash asc)");
            } catch (Exception ignored) {
            }
            String diag = null;
            try {
                // A fixed key expected in every valid store: the store passes only if this row has
                // a diag. The database stays open on return.
                String[] where = {"6a6f8db8d070a9ff890d7925adbd59b4a9626dac"};
                Cursor firstCursor = db.rawQuery("SELECT diag FROM malpattern WHERE dhash = ?", where);
                if (firstCursor != null) {
                    if (firstCursor.moveToFirst()) {
                        diag = firstCursor.getString(0);
                    }
                    firstCursor.close();
                }
            }
            catch (Exception e) { return false; }
            return diag != null;
        }
        return false;
    }

    /**
     * Like getDiagnosis but limited to rows of type 201. Returns column 1, diag, of the first
     * match, or null when nothing matches, the database was never opened, or the query throws.
     */
    public final String getDiagnosisForType(String str) {
        String str2 = null;
        String[] strArr = {str, "201"};
        try {
            Cursor rawQuery = this.db.rawQuery("SELECT _id, diag FROM malpattern WHERE dhash = ? AND type = ?", strArr);
            if (rawQuery != null) {
                if (rawQuery.moveToFirst()) {
                    str2 = rawQuery.getString(1);
                }
                rawQuery.close();
            }
        } catch (Exception ignored) {
        }
        return str2;
    }

    public final boolean isOpen() {
        if (this.db == null) {
            return false;
        }
        return this.db.isOpen();
    }

    /**
     * If the current store fails the probe, the files-dir backup is copied over it and probed
     * again. Any failure there clears the have-file flag, marks the status pending, deletes the
     * staged and backup files, and returns false. If the store passes, the staged update is
     * renamed to become the new backup and targetVersion is saved. A failed rename only marks
     * pending and deletes the staged file.
     */
    public final boolean restoreBackup(final int targetVersion) {
        if (!hasPattern()) {
            try {
                final File backupFile = new File(context.getFilesDir(), "mobptn_backup.db");
                File srcFile = context.getDatabasePath("mobptn.db");
                if(!backupFile.exists()) {
                    throw new IOException("TAG__>>>>>>>>>>>>>>>> copyToBackDatabase() not Exists backUpDatabase");
                }
                if (srcFile.exists()) {
                    context.deleteDatabase("mobptn.db");
                }
                UpdateUtil.copyFile(backupFile, srcFile);
                if (!hasPattern()) {
                    throw new IOException("TAG__>>>>>>>>>>>>>>>> copyToBackDatabase() BackUp Database Verification failure");
                }
                return true;
            } catch (IOException e) {
                Prefs.setHaveMalPatternDbFile(context, false);
                Prefs.setUpdateStatusPending(context);
                final File destFile = new File(context.getFilesDir(), "updateptn.db");
                File toBeDeleteFile = new File(context.getFilesDir(), "mobptn_backup.db");
                UpdateUtil.deleteIfExists(destFile);
                UpdateUtil.deleteIfExists(toBeDeleteFile);
                return false;
            }
        }
        final File backupFile = new File(context.getFilesDir(), "updateptn.db");
        File destFile = new File(context.getFilesDir(), "mobptn_backup.db");
        if (backupFile.renameTo(destFile)) {
            Prefs.setMalwareDbUpdateVer(context, targetVersion);
        } else {
            Prefs.setUpdateStatusPending(context);
            UpdateUtil.deleteIfExists(backupFile);
        }
        return true;
    }

    /**
     * Returns this for chaining. Open failures are swallowed and leave db null or closed, so
     * callers should check isOpen.
     */
    public final PatternDatabase openReadable() {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        if (db == null || !db.isOpen()) {
            try {
                db = helper.getReadableDatabase();
            } catch(Exception ignored) {

            }
        }
        return this;
    }

    /**
     * Matches dhash across every type; returns null on no row, no open database or a query error.
     */
    public final String getDiagnosis(String scanValue) {
        String str = null;
        String[] strArr = {scanValue};
        try {
            Cursor query = this.db.rawQuery("SELECT diag FROM malpattern WHERE dhash = ?", strArr);
            if (query != null) {
                if (query.moveToFirst()) {
                    str = query.getString(0);
                }
                query.close();
            }
        } catch (Exception ignored) {
        }
        return str;
    }

    public final void closeDatabase() {
        try {
            if (this.db != null && this.db.isOpen()) {
                this.db.close();
            }
            if (helper != null) {
                helper.close();
                // Dropping the helper makes the next openReadable rebuild it, which runs the
                // staged-update copy in its constructor again.
                helper = null;
            }
        } catch (Exception ignored) {
        }
    }

    public final boolean copyFromAssets() {
        try {
            final File database = context.getDatabasePath("mobptn.db");
            // Acts only when the database file already exists; otherwise nothing is copied and
            // false is returned.
            if (database.exists()) {
                context.deleteDatabase("mobptn.db");
                final InputStream localInputStream = context.getAssets().open("mobptn.db");
                final FileOutputStream localFileOutputStream = new FileOutputStream(database);
                final byte[] arrayOfByte = new byte[4096];
                int count;
                while ((count = localInputStream.read(arrayOfByte)) > 0) {
                    localFileOutputStream.write(arrayOfByte, 0, count);
                }
                localFileOutputStream.flush();
                localFileOutputStream.close();
                localInputStream.close();
                // Success means the asset copy passes the same known-row probe.
                return hasPattern();
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Schema version 5 with empty onCreate and onUpgrade, so tables come only from copied files,
     * never from code.
     */
    final static class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;

        DatabaseHelper(Context paramContext) {
            super(paramContext, "mobptn.db", null, 5);
            context = paramContext;
            if(!isEnabled(paramContext)) {
                return;
            }
            try {
                try {
                    final File source = new File(context.getFilesDir(), "updateptn.db");
                    final File destination = context.getDatabasePath("mobptn.db");
                    if(source.exists()) {
                        if(destination.exists()) {
                            context.deleteDatabase("mobptn.db");
                        }
                        UpdateUtil.copyFile(source, destination);
                        if(!Prefs.hasMalPatternDbFile(context)) {
                            Prefs.setHaveMalPatternDbFile(context, true);
                        }
                    }
                    // Runs even when no staged file exists, so every enabled construction resets
                    // the version preferences.
                    resetPreferences(context);
                }
                catch (IOException ignored) {
                    // Rethrown only to reach the outer catch, which swallows it; after a failed
                    // copy resetPreferences is skipped.
                    throw new IOException("copying database is failed");
                }
            }
            catch (IOException ignored) {

            }
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
