/*
 * Runs a queue of integer commands one at a time inside a started service. The commands cover
 * update checks, scheduled local or local-plus-cloud scans, scans of one package or of recently
 * changed packages, and alarm scheduling. onStartCommand merges the commands from each intent into
 * pendingCommands without duplicates and calls processNextCommand. When not busy,
 * processNextCommand dispatches the head command, mostly by posting a WorkStep code to
 * WorkHandler. Each command ends when WORK_FINISHED is posted, directly or from UpdateCallback or
 * a scan callback; that clears busy and dispatches the next command. An empty queue releases the
 * wake and Wi-Fi locks and reports state 0; every state goes to a local broadcast and to the
 * InAppManager listener.
 */
package com.belnelor.security.inapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import sdk.core.common.util.LocalBroadcaster;
import sdk.core.common.util.NetworkChecker;
import app.guard.ScanEngine;
import app.guard.ScanListener;
import app.guard.ScanReport;
import app.update.UpdateManager;
import sdk.core.scan.update.UpdateResultListener;
import app.scan.update.Prefs;
import app.scan.update.UpdateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IxSecureManagerService extends Service {
    /**
     * Set once by the static initializer; when false, onCreate skips the native call.
     */
    private static boolean libLoaded;
    private UpdateManager updater;
    private UpdateResultListener updateCallback;
    private ScanEngine scanner;
    private ScanListener scanCallback;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Cleared in onDestroy so WorkHandler drops messages that are still queued after the service
     * stopped.
     */
    private boolean running = false;
    /**
     * While true, processNextCommand does nothing; WORK_FINISHED clears it. Command 153 runs
     * without setting it.
     */
    private boolean busy = false;
    private WorkHandler handler;
    /**
     * Package from the latest "realtime" extra; command 150 consumes it and resets it to null once
     * its scan has started.
     */
    private String realtimePackage = null;
    /**
     * Ordered queue of Integer command codes with no duplicates; the head is the command being
     * worked on.
     */
    private ArrayList pendingCommands;

    /**
     * WorkHandler maps msg.what back through values()[what], so each code must equal its
     * constant's position.
     */
    enum WorkStep {
        WORK_FINISHED(0), START_UPDATE(1), FINISH_UPDATE(2), START_SCANNER(3), FINISH_SCANNER(4), START_AUTO_UPDATE(5), START_CLOUD_SCANNER(6);

        private int code;

        private WorkStep(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    static {
        // A load failure is caught so the class still initializes; libLoaded records the outcome.
        try {
            System.loadLibrary("npr_ma");
            libLoaded = true;
        } catch (UnsatisfiedLinkError ignored) {
            libLoaded = false;
        } catch (Exception e) {
            libLoaded = false;
        }
    }

    public native void ndkRootCheckModule();

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the library, an update check runs instead, but only if the host registered an
        // update listener.
        if (libLoaded) {
            ndkRootCheckModule();
        } else if (InAppManager.getInstance().getUpdateListener() != null) {
            InAppManager.getInstance().checkUpdate(this);
        }

        running = true;
        handler = new WorkHandler(this);
        pendingCommands = new ArrayList();

        notifyState(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A running scheduled scan is cancelled first, then running is cleared so queued handler
        // steps are ignored, and both locks are released.
        if(scanner != null && scanner.isRunning(scanCallback)) {
            scanner.cancel(scanCallback);
        }
        running = false;
        notifyState(0);
        releaseWakeLock();
        releaseWifiLock();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A null intent comes from the system restarting the sticky service with no intent; the
        // notification is cleared and the service asks not to be restarted.
        if(null == intent) {
            UpdateUtil.cancelNotification(this);
            return START_NOT_STICKY;
        } else {

            //조건에 따라 wake lock 및 wifi lock을 획득한다.
            if(wakeLock == null) {
                // Locks are taken only while their field is null, so repeated start intents do not
                // acquire twice. They are released when the queue drains or the service is
                // destroyed, which resets the fields.
                PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                if(null != pm) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "belnelor:wakelock");
                    wakeLock.acquire();
                }
            }
            if(wifiLock == null) {
                WifiManager wmgr;
                if((wmgr = (WifiManager)getSystemService(Context.WIFI_SERVICE)) != null) {
                    wifiLock = wmgr.createWifiLock("belnelor:wifilock");
                    wifiLock.setReferenceCounted(true);
                    wifiLock.acquire();
                }
            }
            //업데이트 및 관련명령 실행
            int command = intent.getIntExtra("command", -1);
            // One intent may carry a single command, a list and a realtime package; each part is
            // queued separately, and calling processNextCommand while busy does nothing.
            if(-1 != command) {
                // The int is boxed to Integer, so the duplicate check compares by value.
                if(!pendingCommands.contains(command)) {
                    pendingCommands.add(command);
                }
                processNextCommand();
            }
            ArrayList cmdList = intent.getIntegerArrayListExtra("cmdList");
            if(null != cmdList) {
                Iterator it = cmdList.iterator();
                while(it.hasNext()) {
                    Integer cmd = (Integer)it.next();
                    if(!pendingCommands.contains(cmd)) {
                        pendingCommands.add(cmd);
                    }
                }
                processNextCommand();
            }
            //실시간 업데이트
            String packageName = intent.getStringExtra("realtime");
            if(null != packageName) {
                // A later realtime intent overwrites a package that has not been consumed yet, so
                // only the latest one is scanned.
                realtimePackage = packageName;
                addCommand(150);
                processNextCommand();
            }
            return START_STICKY;
        }
    }

    /**
     * Works only on the queue head and only when idle. Commands 146, 150, 151 and 152 stay at the
     * head while their scan runs. FINISH_SCANNER removes the head for 146 and 151, and
     * CommandCallback removes 150 and 152 by value.
     */
    private void processNextCommand() {
        if(!busy) {
            if(pendingCommands.isEmpty()) {
                // clear service
                busy = false;
                // The queue is drained, so the locks taken in onStartCommand are released and idle
                // state 0 is reported.
                releaseWakeLock();
                releaseWifiLock();
                notifyState(0);
            } else {
                int next = (Integer)pendingCommands.get(0);
                switch(next) {
                    case 145:
                        busy = true;
                        removeCommand(145);
                        handler.sendEmptyMessage(WorkStep.START_UPDATE.getCode());
                        break;
                    case 146:
                        busy = true;
                        // With neither a pattern DB file nor a successful DB update the local scan
                        // cannot run, so 146 is dropped with state 7.
                        if(!Prefs.hasMalPatternDbFile(this) && !Prefs.isMalwareDbUpdateSuccess(this)) {
                            removeCommand(146);
                            notifyState(7);
                            handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        } else {
                            // If a scan is already running, no step is posted and busy stays set
                            // until that scan's callback finishes it.
                            if((null == scanner || !scanner.isRunning(scanCallback))) {
                                // move to do pending scan command
                                handler.sendEmptyMessage(WorkStep.START_SCANNER.getCode());
                            }
                        }
                        break;
                    case 148:
                        busy = true;
                        removeCommand(148);
                        handler.sendEmptyMessage(WorkStep.START_AUTO_UPDATE.getCode());
                        break;
                    case 149:
                        busy = true;
                        // 149 appends a follow-up scan (146 or 151, see queueUpdateCommand) and
                        // then finishes so that scan runs next.
                        queueUpdateCommand();
                        removeCommand(149);
                        handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        break;
                    case 150:
                        busy = true;
                        notifyState(1);

                        ArrayList params = new ArrayList();
                        if(null == realtimePackage) {
                            removeCommand(150);
                            handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        } else {
                            params.add(realtimePackage);
                            try {
                                // executeCommand ends the command itself, either through
                                // CommandCallback.onDone or by posting a finish step on each early
                                // exit, so nothing is posted here.
                                executeCommand(150, params);
                                params.clear();
                                realtimePackage = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 151:
                        busy = true;
                        if(NetworkChecker.isConnected(this)) {
                            // move to do local + cloud scan command
                            if(null == scanner || !scanner.isRunning(scanCallback)) {
                                // move to do pending scan command
                                handler.sendEmptyMessage(WorkStep.START_CLOUD_SCANNER.getCode());
                            }
                        } else {
                            // Offline: if bit 1 is set, a local scan is appended as a fallback;
                            // then state 8 is reported and 151 is dropped.
                            if (InAppManager.getInstance().isEnabled(1)) {
                                addCommand(146);
                            }
                            notifyState(8);
                            removeCommand(151);
                            handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        }
                        break;
                    case 152:
                        busy = true;
                        notifyState(1);
                        // checkChangedPackages returns true only when it started a scan; otherwise
                        // 152 is dropped here.
                        if(!checkChangedPackages()) {
                            removeCommand(152);
                            handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        }
                        break;
                    case 153:
                        // Schedules the six-hour and daily checks, then continues the queue.
                        clearScanData(this);
                        removeCommand(153);
                        handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        break;
                }
            }
        }
    }

    /**
     * Removes by value: passing cmd straight to remove would treat it as an index, so its position
     * is looked up first.
     */
    private void removeCommand(int cmd) {
        if(pendingCommands.contains(cmd)) {
            pendingCommands.remove(pendingCommands.indexOf(cmd));
        }
    }

    /**
     * Chooses a scan type and starts an asynchronous scan of params, which reports to a
     * CommandCallback tagged with command. Every exit that starts no scan ends the command by
     * posting a finish step.
     */
    private void executeCommand(int command, ArrayList params) {
        notifyState(4);
        try {
            int scanType;
            // With bit 2 and a network the type is 1286. With bit 2 offline, bit 1 gives 1281 and
            // no bit 1 aborts with states 8 and 5. Without bit 2 the type is 1281.
            if (InAppManager.getInstance().isEnabled(2)) {
                // cloud + local scan if cloud Server alive
                if (NetworkChecker.isConnected(this)) {
                    scanType = 1286;//cloud
                } else {
                    if (InAppManager.getInstance().isEnabled(1)) {
                        scanType = 1281;//local
                    } else {
                        notifyState(8);
                        notifyState(5);
                        removeCommand(command);
                        handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        return;
                    }
                }
            } else {
                scanType = 1281;
            }

            if(InAppManager.getInstance().isEnabled(1)) {
                // With bit 1, no recorded DB version (-1) and a connection, the scan is forced to
                // 1286 even when 1281 was chosen above.
                if (-1 == Prefs.getMalwareDbUpdateVer(this) && NetworkChecker.isConnected(this)) {
                    ScanEngine.initCloud(getApplicationContext());
                    scanType = 1286;//cloud
                    ScanEngine.getInstance().scan(new CommandCallback(command), scanType, params, true);
                    return;
                }
                // Otherwise, without the pattern DB file, the command ends with states 7 and 5.
                if(!Prefs.hasMalPatternDbFile(this)) {
                    notifyState(7);
                    notifyState(5);
                    removeCommand(command);
                    handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                    return;
                }
            }
            ScanEngine.initCloud(getApplicationContext());
            ScanEngine.getInstance().scan(new CommandCallback(command), scanType, params, true);
        } catch (Exception e) {
            // On API 26+ a failure is finished through FINISH_SCANNER, which drops the queue head
            // and reports state 5; older versions report state 5 and go straight to WORK_FINISHED.
            if(Build.VERSION.SDK_INT >= 26) {
                handler.sendEmptyMessage(WorkStep.FINISH_SCANNER.getCode());
            } else {
                notifyState(5);
                handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
            }
        }
    }

    private static void clearScanData(Context context) {
        UpdateUtil.scheduleSixHourCheck(context);
        UpdateUtil.scheduleDailyCheck(context);
    }

    /**
     * Picks the scan that follows command 149: 146 only when bit 2 is off and a DB version is
     * recorded, otherwise 151. For example, modes 1 with version -1 gives 151.
     */
    private void queueUpdateCommand() {
        int command;
        if(!InAppManager.getInstance().isEnabled(2) && -1 != Prefs.getMalwareDbUpdateVer(this)) {
            command = 146;
        } else {
            command = 151;
        }
        addCommand(command);
    }

    /**
     * Appends at the tail, so the new command runs after everything already queued; a duplicate is
     * ignored.
     */
    private void addCommand(int cmd) {
        if(!pendingCommands.contains(cmd)) {
            pendingCommands.add(cmd);
        }
    }

    /**
     * Setting the field to null lets the next onStartCommand acquire a fresh lock.
     */
    private void releaseWakeLock() {
        if(null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Receivers read the state from the "svcstatus" extra of this action.
     */
    private void broadcastState(int state) {
        Intent statusIntent = new Intent("com.belnelor.inapp.STATE_CHANGE");
        statusIntent.putExtra("svcstatus", state);
        LocalBroadcaster.getInstance(this).sendBroadcast(statusIntent);
    }

    /**
     * Checks isHeld before release and then sets the field to null, as releaseWakeLock does.
     */
    private void releaseWifiLock() {
        if(null != wifiLock && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Every state goes to both channels, the local broadcast and the InAppManager listener, so
     * either one alone sees the full sequence.
     */
    private void notifyState(int state) {
        broadcastState(state);
        InAppManager.StatusListener callback = InAppManager.getInstance().getListener();
        if(null != callback) {
            callback.onStatus(state);
        }
    }

    /**
     * Finds user packages changed since the stored sequence number and scans them as command 152.
     * Returns true only when that scan was started; any exception while reading changes returns
     * false.
     */
    private boolean checkChangedPackages() {
        ChangedPackages changedPackages;
        PackageManager pm = getPackageManager();
        try {
            int last = Prefs.getPackageSeq(getApplicationContext());
            // Asking for changes since 0 gives the device's current sequence number; null means no
            // changes, leaving it at 0.
            ChangedPackages firstChange = getPackageManager().getChangedPackages(0);
            int lastChange = 0;
            if(firstChange != null) {
                lastChange = firstChange.getSequenceNumber();
            }

            // If the stored number is ahead of the current one, it is lowered to the current one,
            // and the method stops when nothing changed since then.
            if (lastChange < last) {
                Prefs.setPackageSeq(getApplicationContext(), lastChange);
                if (pm.getChangedPackages(lastChange) == null) {
                    return false;
                }
            }

            changedPackages = pm.getChangedPackages(last);
            if(null == changedPackages) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        // Drops system apps and packages that are no longer installed, leaving only installed
        // non-system packages.
        List<String> packageList = changedPackages.getPackageNames();
        Iterator<String> iterator = packageList.iterator();
        while(iterator.hasNext()) {
            String packageName = iterator.next();
            try {
                if((pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    iterator.remove();
                }
            } catch (PackageManager.NameNotFoundException e) {
                iterator.remove();
            }
        }

        // The new sequence number is stored before scanning so the same changes are not scanned
        // again. For example, stored 10, device at 14 and two user apps changed: both are scanned
        // and 14 is stored.
        if(null != packageList && !packageList.isEmpty()) {
            Prefs.setPackageSeq(getApplicationContext(), changedPackages.getSequenceNumber());

            ArrayList pkgList = new ArrayList(packageList);
            try {
                executeCommand(152, pkgList);
            } catch (Exception e) {}
            return true;
        }
        return false;
    }

    /**
     * Holds the service weakly so a queued message does not keep a destroyed service alive; steps
     * run on the looper of the thread that created it in onCreate.
     */
    static final class WorkHandler extends Handler {
        private WeakReference serviceRef;

        WorkHandler(IxSecureManagerService service) {
            serviceRef = new WeakReference(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            IxSecureManagerService service = (IxSecureManagerService)serviceRef.get();
            // the service may already have been collected
            if(null != service && service.running) {
                // msg.what must be a WorkStep code; values()[what] works because each code equals
                // its ordinal.
                switch(WorkStep.values()[msg.what]) {
                    case WORK_FINISHED:
                        service.busy = false;
                        service.processNextCommand();
                        break;
                    case START_UPDATE:
                        // START_UPDATE and START_AUTO_UPDATE do the same work. They report state 2
                        // and start an update check answered by UpdateCallback; offline, they
                        // report state 6 and finish at once.
                        service.notifyState(2);
                        if(NetworkChecker.isConnected(service)) {
                            service.updateCallback = service.new UpdateCallback();
                            service.updater = UpdateManager.getInstance(service);
                            service.updater.checkForUpdate(service.updateCallback);
                        } else {
                            service.notifyState(6);
                            service.handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        }
                        break;
                    case FINISH_UPDATE:
                        // The update command was removed when it was dispatched, so this only
                        // continues the queue and reports state 3.
                        service.handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        service.notifyState(3);
                        break;
                    case START_SCANNER:
                        // local scan only
                        service.notifyState(4);
                        // Scans only if more than 43200000 ms (12 hours) have passed since the
                        // stored stamp. The stamp is written before scanning, so another request
                        // within 12 hours is skipped.
                        long lspe = System.currentTimeMillis() - Prefs.getLastScanStamp(service.getApplicationContext());
                        if(lspe > 43200000) {
                            Prefs.setLastScanStamp(service.getApplicationContext(), System.currentTimeMillis());
                            ScanEngine.initLocal(service.getApplicationContext());

                            try {
                                service.scanner = ScanEngine.getInstance();
                                service.scanCallback = service.new LocalScanCallback();
                                service.scanner.scan(service.scanCallback, 1282, null, false);
                                // On a successful start the callback posts FINISH_SCANNER later;
                                // if scan throws, control falls through and FINISH_SCANNER is
                                // posted now, so the command still completes.
                                break;
                            } catch (Exception e) {}

                        }
                        service.handler.sendEmptyMessage(WorkStep.FINISH_SCANNER.getCode());
                        break;
                    case START_CLOUD_SCANNER:
                        // 클라우드 검사 기능을 만든다
                        service.notifyState(4);
                        // Same 12-hour throttle as START_SCANNER; the engine starts local when bit
                        // 1 is set, otherwise cloud.
                        long last = System.currentTimeMillis() - Prefs.getLastScanStamp(service.getApplicationContext());
                        if(last > 43200000) {
                            Prefs.setLastScanStamp(service.getApplicationContext(), System.currentTimeMillis());
                            if(InAppManager.getInstance().isEnabled(1)) {
                                ScanEngine.initLocal(service.getApplicationContext());
                            } else {
                                ScanEngine.initCloud(service.getApplicationContext());
                            }

                            try {
                                service.scanner = ScanEngine.getInstance();
                                service.scanCallback = service.new CloudScanCallback();
                                service.scanner.scan(service.scanCallback, 1285, null, false);
                                break;
                            } catch (Exception e) {}
                        }
                        service.handler.sendEmptyMessage(WorkStep.FINISH_SCANNER.getCode());
                        break;
                    case FINISH_SCANNER:
                        // command를 지운다
                        service.pendingCommands.remove(0);
                        service.handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        service.notifyState(5);
                        break;
                    case START_AUTO_UPDATE:
                        service.notifyState(2);
                        if(NetworkChecker.isConnected(service)) {
                            service.updateCallback = service.new UpdateCallback();
                            service.updater = UpdateManager.getInstance(service);
                            service.updater.checkForUpdate(service.updateCallback);
                        } else {
                            service.notifyState(6);
                            service.handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
                        }
                        break;
                }
            }
        }
    }

    /**
     * On a timeout, reports state 6 and goes straight to WORK_FINISHED; otherwise queues any
     * follow-up scan and finishes through FINISH_UPDATE.
     */
    public final class UpdateCallback implements UpdateResultListener {
        private IxSecureManagerService service = IxSecureManagerService.this;

        @Override
        public final void onUpdateResult(boolean result, UpdateManager.UpdateResult code) {
            if(UpdateManager.UpdateResult.UPDATE_IS_TIMEOUT == code) {
                notifyState(6);
                handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
            } else {
                // On success, appends 151 or 146 according to bit 2 and resets the scan stamp to 0
                // so the 12-hour throttle does not skip the new scan.
                if(result) {
                    /* after update do scan */
                    if(InAppManager.getInstance().isEnabled(2)) {
                        // update 성공 후 로컬 + 클라우드 검사 명령 추가
                        addCommand(151);
                    } else {
                        // local scan
                        addCommand(146);
                    }
                    Prefs.setLastScanStamp(this.service, 0); // reset
                } else {
                    /* after update fail do scan if malwareDB exist */
                    if(-1 == Prefs.getMalwareDbUpdateVer(this.service)) {
                        // 검사/차단 Feature 기능을 사용하는 것이 1이고
                        if(InAppManager.getInstance().isEnabled(1)) {
                            // update fail 후에도 method명령어 취소, 클라우드 listener(method)명령 추가
                            removeCommand(146);
                            // On failure with no DB version ever recorded and bit 1 set, a queued
                            // 146 is swapped for 151 at the tail.
                            addCommand(151);
                        }
                    }
                }
                handler.sendEmptyMessage(WorkStep.FINISH_UPDATE.getCode());
            }
        }
    }

    /**
     * Handles scans started by executeCommand for commands 150 and 152; commandId tells onDone
     * which queued command to remove by value.
     */
    public final class CommandCallback implements ScanListener {
        private int commandId;
        private IxSecureManagerService service = IxSecureManagerService.this;

        private CommandCallback(int command) {
            commandId = command;
        }

        @Override
        public final void onStart(){
        }

        @Override
        public final void onResult(ScanReport result) {
            // For a report whose clean field is 8192, the first entry's target goes to
            // onPackageFound and a notification is shown; unless uiShown is set, the alert dialog
            // opens.
            if(null != result && 8192 == result.clean) {
                String detectedName = ((UpdateUtil)result.entries.get(0)).target;
                InAppManager mgr = InAppManager.getInstance();
                InAppManager.StatusListener cb = mgr.getListener();
                if(null != cb) {
                    cb.onPackageFound(detectedName);
                }
                UpdateUtil.showNotification(this.service.getApplicationContext());
                if(!mgr.uiShown) {
                    InAppManager.getInstance().openActivity(this.service.getApplicationContext());
                }
            }
        }

        @Override
        public final void onDone() {
            // Ends the command: removes it, reports state 5 and lets the queue continue.
            removeCommand(commandId);
            notifyState(5);
            handler.sendEmptyMessage(WorkStep.WORK_FINISHED.getCode());
        }

        @Override
        public final void onCancel() {}
    }

    /**
     * Counts reports whose clean field is 8192 during a scheduled scan. onDone passes the count to
     * onCount, then shows the notification and dialog, or when the count is zero lets notifyResult
     * consult LogStore. It always ends with FINISH_SCANNER.
     */
    public final class CloudScanCallback implements ScanListener {
        private IxSecureManagerService service;
        private int count;

        public CloudScanCallback() {
            this.service = IxSecureManagerService.this;
        }

        /**
         * The count restarts at each onStart.
         */
        public final void onStart() {
            this.count = 0;
        }

        public final void onResult(ScanReport result) {
            if(null != result && 8192 == result.clean) {
                ++this.count;
            }
        }

        public final void onDone() {
            InAppManager.StatusListener cb = InAppManager.getInstance().getListener();
            if(null != cb) {
                cb.onCount(this.count);
            }
            if(this.count > 0) {
                UpdateUtil.showNotification(this.service.getApplicationContext());
                if(!InAppManager.getInstance().uiShown) {
                    InAppManager.getInstance().openActivity(this.service.getApplicationContext());
                }
            } else {
                InAppManager.getInstance().notifyResult(this.service);
            }

            handler.sendEmptyMessage(WorkStep.FINISH_SCANNER.getCode());
        }

        public final void onCancel() {}
    }

    /**
     * Same counting and reporting as CloudScanCallback, for the local scan that START_SCANNER
     * starts.
     */
    public final class LocalScanCallback implements ScanListener {
        private IxSecureManagerService service = IxSecureManagerService.this;
        private int count;

        @Override
        public final void onStart(){
            count = 0;
        }

        @Override
        public final void onResult(ScanReport result) {
            if(8192 == result.clean) {
                ++count;
            }
        }

        @Override
        public final void onDone() {
            InAppManager.StatusListener callback = InAppManager.getInstance().getListener();
            if(null != callback) {
                callback.onCount(count);
            }

            if(0 < count) {
                UpdateUtil.showNotification(service.getApplicationContext());
                if(!InAppManager.getInstance().uiShown) {
                    InAppManager.getInstance().openActivity(service.getApplicationContext());
                }
            } else {
                InAppManager.getInstance().notifyResult(service);
            }
            // FINISH_SCANNER removes the queue head and continues with the next command.
            handler.sendEmptyMessage(WorkStep.FINISH_SCANNER.getCode());
        }

        @Override
        public final void onCancel() {}
    }
}
