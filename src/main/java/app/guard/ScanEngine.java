/*
 * Holds one engine, made by initLocal or initCloud, and runs one scan at a time, each on its own
 * new thread. scan records the listener in running under the engine's lock and starts the thread.
 * The thread runs scanCloud or scanLocal, then clears running and calls onDone or onCancel. cancel
 * only raises the cancelled flag, which scanLocal reads between packages. getInstance throws until
 * an init method has run.
 */
package app.guard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.guard.db.PatternDatabase;
import app.guard.db.ThreatScanner;
import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;
import app.scanlog.LogStore;
import cloud.ixletra.CloudScanner;
import sdk.core.common.util.MalwareRecord;

/**
 * Runs the module's scans on a worker thread and reports to a ScanListener: onStart, onResult for each
 * detection (clean == 8192, the entry an UpdateUtil with target and diagnostic), then onDone, or
 * onCancel after cancel().
 * Types: 1281 local list, 1282 local full (ThreatScanner and the pattern DB); 1285 cloud full,
 * 1286 cloud list (CloudScanner).
 */
public final class ScanEngine {
    public static final int DETECTED = 8192;

    /**
     * Each init call replaces it with a fresh engine whose running is null, so an old engine's
     * busy state does not carry over.
     */
    private static ScanEngine instance;
    private final Context context;
    /**
     * When true, every type goes to scanCloud, 1281 and 1282 included.
     */
    private final boolean cloud;
    private ScanListener running;
    /**
     * Volatile because scanLocal reads it on the worker thread without the lock. scanCloud never
     * reads it, so a cancel during a cloud scan only turns the final callback into onCancel.
     */
    private volatile boolean cancelled;

    private ScanEngine(Context context, boolean cloud) {
        this.context = context.getApplicationContext();
        this.cloud = cloud;
    }

    /** Until an update has brought a pattern DB, the one shipped in the app's assets is used. */
    public static synchronized void initLocal(Context context) {
        instance = new ScanEngine(context, false);
        if (!Prefs.hasMalPatternDbFile(context)) {
            PatternDatabase.getInstance(context).openReadable().copyFromAssets();
        }
    }

    public static synchronized void initCloud(Context context) {
        instance = new ScanEngine(context, true);
    }

    public static synchronized ScanEngine getInstance() {
        if (instance == null) throw new IllegalStateException("ScanEngine is not initialised");
        return instance;
    }

    public synchronized boolean isRunning(ScanListener listener) {
        return running != null && running == listener;
    }

    public synchronized void cancel(ScanListener listener) {
        // A request from any other listener is ignored. The flag takes effect at scanLocal's next
        // package check.
        if (running == listener) cancelled = true;
    }

    public synchronized void scan(final ScanListener listener, final int type, final ArrayList<String> packages,
                                  final boolean realtime) throws Exception {
        if (running != null) throw new IllegalStateException("a scan is running");
        if (type != 1281 && type != 1282 && type != 1285 && type != 1286) {
            throw new IllegalArgumentException("unknown scan type " + type);
        }
        // Set inside this synchronized method before the thread starts, so two callers cannot both
        // pass the check above.
        running = listener;
        // Cleared so that a cancel raised during an earlier scan cannot stop this one.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try {
                    // Example: a local engine given 1282 runs scanLocal. A cloud engine given 1281
                    // runs scanCloud, which treats every type but 1286 as all installed apps.
                    if (type == 1285 || type == 1286 || cloud) {
                        scanCloud(type, packages);
                    } else {
                        scanLocal(listener, packages);
                    }
                } catch (Exception e) {
                    // An exception from either path, such as scanCloud's no-network failure,
                    // becomes one report with errors set to 1. The scan still ends with onDone or
                    // onCancel below.
                    ScanReport failed = new ScanReport();
                    failed.errors = 1;
                    listener.onResult(failed);
                }
                boolean wasCancelled;
                // Both are reset and read together under the lock, so a cancel cannot land between
                // them. The callbacks then run with running already null, so a listener may start
                // another scan from them.
                synchronized (ScanEngine.this) {
                    running = null;
                    wasCancelled = cancelled;
                }
                if (wasCancelled) listener.onCancel(); else listener.onDone();
            }
        }).start();
    }

    private void scanLocal(ScanListener listener, List<String> packages) {
        ThreatScanner scanner = new ThreatScanner(context);
        scanner.initDatabase();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        // A null or empty list means every installed app. Names that are not installed are
        // skipped, so a list of only such names yields no results and still reaches onDone.
        if (packages == null || packages.isEmpty()) {
            apps.addAll(pm.getInstalledApplications(0));
        } else {
            for (String name : packages) {
                try {
                    apps.add(pm.getApplicationInfo(name, 0));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        LogStore log = LogStore.getInstance(context);
        // Read once before the loop, so rows written during this scan do not change which packages
        // get cleared.
        List<MalwareRecord> standing = log.getMalwareList();
        for (ApplicationInfo app : apps) {
            // Checked before each package, so the package in progress is finished and logged
            // before the scan stops.
            if (cancelled) return;
            String diagnosis = scanner.scanInstalledApp(app);
            if (diagnosis == null) {
                // A package found clean clears the detection that an earlier scan left standing.
                for (MalwareRecord record : standing) {
                    if (app.packageName.equals(record.getPackageName())) {
                        // The row is rewritten under the same key with flag 0 and the old name
                        // kept. Row (p, path, D, 1, 1) becomes (p, path, D, 1, 0) and drops out of
                        // getMalwareList.
                        log.insertScanResult(app.packageName, app.sourceDir, record.getDiagName(), 1, 0);
                    }
                }
                continue;
            }
            // The standing row is written first, replacing any earlier one for the package, and
            // then a history row is appended.
            log.insertScanResult(app.packageName, app.sourceDir, diagnosis, 1, 1);
            log.insertMalwareLog(app.packageName, diagnosis, 1);
            UpdateUtil entry = new UpdateUtil();
            entry.target = app.packageName;
            entry.diagnostic = diagnosis;
            ScanReport report = new ScanReport();
            report.clean = DETECTED;
            report.entries.add(entry);
            listener.onResult(report);
        }
    }

    /** The cloud lookup: CloudScanner posts the package hashes and logs what the server reports. */
    private void scanCloud(int type, List<String> packages) throws Exception {
        CloudScanner scanner = new CloudScanner(context);
        if (!scanner.waitForNetwork()) throw new IllegalStateException("no network");
        List<String> requests = new ArrayList<>();
        // Only 1286 with a non-null list uses names. 1286 with null, and every other type, builds
        // one request per installed app, each built with its index i.
        if (type == 1286 && packages != null) {
            for (int i = 0; i < packages.size(); i++) requests.add(scanner.buildPackageJsonByName(packages.get(i), i));
        } else {
            List installed = scanner.getInstalledApps();
            for (int i = 0; i < installed.size(); i++) requests.add(scanner.buildPackageJson((ApplicationInfo) installed.get(i), i));
        }
        // All requests go out in one mobscan call, and this path sends no onResult itself.
        scanner.parseResponse(scanner.sendRequest("mobscan", CloudScanner.formatList(requests)));
        scanner.saveResults();
    }
}
