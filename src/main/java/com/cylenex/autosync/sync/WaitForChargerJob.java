/*
 * One-shot WorkManager job that waits until the device is charging and then tells SyncManager that
 * conditions changed. scheduleSelf cancels any pending request under its class-name tag before
 * enqueueing, so only one charger wait is queued at a time. unscheduleSelf cancels that request.
 */
package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import app.res.AppContext;
import androidx.work.Constraints;
import app.res.AppLog;
import androidx.work.WorkManager;

public class WaitForChargerJob extends Worker {
    public WaitForChargerJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static void scheduleSelf() {
        AppLog.debug("{}.scheduleSelf", WaitForChargerJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        // The charging constraint holds the request back until the device is on a charger. If the
        // device is already charging, the request can run right away.
        WorkRequest job = new OneTimeWorkRequest.Builder(WaitForChargerJob.class)
                .addTag(WaitForChargerJob.class.getSimpleName())
                .setConstraints(new Constraints.Builder()
                        .setRequiresCharging(true)
                        .build()
                )
                .build();
        wm.cancelAllWorkByTag(WaitForChargerJob.class.getSimpleName());
        wm.enqueue(job);
    }

    static void unscheduleSelf() {
        AppLog.debug("{}.unscheduleSelf", WaitForChargerJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        wm.cancelAllWorkByTag(WaitForChargerJob.class.getSimpleName());
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AppLog.debug("{}.doWork - enter", WaitForChargerJob.class.getSimpleName());
        // The job runs once per scheduling and does not reschedule itself. Any further wait needs
        // another scheduleSelf call, such as the one AutosyncMonitorJob makes when conditions stay
        // unmet.
        SyncManager.onConditionsChanged();
        AppLog.debug("{}.doWork - exit", WaitForChargerJob.class.getSimpleName());
        return ListenableWorker.Result.success();
    }
}
