package com.cylenex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import c.t.t.zq;

/**
 * Relaunches the monitoring services and scheduler for every broadcast received. The intent is
 * ignored.
 */
public class BootServiceStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        zq.b("Device booted, launch monitoring services and scheduler");
        SyncScheduler.launchServices(context);
    }
}
