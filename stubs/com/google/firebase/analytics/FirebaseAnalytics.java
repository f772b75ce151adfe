// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served here): keeps
// the logged events in memory, in order, instead of uploading them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static class Event {
        public static final String LOGIN = "login";
    }

    public static class Param {
        public static final String METHOD = "method";
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || name.isEmpty() || name.length() > 40) {
            Log.w("FA", "Invalid event name, event not logged: " + name);
            return;
        }
        synchronized (events) {
            events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
