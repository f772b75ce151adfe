/*
 * Names a fixed set of remote config parameters and reads each one's current value from the
 * FirebaseRemoteConfig singleton as a boolean, a long or a string, so callers pass a constant
 * instead of a literal key.
 */
package com.welrania.coinshot.service;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

// Each constant's name, lowercased, is the remote config key it reads.
public enum RemoteConfigKey {
    COINSHOT_ANDROID_START_URL,
    ANDROID_LASTEST_VERSION,
    ANDROID_LASTEST_VERSION_NAME,
    ANDROID_START_URL,
    ANDROID_LIVE_URL,
    ANDROID_LIVE_CHATING_URL,
    COINSHOT_LIVE_URL,
    ANDROID_UPLOAD_URL,
    ANDROID_START_WEBVIEW,
    MENU_STAMP,
    ANDROID_MENU_WEB,
    ANDROID_URGENT,
    ANDROID_URGENT_MESSAGE,
    ANDROID_APP_EXIT,
    ANDROID_MVNO_ALLOW,
    SIGNUP_EMAIL_AVAILABLE;

    public boolean isEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean(name().toLowerCase(Locale.ROOT));
    }

    public long getLong() {
        return FirebaseRemoteConfig.getInstance().getLong(name().toLowerCase(Locale.ROOT));
    }

    public String getString() {
        return FirebaseRemoteConfig.getInstance().getString(name().toLowerCase(Locale.ROOT));
    }

    /**
     * Falls back to defaultKey when the fetched string is null or shorter than refLength; with
     * refLength 8, a value of length 3 yields defaultKey, while a value of length 12 is returned
     * as is.
     */
    public String getStringOrDefault(String defaultKey, int refLength) {
        String s = getString();
        if (s == null || s.length() < refLength) {
            return defaultKey;
        }
        return s;
    }
}
