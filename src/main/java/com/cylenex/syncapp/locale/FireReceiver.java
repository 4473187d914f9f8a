/*
 * Carries out the action code stored in the bundle of a FIRE_SETTING broadcast. Code 0 requests a
 * manual sync, codes 1 and 2 turn autosync on or off and reschedule the trigger, and code 3
 * cancels a running sync. Each case logs the event and records analytics first. These codes are
 * the same ones that EditActivity writes. Any other intent action, a missing bundle or an unknown
 * code does nothing.
 */
package com.cylenex.syncapp.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.cylenex.autosync.app.SyncApp;
import com.cylenex.autosync.app.SyncService;
import com.cylenex.autosync.sync.SyncMode;
import com.cylenex.autosync.sync.SyncEnvironment;
import com.cylenex.autosync.sync.SyncTrigger;
import com.cylenex.autosync.sync.SyncState;

import app.res.AppLog;
import app.res.Analytics;

public final class FireReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Initialization runs before the action is checked, so it also happens for intents that
        // are then ignored.
        SyncApp.Companion.ensureInitialized(context);
        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            BaseBundle extras = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            if (extras != null) {
                switch (extras.getInt("com.cylenex.dropsync.locale.INTENT_EXTRA_DROPSYNC_ACTION", -1)) {
                    case 0: {
                        AppLog.info("Tasker Sync Now");
                        Analytics.INSTANCE.logEvent("tasker-sync");
                        SyncState state = SyncState.Companion.getInstance();
                        // A sync is requested only when none is running, so a fire during a sync
                        // does nothing beyond logging.
                        if(!state.isSyncing()) {
                            SyncService.Companion.requestSync(SyncMode.MANUAL_SYNC, 999);
                        }
                        return;
                    }
                    case 1: {
                        AppLog.info("Tasker Enable Autosync");
                        Analytics.INSTANCE.logEvent("tasker-toggle-autosync");
                        Analytics.INSTANCE.logEvent("tasker-enable-autosync");
                        SyncEnvironment.INSTANCE.setAutosyncEnabled(true);
                        // The trigger is rescheduled right after the flag changes so that
                        // scheduling follows the new setting.
                        SyncTrigger.INSTANCE.reschedule();
                        return;
                    }
                    case 2: {
                        AppLog.info("Tasker Disable Autosync");
                        Analytics.INSTANCE.logEvent("tasker-toggle-autosync");
                        Analytics.INSTANCE.logEvent("tasker-disable-autosync");
                        SyncEnvironment.INSTANCE.setAutosyncEnabled(false);
                        SyncTrigger.INSTANCE.reschedule();
                        return;
                    }
                    case 3: {
                        AppLog.info("Tasker Cancel Sync");
                        Analytics.INSTANCE.logEvent("tasker-cancel-sync");
                        SyncState state = SyncState.Companion.getInstance();
                        // Cancellation and the state-change notification happen only while a sync
                        // is running; otherwise the fire is only logged.
                        if(state.isSyncing()) {
                            state.cancel();
                            state.notifyStateChanged();
                        }
                        return;
                    }
                }
            }
        }
    }
}
