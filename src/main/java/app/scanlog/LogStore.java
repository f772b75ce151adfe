/*
 * Stores scan outcomes in two SQLite tables through one shared helper. insertScanResult upserts
 * the row keyed by package, and insertMalwareLog appends a timestamped history row. All reads go
 * through query, which maps scan_result rows to MalwareRecord in package order. The insert and
 * read methods are synchronized on the single instance.
 */
package app.scanlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import sdk.core.common.util.MalwareRecord;

/**
 * The module's scan log (database "scanlog.db"): the latest result per package (scan_result; flag 1 while
 * the detection stands, 0 once cleared) and every detection as it happened (malware_log). The result list
 * and the "has malware" state read the standing detections.
 */
public final class LogStore extends SQLiteOpenHelper {
    private static LogStore instance;

    private LogStore(Context context) {
        super(context, "scanlog.db", null, 1);
    }

    public static synchronized LogStore getInstance(Context context) {
        if (instance == null) instance = new LogStore(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkg is the primary key, so scan_result holds at most one row per package. malware_log
        // has no key and keeps duplicate rows.
        db.execSQL("CREATE TABLE scan_result (pkg TEXT PRIMARY KEY, path TEXT, mal_name TEXT, type INTEGER, flag INTEGER)");
        db.execSQL("CREATE TABLE malware_log (pkg TEXT, mal_name TEXT, type INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertScanResult(String pkg, String path, String malName, int type, int flag) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("path", path);
        values.put("mal_name", malName);
        values.put("type", type);
        values.put("flag", flag);
        // On a duplicate pkg the whole row is replaced, so path, name, type and flag all take the
        // new values.
        getWritableDatabase().insertWithOnConflict("scan_result", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void insertMalwareLog(String pkg, String malName, int type) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("mal_name", malName);
        values.put("type", type);
        // Milliseconds since the epoch at the moment of insert.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("malware_log", null, values);
    }

    /** Every package with a scan result, standing or cleared. */
    public synchronized List<MalwareRecord> getScanResults() {
        return query(null);
    }

    /** The standing detections. */
    public synchronized List<MalwareRecord> getMalwareList() {
        return query("flag = 1");
    }

    public synchronized boolean hasMalware() {
        // Builds the full list of standing detections only to test whether it is empty.
        return !getMalwareList().isEmpty();
    }

    /**
     * A null where returns every row. Rows come sorted by pkg, and only pkg, mal_name and type are
     * read, so path and flag never reach the records.
     */
    private List<MalwareRecord> query(String where) {
        List<MalwareRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("scan_result", new String[]{"pkg", "mal_name", "type"},
                where, null, null, null, "pkg");
        try {
            while (cursor.moveToNext()) {
                records.add(new MalwareRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        } finally {
            // Closed in finally so that a failing read still releases the cursor.
            cursor.close();
        }
        return records;
    }
}
