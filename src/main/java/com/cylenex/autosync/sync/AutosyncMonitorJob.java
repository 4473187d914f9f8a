/*
 * Hourly WorkManager job that rechecks autosync conditions. When SyncManager reports autosync as
 * enabled, the job signals a conditions change. If the conditions are still unmet, it also arms
 * the charger and network wait jobs, so that a later device change triggers another check.
 * scheduleSelf and unscheduleSelf manage the single periodic request through its class-name tag.
 */
package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import java.util.concurrent.TimeUnit;

import app.res.AppContext;
import app.res.AppLog;
import androidx.work.WorkManager;

public class AutosyncMonitorJob extends Worker {

    public AutosyncMonitorJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static void scheduleSelf() {
        AppLog.debug("{}.scheduleSelf", AutosyncMonitorJob.class.getSimpleName());
        // No initial delay is set, so the first run can come soon after scheduling rather than an
        // hour later.
        WorkRequest workerJob = new PeriodicWorkRequest.Builder(AutosyncMonitorJob.class, 60, TimeUnit.MINUTES)
                .addTag(AutosyncMonitorJob.class.getSimpleName())
                .build();
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        wm.cancelAllWorkByTag(AutosyncMonitorJob.class.getSimpleName());
        wm.enqueue(workerJob);
    }

    static void unscheduleSelf() {
        AppLog.debug("{}.unscheduleSelf", AutosyncMonitorJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        wm.cancelAllWorkByTag(AutosyncMonitorJob.class.getSimpleName());
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AppLog.debug("{}.doWork - enter", AutosyncMonitorJob.class.getSimpleName());
        if (SyncManager.isAutosyncEnabled()) {
            // onConditionsChanged is called before areConditionsMet is read; the wait jobs are
            // armed only when that read returns false.
            SyncManager.onConditionsChanged();
            // Conditions not met yet: wait for charger and network
            if (!SyncManager.areConditionsMet()) {
                WaitForChargerJob.scheduleSelf();
                WaitForNetworkJob.scheduleSelf();
            }
        }
        AppLog.debug("{}.doWork - exit", AutosyncMonitorJob.class.getSimpleName());
        // Success is returned whether autosync is on or off, so the hourly schedule continues and
        // can pick up autosync once it is enabled.
        return ListenableWorker.Result.success();
    }

}
