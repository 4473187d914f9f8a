/*
 * Logs a boot message and passes the context to SyncScheduler.launchServices for any broadcast it
 * receives, without checking the intent's action.
 */
package com.cylenex.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.res.AppLog;

public class BootServiceStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug("Device booted, launch monitoring services and scheduler");
        SyncScheduler.launchServices(context);
    }
}
