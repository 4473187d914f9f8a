/*
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast and runs a service that
 * listens for battery changes while a charging-only or minimum-battery-level rule is set.
 * Broadcasts the service receives go to handleBatteryChange. When autosync is on, it starts file
 * monitoring, logs the battery state, triggers a sync, schedules the next autosync and makes sure
 * the service runs. When neither power rule is set, readBatteryState may stop the service instead.
 */
package com.cylenex.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import app.res.AppLog;
import com.cylenex.autosync.sync.SyncManager;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.sync.SyncTrigger;

public class PowerSourceMonitor extends Service {
    /**
     * Static and shared by all callers; only setKeepRunning changes it, and stopServiceIfUnneeded
     * keeps the service only while it is true and autosync is on.
     */
    private static boolean keepRunning = false;
    private BroadcastReceiver batteryReceiver;

    public static void refreshPowerSource(Context context) {
        refreshPowerSource(context, false);
    }

    public static void handleBatteryChange(Context context, Intent batteryChangedIntent) {
        // With autosync off the broadcast is ignored entirely: no monitoring start, no sync, no
        // service start.
        if (SyncManager.isAutosyncEnabled()) {
            LocalFsMonitor.startMonitoring(context);
            readBatteryState(context, batteryChangedIntent, false);
            SyncTrigger.trigger();
            SyncTrigger.scheduleNextAutosync();

            // Runs after the sync is triggered and starts the service only when a power rule is
            // set; starting a service that already runs just calls onStartCommand again.
            ensureServiceRunning(context);
        }
    }

    private static void readBatteryState(Context context, Intent batteryChangedIntent, boolean silently) {
        if (SyncSettings.getInstance().isChargingOnly() || SyncSettings.getInstance().getMinBatteryLevel() > 0) {
            if (batteryChangedIntent == null) {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Context app = context.getApplicationContext();
                // A null receiver registers nothing and returns the latest sticky battery
                // broadcast, or null if there is none.
                batteryChangedIntent = app.registerReceiver(null, intentFilter);
            }
            if (batteryChangedIntent != null) {
                int plugged = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int maxLevel = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (!silently) {
                    AppLog.info("Power source: Intent.ACTION_BATTERY_CHANGED EXTRA_PLUGGED = {}, EXTRA_LEVEL = {}, EXTRA_SCALE = {}",
                            plugged, level, maxLevel);
                }
                // Stays 100 when level or scale is missing (-1) or scale is 0; otherwise integer
                // division truncates, e.g. level 45 of scale 50 gives 4500 / 50 = 90.
                int percent = 100;
                if (maxLevel > 0 && level >= 0) {
                    percent = level * 100 / maxLevel;
                }
                // SyncManager reads the power state itself when it checks the autosync conditions.
                AppLog.debug("Power source: connected {}, battery {}%", plugged != 0, percent);
            } else {
                if (!silently) AppLog.error("Power source: cannot obtain Intent.ACTION_BATTERY_CHANGED");
            }
        } else {
            if (!silently) AppLog.info("Power source: user disabled power source check");
            // Reached when neither power rule is set; the service still keeps running if autosync
            // is on and keepRunning is true.
            stopServiceIfUnneeded(context);
        }
    }

    public static void refreshPowerSource(Context context, boolean silently) {
        readBatteryState(context, null, silently);
    }

    public static void setKeepRunning(boolean keepRunning) {
        PowerSourceMonitor.keepRunning = keepRunning;
    }

    private static void ensureServiceRunning(Context context) {
        if (SyncSettings.getInstance().isChargingOnly() || SyncSettings.getInstance().getMinBatteryLevel() > 0) {
            AppLog.info("Ensure power source monitoring service is running");
            context.startService(new Intent(context, PowerSourceMonitor.class));
        }
    }

    private static void stopServiceIfUnneeded(Context context) {
        if (!SyncManager.isAutosyncEnabled() || !keepRunning) {
            AppLog.info("Stop power source monitoring service");
            context.stopService(new Intent(context, PowerSourceMonitor.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.info("Power source status changed");
                PowerSourceMonitor.handleBatteryChange(context, intent);
            }
        };
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state to the
        // receiver at once.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks Android to recreate the service after it is killed, which runs onCreate and
        // registers the receiver again.
        return START_STICKY;
    }
}
