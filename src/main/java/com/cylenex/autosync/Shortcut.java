/*
 * Handles a launcher shortcut as a short-lived activity. For the shortcutSyncNow action it starts
 * a manual sync unless one is already running, queued or starting, then shows a toast saying which
 * case applied. Every action ends with finish.
 */
package com.cylenex.autosync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cylenex.autosync.app.SyncService;
import com.cylenex.autosync.sync.SyncMode;
import com.cylenex.autosync.sync.SyncState;

import app.res.AppContext;
import app.res.AppLog;
import com.cylenex.autosync.R;

public final class Shortcut extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var action = getIntent().getAction();
        AppLog.info("Shortcut: action={}", action);
        if ("shortcutSyncNow".equals(action)) {
            SyncState syncState = SyncState.Companion.getInstance();
            int id;
            // All three states are checked, so a tap while a sync is queued or starting does not
            // request another one.
            if (!syncState.isSyncRunning() && !syncState.isSyncQueued() && !syncState.isSyncStarting()) {
                SyncService.Companion.startSync(SyncMode.MANUAL_SYNC, 999);
                id = R.string.sync_starting;
            } else {
                id = R.string.sync_already_running;
            }
            String string = AppContext.INSTANCE.getContext().getString(id);
            Toast.makeText(this, string, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
