package com.cylenex.syncapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.res.AppLog;

import com.cylenex.autosync.app.SyncService;
import com.cylenex.autosync.sync.SyncMode;
import com.cylenex.autosync.sync.SyncState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Only the INSTANT_UPLOAD action selects instant-upload sync. Any other action, including
        // a null one, runs a normal sync.
        SyncMode syncType = "com.cylenex.dropsync.INSTANT_UPLOAD".equals(intentAction) ?
            SyncMode.INSTANT_UPLOAD_SYNC : SyncMode.NORMAL_SYNC;

        // The ten-second guard below applies only to normal syncs. Instant uploads always reach
        // SyncService.
        if (syncType == SyncMode.NORMAL_SYNC) {
            AppLog.debug("AlarmReceiver: check stamina bug");
            SyncState syncState = SyncState.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            AppLog.debug("AlarmReceiver: syncState.lastSyncTime() = {}", sdf.format(new Date(syncState.lastSyncTime())));
            // Check if last sync was less than 10 seconds ago.
            // This works around alarms that fire again right after a sync finished
            // on some Sony phones.
            long tenSecondsAgo = System.currentTimeMillis() - 10 * 1000;
            // lastSyncTime() is compared against System.currentTimeMillis(), so it must be stored as
            // epoch milliseconds.
            if (syncState.lastSyncTime() > tenSecondsAgo) {
                AppLog.error("AlarmReceiver: Autosync scheduled to run too soon after last sync. Sony stamina bug?");
                return;
            }
        }

        SyncService.startSync(syncType);
    }
}
