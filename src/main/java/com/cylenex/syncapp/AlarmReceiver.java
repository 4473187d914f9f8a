package com.cylenex.syncapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import thirdparty.lib.util.Logger;

import com.cylenex.sync.StorageUtils;
import com.cylenex.sync.SyncType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Only the INSTANT_UPLOAD action selects instant-upload sync. Any other action, including
        // a null one, runs a normal sync.
        SyncType syncType = "com.cylenex.dropsync.INSTANT_UPLOAD".equals(intentAction) ?
            SyncType.INSTANT_UPLOAD_SYNC : SyncType.NORMAL_SYNC;

        // The ten-second guard below applies only to normal syncs. Instant uploads always reach
        // SyncService.
        if (syncType == SyncType.NORMAL_SYNC) {
            Logger.debug("AlarmReceiver: check stamina bug");
            StorageUtils syncState = StorageUtils.getSyncState(context);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Logger.debug("AlarmReceiver: syncState.endTime = {}", sdf.format(new Date(syncState.endTime)));
            // Check if last sync was less than 10 seconds ago.
            // This works around alarms that fire again right after a sync finished
            // on some Sony phones.
            long tenSecondsAgo = System.currentTimeMillis() - 10 * 1000;
            // endTime is compared against System.currentTimeMillis(), so it must be stored as
            // epoch milliseconds.
            if (syncState.endTime > tenSecondsAgo) {
                Logger.error("AlarmReceiver: Autosync scheduled to run too soon after last sync. Sony stamina bug?");
                return;
            }
        }

        SyncService.startSync(context, syncType);
    }
}
