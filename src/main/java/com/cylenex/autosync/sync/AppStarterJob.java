package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import java.util.concurrent.TimeUnit;

import tt.AppContextProvider;
import tt.Logger;
import tt.WorkScheduler;

/**
 * Periodic worker whose doWork only logs; it performs no sync work itself.
 */
public class AppStarterJob extends Worker {
    public AppStarterJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    public static void scheduleSelf() {
        Logger.debug("{}.scheduleSelf", AppStarterJob.class.getSimpleName());
        // Requests a run every 60 minutes.
        WorkRequest workerJob = new PeriodicWorkRequest.Builder(AppStarterJob.class, 60, TimeUnit.MINUTES)
                .f(60, TimeUnit.MINUTES)
                .addTag(AppStarterJob.class.getSimpleName())
                .b();
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());
        // This tag must match the one added above and the one cancelled in unscheduleSelf, or a
        // rescheduled request would sit beside the old one.
        wm.cancelAllWorkByTag(AppStarterJob.class.getSimpleName());
        wm.enqueue(workerJob);
    }

    static void unscheduleSelf() {
        Logger.debug("{}.unscheduleSelf", AppStarterJob.class.getSimpleName());
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());
        wm.cancelAllWorkByTag(AppStarterJob.class.getSimpleName());
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Logger.debug("{}.doWork", AppStarterJob.class.getSimpleName());
        return ListenableWorker.Result.c();
    }
}
