/*
 * Cancels two alarms that broadcast to SystemEventReceiver, found by request codes 2304 and 2305,
 * at most once. A static flag skips repeat work within the process, and a preference skips it on
 * later launches, so cancelAlarms can be called every time.
 */
package app.guard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.events.SystemEventReceiver;
import app.scan.update.Prefs;

public final class AlarmCanceller {
    /**
     * Set after the first call whatever the preference held, so every later call in this process
     * returns at once.
     */
    private static boolean done = false;
    private static Context context;

    public synchronized static void cancelAlarms(Context ctx) {
        if (done) return;
        else {
            context = ctx.getApplicationContext();
        }

        if (!Prefs.isOneShotHotfixApplied(ctx)) {
            AlarmManager alarmMgr;
            PendingIntent alarmIntent;

            {
                final Intent intent = new Intent(context, SystemEventReceiver.class);
                // FLAG_NO_CREATE only probes: it returns null when no matching PendingIntent
                // exists, so nothing is created just to be cancelled.
                alarmIntent = PendingIntent.getBroadcast(context, 2304, intent, PendingIntent.FLAG_NO_CREATE);
                if (alarmIntent != null) {
                    alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                    // Same request code and intent, so this handle matches the registered alarm.
                    alarmIntent = PendingIntent.getBroadcast(context, 2304, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmMgr.cancel(alarmIntent);
                    alarmIntent.cancel();
                }
            }

            {
                final Intent intent = new Intent(context, SystemEventReceiver.class);
                alarmIntent = PendingIntent.getBroadcast(context, 2305, intent, PendingIntent.FLAG_NO_CREATE);
                if (alarmIntent != null) {
                    alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                    alarmIntent = PendingIntent.getBroadcast(context, 2305, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmMgr.cancel(alarmIntent);
                    alarmIntent.cancel();
                }
            }

            // Recorded even when neither alarm existed, so the probing never runs again.
            Prefs.markOneShotHotfixApplied(ctx);
        }
        done = true;
    }
}
