package com.belnelor.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnelor.security.inapp.IxSecureManagerService;

/**
 * Started at boot when automatic scanning is on, with the scan type in "calltype": a local full scan
 * (1282) is IxSecureManagerService's local scan command (146).
 */
public class ScanResultService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("calltype", 0) == 1282) {
            Intent scan = new Intent(this, IxSecureManagerService.class);
            scan.putExtra("command", 146);
            startService(scan);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
