/*
 * Stand-in for the security SDK's own update check against its maker's server, which is outside this
 * project: it never reports an update.
 */
package sdk.core.common.update;

import android.content.Context;

public final class UpdateChecker {
    private UpdateChecker() {}

    public static boolean check(Context context, int flag) {
        return false;
    }
}
