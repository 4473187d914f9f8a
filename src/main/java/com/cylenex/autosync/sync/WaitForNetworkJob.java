package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import tt.AppContextProvider;
import tt.JobConstraints;
import tt.Logger;
import tt.WorkScheduler;

/**
 * Two one-time requests share this class: one waits for any connection, one for an unmetered
 * connection.
 */
public class WaitForNetworkJob extends Worker {
    public WaitForNetworkJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static void scheduleSelf() {
        Logger.debug("{}.scheduleSelf", WaitForNetworkJob.class.getSimpleName());
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());

        // Each request has its own tag so it can be replaced on its own; unscheduleSelf has to
        // cancel both tags.
        WorkRequest anyNetJob = new OneTimeWorkRequest.Builder(WaitForNetworkJob.class)
                .addTag("WaitForAnyNetwork")
                .e(new JobConstraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .b();
        wm.cancelAllWorkByTag("WaitForAnyNetwork");
        wm.enqueue(anyNetJob);

        // An unmetered connection also counts as connected, so both requests may become runnable
        // at the same moment.
        WorkRequest unmeteredNetJob = new OneTimeWorkRequest.Builder(WaitForNetworkJob.class)
                .addTag("WaitForUnmeteredNetwork")
                .e(new JobConstraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .build()
                )
                .b();
        wm.cancelAllWorkByTag("WaitForUnmeteredNetwork");
        wm.enqueue(unmeteredNetJob);
    }

    static void unscheduleSelf() {
        Logger.debug("{}.unscheduleSelf", WaitForNetworkJob.class.getSimpleName());
        WorkScheduler wm = WorkScheduler.getInstance(AppContextProvider.getContext());
        wm.cancelAllWorkByTag("WaitForAnyNetwork");
        wm.cancelAllWorkByTag("WaitForUnmeteredNetwork");
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Logger.debug("{}.doWork - enter", WaitForNetworkJob.class.getSimpleName());
        // Which tag triggered this run is not checked; either request leads to the same
        // re-evaluation.
        SyncManager.onConditionsChanged();
        Logger.debug("{}.doWork - exit", WaitForNetworkJob.class.getSimpleName());
        return ListenableWorker.Result.c();
    }
}
