// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase is not served here).
// The "server" is a properties file named by the system property coinshot.remoteconfig (keys such as
// android_lastest_version, android_start_webview, android_mvno_allow, android_urgent). fetch reads
// it (again only once the minimum fetch interval has passed or the file has changed), activate makes
// the fetched values the active ones; a key that is not active falls back to the defaults set with
// setDefaultsAsync, then to the static defaults ("", false, 0).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
    public static final String SOURCE_PROPERTY = "coinshot.remoteconfig";

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private String fetchedSource;
    private long fetchedSourceModified;
    private long lastFetchMillis;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            this.defaults.put(entry.getKey(), value instanceof byte[]
                    ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
        }
        return Tasks.forResult(null);
    }

    /** Fetches, then activates; the result tells whether new values became active. */
    public Task<Boolean> fetchAndActivate() {
        try {
            // The file is read on the calling thread, and the task returned is already complete;
            // Firebase fetches in the background and completes the task later.
            fetchNow();
        } catch (IOException e) {
            return Tasks.forException(new FirebaseException("Fetch failed: " + e.getMessage(), e));
        }
        return Tasks.forResult(activateNow());
    }

    private synchronized void fetchNow() throws IOException {
        String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null || path.isEmpty()) {
            // no server configured: the fetch brings no values
            fetched = new HashMap<>();
            fetchedSource = null;
            lastFetchMillis = System.currentTimeMillis();
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("remote config source not found: " + path);
        }
        long now = System.currentTimeMillis();
        // Firebase serves its cached values for the whole minimum fetch interval; here a change to
        // the file's path or modification time forces a new read before the interval ends.
        boolean fresh = fetched != null && path.equals(fetchedSource) && file.lastModified() == fetchedSourceModified
                && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000L;
        if (fresh) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        Map<String, String> values = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        fetched = values;
        fetchedSource = path;
        fetchedSourceModified = file.lastModified();
        lastFetchMillis = now;
    }

    private synchronized boolean activateNow() {
        if (fetched == null || fetched.equals(active)) {
            return false;
        }
        active = new HashMap<>(fetched);
        return true;
    }

    private synchronized FirebaseRemoteConfigValue value(String key) {
        if (active.containsKey(key)) {
            return new FirebaseRemoteConfigValue(active.get(key), FirebaseRemoteConfigValue.VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(defaults.get(key), FirebaseRemoteConfigValue.VALUE_SOURCE_DEFAULT);
        }
        return null;
    }

    public String getString(String key) {
        FirebaseRemoteConfigValue value = value(key);
        return value != null ? value.asString() : DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        FirebaseRemoteConfigValue value = value(key);
        if (value == null) return DEFAULT_VALUE_FOR_BOOLEAN;
        try {
            return value.asBoolean();
        } catch (IllegalArgumentException e) {
            // An active value that reads as neither true nor false gives false here at once,
            // whereas Firebase would first try the default set with setDefaultsAsync; getLong
            // below likewise gives 0 without trying the default.
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
    }

    public long getLong(String key) {
        FirebaseRemoteConfigValue value = value(key);
        if (value == null) return DEFAULT_VALUE_FOR_LONG;
        try {
            return value.asLong();
        } catch (IllegalArgumentException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    /** Every key with a value: the defaults, overridden by the active values. */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
        for (String key : defaults.keySet()) all.put(key, value(key));
        for (String key : active.keySet()) all.put(key, value(key));
        return all;
    }
}
