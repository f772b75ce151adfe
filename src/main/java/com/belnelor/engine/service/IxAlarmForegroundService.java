/*
 * Enters the foreground with a low-importance notification, schedules two UpdateUtil alarms, then
 * leaves the foreground and stops itself.
 */
package com.belnelor.engine.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.scan.update.UpdateUtil;

/**
 * Started in the foreground on API 26+ in place of command 153: schedules the six-hour update and the
 * daily scan alarms, then stops.
 */
public class IxAlarmForegroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Created on every start, because the channel must exist before the notification below can
        // use it on API 26 and later.
        manager.createNotificationChannel(new NotificationChannel("ch_inappsdk", "Security", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "ch_inappsdk")
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_sys_warning)
                .build();
        startForeground(4098, notification);
        UpdateUtil.scheduleSixHourCheck(this);
        UpdateUtil.scheduleDailyCheck(this);
        // The notification is removed once both alarms are set. START_NOT_STICKY keeps the system
        // from restarting the service after it stops.
        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
