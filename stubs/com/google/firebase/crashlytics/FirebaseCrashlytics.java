// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase is not served here):
// keeps the breadcrumb log that a crash report would carry, newest last, up to 64 entries.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final int MAX_LOG_ENTRIES = 64;
    private static FirebaseCrashlytics instance;
    private final LinkedList<String> logs = new LinkedList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        synchronized (logs) {
            logs.add(message);
            while (logs.size() > MAX_LOG_ENTRIES) {
                logs.removeFirst();
            }
        }
    }

    /** The breadcrumbs kept for the next crash report, oldest first. */
    public List<String> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }
}
