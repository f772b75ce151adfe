// Stand-in for com.facebook.soloader.SoLoader: React Native's native-library loader. No React Native
// native library exists on this build; init records that it ran and with which context.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static Context applicationContext;
    private static boolean nativeExopackage;

    public static synchronized void init(Context context, boolean nativeExopackage) {
        SoLoader.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SoLoader.nativeExopackage = nativeExopackage;
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
