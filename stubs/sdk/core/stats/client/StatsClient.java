/*
 * Stand-in for the security SDK's usage-statistics client. Its server is outside this project: the
 * stand-in counts each message per type in the app's preferences and sends nothing.
 */
package sdk.core.stats.client;

import android.content.Context;
import android.content.SharedPreferences;

public final class StatsClient {
    private static StatsClient instance;
    private final SharedPreferences prefs;

    private StatsClient(Context context) {
        prefs = context.getSharedPreferences("sdk_stats", Context.MODE_PRIVATE);
    }

    public static synchronized StatsClient getInstance(Context context) {
        if (instance == null) instance = new StatsClient(context.getApplicationContext());
        return instance;
    }

    public void init(StatsType type) {
        prefs.edit().putBoolean(type.name() + ".init", true).apply();
    }

    public void send(StatsType type, StatsMessage message) {
        String key = type.name() + "." + message.name();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
