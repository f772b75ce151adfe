/* Stand-in for the security SDK's statistics gate: statistics go out only when the app may use the network. */
package sdk.core.stats.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class StatsPermissionChecker {
    private StatsPermissionChecker() {}

    public static boolean check(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }
}
