/*
 * Holds the process-wide settings for starting protection work and passes results back to the host
 * app. getInstance lazily creates one shared instance. showSplash checks background restriction
 * and makes sure the databases directory exists. It then either launches the splash activity or
 * shows an optional full-screen toast and calls startCommands. startCommands turns the
 * enabledModes bit flags into a list of integer commands and starts IxSecureManagerService with
 * it. The service reports back through the StatusListener from getListener and through
 * notifyResult, openActivity and checkUpdate.
 */
package com.belnelor.security.inapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnelor.security.inapp.ui.AlertDialogActivity;
import com.belnelor.security.inapp.ui.IxSplashActivity;

import sdk.core.common.update.UpdateChecker;
import app.scanlog.LogStore;
import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;
import sdk.core.stats.client.StatsClient;
import sdk.core.stats.client.StatsMessage;
import sdk.core.stats.client.StatsType;
import sdk.core.stats.permission.StatsPermissionChecker;

import java.io.File;
import java.util.ArrayList;

public class InAppManager {

    /**
     * Passed unchanged to UpdateChecker.check by checkUpdate; the constructor sets it to 0.
     */
    private int updateFlag;
    /**
     * Receives progress from the service's notifyState and scan callbacks; every caller checks it
     * for null before use.
     */
    private StatusListener listener;
    private UpdateListener updateListener;
    private static InAppManager instance;
    /**
     * Read by the scan callbacks: while true, a detection only shows the notification and does not
     * open AlertDialogActivity.
     */
    public boolean uiShown;
    private boolean toastEnabled;
    private boolean splashEnabled;
    /**
     * Sent to IxSplashActivity as the "timeout" extra; defaults to 30000.
     */
    private int splashTimeout;
    /**
     * Request code used when the splash activity is started for a result; the constructor leaves
     * it at 0.
     */
    private int requestCode;
    /**
     * Bit flags: bit 1 queues an update before scanning and allows the local engine, and bit 2
     * selects the combined local and cloud scan. The default 1 enables only bit 1.
     */
    private int enabledModes;

    private InAppManager() {
        updateFlag = 0;
        uiShown = false;
        toastEnabled = true;
        splashEnabled = false;
        splashTimeout = 30000;
        enabledModes = 1;
    }

    /**
     * Sends two counters on a new thread, and only when StatsPermissionChecker allows it, so
     * startCommands does not wait for the sends.
     */
    private void sendCounts(final Context context) {
        if(StatsPermissionChecker.check(context)) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    StatsClient statsClient = StatsClient.getInstance(context);
                    StatsType statsType = StatsType.SDK_MA;
                    statsClient.init(statsType);
                    statsClient.send(statsType, StatsMessage.SETUP_CNT_MSG);
                    statsClient.send(statsType, StatsMessage.SERVICE_CNT_MSG);
                }
            }).start();
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static InAppManager getInstance() {
        if(null == instance) {
            synchronized(InAppManager.class) {
                if(null == instance) {
                    instance = new InAppManager();
                }
            }
        }

        return instance;
    }

    public final StatusListener getListener() {
        return null != listener ? listener : null;
    }

    /**
     * True only when every bit of flag is set: with the default modes 1, isEnabled(1) is true
     * while isEnabled(2) and isEnabled(3) are false.
     */
    public final boolean isEnabled(int flag) {
        return (enabledModes & flag) == flag;
    }

    /**
     * Always returns true. Example: modes 3 on API 26+ sends [145, 151]; modes 1 below API 26
     * sends [145, 146, 153].
     */
    public final boolean startCommands(Context context) {
        // A network state of 3 is kept as it is; any other value is replaced through
        // setNetworkStateMode.
        if(3 != Prefs.getNetworkState(context)) {
            Prefs.setNetworkStateMode(context);
        }

        // A stamp of 0 makes the service's twelve-hour throttle pass, so the queued scan runs now
        // instead of being skipped.
        Prefs.setLastScanStamp(context, 0L);
        ArrayList commands = new ArrayList();
        if((enabledModes & 1) == 1) {
            commands.add(145);
        }

        int scanCommand = 146;
        if((enabledModes & 2) == 2) {
            scanCommand = 151;
        }

        commands.add(scanCommand);
        // Both alarm kinds are cancelled first. On API 26+ startAlarmService reschedules directly;
        // older versions queue command 153, whose clearScanData in the service schedules the
        // periodic checks.
        UpdateUtil.cancelAlarm(context, IxSecureManagerService.class);
        UpdateUtil.cancelScheduledAlarm(context);
        if(26 <= Build.VERSION.SDK_INT) {
            UpdateUtil.startAlarmService(context);
        } else {
            commands.add(153);
        }
        Intent intent = new Intent(context, IxSecureManagerService.class);
        // Stored as an Integer ArrayList so the service can read it back with
        // getIntegerArrayListExtra.
        intent.putExtra("cmdList", commands);
        context.startService(intent);
        sendCounts(context);

        return true;
    }

    public final int getModes() {
        return enabledModes;
    }

    /**
     * Tells the listener whether LogStore recorded malware; a clean result also cancels the scan
     * notification. Nothing happens without a listener.
     */
    public final void notifyResult(Context context) {
        if(null != listener) {
            if(LogStore.getInstance(context).hasMalware()) {
                listener.onFinished(true);
            } else {
                listener.onFinished(false);
                UpdateUtil.cancelNotification(context);
            }
        }
    }

    public final UpdateListener getUpdateListener() {
        return this.updateListener;
    }

    /**
     * Runs UpdateChecker.check on the calling thread and passes the result to updateListener
     * before returning it.
     */
    public boolean checkUpdate(Context context) {
        boolean result = UpdateChecker.check(context, updateFlag);
        notifyUpdate(result);
        return result;
    }

    public void notifyUpdate(final boolean result) {
        if(null != updateListener) {
            updateListener.onResult(result);
        }
    }

    public void openActivity(Context context) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        // SINGLE_TOP stops a repeated detection from stacking a second dialog on one already on
        // top. NEW_TASK is needed because the service callers pass the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Throws InAppException on API 28+ when the system restricts this app in the background;
     * otherwise always returns true.
     */
    public boolean showSplash(Context context) throws InAppException {
        if(Build.VERSION.SDK_INT >= 28) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            if(activityManager.isBackgroundRestricted()) {
                throw new InAppException();
            }
        }

        // Derives the databases directory by cutting the path of a "tmp" database at its last
        // "tmp". For example, .../databases/tmp gives .../databases/, which mkdir then creates if
        // absent.
        File WRITE_FILE = context.getDatabasePath("tmp");
        String PATH = WRITE_FILE.getAbsolutePath().substring(0, WRITE_FILE.getAbsolutePath().lastIndexOf("tmp"));

        File file = new File(PATH);
        if (file.exists() == false) {
            file.mkdir();
        }

        if(splashEnabled) {
            // In splash mode context must be an Activity, otherwise the cast throws
            // ClassCastException; this branch does not call startCommands itself.
            Activity presentActivity = (Activity)context;
            Intent splashIntent = new Intent(presentActivity, IxSplashActivity.class);
            splashIntent.putExtra("timeout", splashTimeout);
            presentActivity.startActivityForResult(splashIntent, requestCode);
            return true;
        } else {
            // With toasts disabled, only startCommands runs.
            if (toastEnabled) {
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.FILL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -1);
                relativeLayout.setLayoutParams(linearParams);
                relativeLayout.setGravity(Gravity.CENTER);
                // Semi-transparent black backdrop that fills the screen behind the image.
                relativeLayout.setBackgroundColor(Color.parseColor("#77000000"));

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                // The image spans two thirds of the screen width at a 72:46 ratio; a 1080 px wide
                // screen gives width 720 and height 720*46/72 = 460.
                int width = (displayMetrics.widthPixels << 1) / 3;
                int height = width * 46 / 72;

                ImageView imageView = new ImageView(context);
                // The drawable is looked up by name in the host package; if it is missing,
                // getIdentifier returns 0 and the image gets no background.
                imageView.setBackgroundResource(context.getResources().getIdentifier("zix_splash", "drawable", context.getPackageName()));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                imageView.setLayoutParams(lp);
                relativeLayout.addView(imageView);

                toast.setView(relativeLayout);
                toast.show();
            }
            startCommands(context);

            return true;
        }
    }

    public interface UpdateListener {
        void onResult(boolean result);
    }

    /**
     * onStatus gets every state that the service passes to notifyState, and onCount gets the
     * number of detections from a scheduled scan. onPackageFound gets the target of a detection
     * from a command scan, and onFinished gets whether LogStore holds malware.
     */
    public interface StatusListener {
        void onFinished(boolean result);
        void onStatus(int state);
        void onCount(int count);
        void onPackageFound(String name);
    }
}
