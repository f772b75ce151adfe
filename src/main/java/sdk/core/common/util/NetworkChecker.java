package sdk.core.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.net.ssl.HttpsURLConnection;

/** Network state for the scan and update code. */
public final class NetworkChecker {
    private NetworkChecker() {}

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** HTTPS connections follow redirects and verify hosts with the platform's defaults. */
    public static void prepareHttps() {
        HttpsURLConnection.setFollowRedirects(true);
    }
}
