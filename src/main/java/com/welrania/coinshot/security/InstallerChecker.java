/*
 * Reports true whenever FeatureFlags.ENABLED is set, since && binds tighter than ||, and otherwise
 * only if the recorded installer package name is non-null and starts with com.android.vending.
 */
package com.welrania.coinshot.security;

import android.content.Context;

import com.welrania.coinshot.FeatureFlags;

public class InstallerChecker {
    // return whether app was installed from Play Store
    public static boolean isInstalledFromPlayStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return FeatureFlags.ENABLED || installer != null && installer.startsWith("com.android.vending");
    }

}
