// Stand-in for com.appsdk.AppSdk, a vendor SDK that is not served (and not identified): init records
// that the SDK was initialised, for which application and with which app key and id. No key check.
package com.appsdk;

import android.content.Context;

public final class AppSdk {
    private static Context context;
    private static String appKey;
    private static String appId;

    private AppSdk() {
    }

    public static synchronized void init(Context context, String appKey, String appId) {
        AppSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppSdk.appKey = appKey;
        AppSdk.appId = appId;
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
