package app.update;

import android.content.Context;

import java.io.File;

import app.guard.db.PatternDatabase;
import app.scan.update.Prefs;
import app.scan.update.ResultCallback;
import sdk.core.scan.update.UpdateResultListener;

/**
 * Drives UpdateManager2 on a worker thread: downloads the update list and the pattern DB, then installs
 * the downloaded DB (PatternDatabase copies files/updateptn.db over mobptn.db) and checks it; a DB that
 * fails PatternDatabase's integrity check is refused and the backup restored.
 * The update list's address is a setting: the system property "coinshot.update.url".
 */
public final class UpdateManager {
    public enum UpdateResult {
        UPDATE_IS_SUCCEEDED, ALL_IS_UP_TO_DATE, NETWORK_IS_NOT_AVAILABLE, FAIL_TO_READ_UPDATELIST,
        FAIL_TO_DOWNLOAD_FILES, UPDATE_IS_TIMEOUT
    }

    public static final String LIST_URL_SETTING = "coinshot.update.url";
    private static final long TIMEOUT_MS = 60000L;

    private static UpdateManager instance;
    private final Context context;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) instance = new UpdateManager(context);
        return instance;
    }

    public void checkForUpdate(final UpdateResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                final UpdateResult[] result = new UpdateResult[1];
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onStatus(int status) {
                    }

                    @Override
                    public void onResult(UpdateResult res) {
                        result[0] = res;
                    }

                    // UpdateManager2 stops when this answers true
                    @Override
                    public boolean isActive() {
                        return System.currentTimeMillis() > deadline;
                    }
                };
                UpdateManager2 updater = new UpdateManager2(context, callback, System.getProperty(LIST_URL_SETTING),
                        "updatelist.txt", new File(context.getFilesDir(), "updateptn.db").getAbsolutePath());
                boolean updated = updater.checkUpdate() && install(updater.getVersion());
                UpdateResult code = result[0] != null ? result[0] : UpdateResult.UPDATE_IS_TIMEOUT;
                if (result[0] == UpdateResult.UPDATE_IS_SUCCEEDED && !updated) {
                    code = UpdateResult.FAIL_TO_DOWNLOAD_FILES;
                }
                listener.onUpdateResult(updated, code);
            }
        }).start();
    }

    /** Puts the downloaded DB in place; true when it passed the integrity check and its version is recorded. */
    private boolean install(int version) {
        if (!new File(context.getFilesDir(), "updateptn.db").exists()) return false;
        Prefs.setUpdateStatusDone(context);
        PatternDatabase database = PatternDatabase.getInstance(context);
        database.closeDatabase();
        database.openReadable();
        database.restoreBackup(version);
        return Prefs.getMalwareDbUpdateVer(context) == version;
    }
}
