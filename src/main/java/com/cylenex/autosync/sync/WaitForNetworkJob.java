/*
 * One-shot WorkManager jobs that wait for network and then tell SyncManager that conditions
 * changed. scheduleSelf enqueues two requests for this same worker: one needs any connection and
 * the other needs an unmetered connection. Each request has its own tag, so it is replaced
 * independently. unscheduleSelf cancels both tags.
 */
package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkRequest;

import app.res.AppContext;
import androidx.work.Constraints;
import app.res.AppLog;
import androidx.work.WorkManager;

public class WaitForNetworkJob extends Worker {
    public WaitForNetworkJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    static void scheduleSelf() {
        AppLog.debug("{}.scheduleSelf", WaitForNetworkJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());

        // This request fires on the first connection of any kind, metered or not.
        WorkRequest anyNetJob = new OneTimeWorkRequest.Builder(WaitForNetworkJob.class)
                .addTag("WaitForAnyNetwork")
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build();
        wm.cancelAllWorkByTag("WaitForAnyNetwork");
        wm.enqueue(anyNetJob);

        // A separate unmetered request is needed because the any-network request may already have
        // run on a metered link. This one runs again once an unmetered connection appears.
        WorkRequest unmeteredNetJob = new OneTimeWorkRequest.Builder(WaitForNetworkJob.class)
                .addTag("WaitForUnmeteredNetwork")
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .build()
                )
                .build();
        wm.cancelAllWorkByTag("WaitForUnmeteredNetwork");
        wm.enqueue(unmeteredNetJob);
    }

    static void unscheduleSelf() {
        AppLog.debug("{}.unscheduleSelf", WaitForNetworkJob.class.getSimpleName());
        WorkManager wm = WorkManager.getInstance(AppContext.INSTANCE.getContext());
        wm.cancelAllWorkByTag("WaitForAnyNetwork");
        wm.cancelAllWorkByTag("WaitForUnmeteredNetwork");
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AppLog.debug("{}.doWork - enter", WaitForNetworkJob.class.getSimpleName());
        // Both requests share this body and it does not check which tag triggered it. A single
        // unmetered connection can meet both constraints and call onConditionsChanged twice.
        SyncManager.onConditionsChanged();
        AppLog.debug("{}.doWork - exit", WaitForNetworkJob.class.getSimpleName());
        return ListenableWorker.Result.success();
    }
}
