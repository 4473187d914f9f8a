package com.cylenex.sync;

import android.content.Context;

import com.cylenex.autosync.app.SyncApp;
import com.cylenex.autosync.sync.SyncTrigger;

import app.res.Watchers;

/** Starts what autosync needs after a boot or an app update: the jobs and the monitors. */
public class SyncScheduler {

    public static void launchServices(Context context) {
        SyncApp.Companion.ensureInitialized(context);
        SyncTrigger.reschedule();
        Watchers.start(context);
        PowerSourceMonitor.handleBatteryChange(context, null);
    }
}
