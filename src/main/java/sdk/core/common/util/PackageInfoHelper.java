/*
 * Static PackageManager lookups that turn a missing package into a fallback value instead of an
 * exception. Package info and icons fall back to null, and the app name falls back to the package
 * name itself.
 */
package sdk.core.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Package manager lookups for the scan code and the result list. */
public final class PackageInfoHelper {
    private PackageInfoHelper() {}

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getArchivePackageInfo(Context context, String archivePath) {
        // This parses an archive file on disk rather than an installed package. The package
        // manager returns null when the file cannot be parsed.
        return context.getPackageManager().getPackageArchiveInfo(archivePath, 0);
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // With no such package installed, the name shown is the package name; for example, an
            // uninstalled com.example.notes shows as com.example.notes.
            return packageName;
        }
    }

    public static Drawable getIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
