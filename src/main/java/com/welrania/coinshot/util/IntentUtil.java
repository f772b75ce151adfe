/*
 * Grants read and write access on photoUri to each package that has an activity matching
 * callIntent under MATCH_DEFAULT_ONLY, so whichever of them handles the intent can open the Uri;
 * an empty match list grants nothing.
 */
package com.welrania.coinshot.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtil {
    public static void grantUriPermissionToIntentTargets(Context context, Intent callIntent, Uri photoUri) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(callIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
