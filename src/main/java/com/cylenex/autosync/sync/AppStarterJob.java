/*
 * Hourly WorkManager job that does nothing beyond logging. scheduleSelf replaces any earlier
 * request under its class-name tag and enqueues a periodic request whose first run is delayed by
 * an hour. unscheduleSelf cancels the request by the same tag.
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

public class AppStarterJob extends Worker {
    public AppStarterJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    public static void scheduleSelf() {
        AppLog.debug("{}.scheduleSelf", AppStarterJob.class.getSimpleName());
        WorkRequest workerJob = new PeriodicWorkRequest.Builder(AppStarterJob.class, 60, TimeUnit.MINUTES)
                .setInitialDelay(60, TimeUnit.MINUTES)
                .addTag(AppStarterJob.class.getSimpleName())
                .build();
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        // Cancelling by tag before enqueueing means a repeated call replaces the pending request
        // rather than adding a second periodic copy.
        wm.cancelAllWorkByTag(AppStarterJob.class.getSimpleName());
        wm.enqueue(workerJob);
    }

    static void unscheduleSelf() {
        AppLog.debug("{}.unscheduleSelf", AppStarterJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        wm.cancelAllWorkByTag(AppStarterJob.class.getSimpleName());
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AppLog.debug("{}.doWork", AppStarterJob.class.getSimpleName());
        // Always reports success, so WorkManager keeps the hourly schedule without retrying this
        // run.
        return ListenableWorker.Result.success();
    }
}
