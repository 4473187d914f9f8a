package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import tt.AppContextProvider;
import tt.JobConstraints;
import tt.Logger;
import tt.WorkScheduler;

/**
 * One-time worker that runs once charging, then re-evaluates sync conditions.
 */
public class WaitForChargerJob extends Worker {
    public WaitForChargerJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static void scheduleSelf() {
        Logger.debug("{}.scheduleSelf", WaitForChargerJob.class.getSimpleName());
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());
        // The constraint set here is the only charging check; doWork does not look at power state
        // itself.
        WorkRequest job = new OneTimeWorkRequest.Builder(WaitForChargerJob.class)
                .addTag(WaitForChargerJob.class.getSimpleName())
                .e(new JobConstraints.Builder()
                        .setRequiresCharging(true)
                        .build()
                )
                .b();
        // Uses the same tag as addTag above and unscheduleSelf; all three must stay in step.
        wm.cancelAllWorkByTag(WaitForChargerJob.class.getSimpleName());
        wm.enqueue(job);
    }

    static void unscheduleSelf() {
        Logger.debug("{}.unscheduleSelf", WaitForChargerJob.class.getSimpleName());
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());
        wm.cancelAllWorkByTag(WaitForChargerJob.class.getSimpleName());
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Logger.debug("{}.doWork - enter", WaitForChargerJob.class.getSimpleName());
        SyncManager.onConditionsChanged();
        Logger.debug("{}.doWork - exit", WaitForChargerJob.class.getSimpleName());
        return ListenableWorker.Result.c();
    }
}
