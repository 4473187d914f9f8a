/*
 * Worker that chooses which sync to start from the tags on its own request: a normal sync, a
 * manual retry sync, or an instant-upload sync.
 */
package com.cylenex.autosync.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cylenex.autosync.app.SyncService;

import java.util.Set;

import app.res.AppLog;

public class SyncJob extends Worker {
    public SyncJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AppLog.debug("SyncJob.doWork");
        Set<String> tags = getTags();
        // Tags are tested in this order, so a request carrying several of them runs only the first
        // match. A request with none of them starts nothing and still reports success.
        if (tags.contains("AutosyncJob")) {
            SyncService.startSync(SyncMode.NORMAL_SYNC);
        } else if (tags.contains("RetrySyncJob")) {
            SyncService.startRetrySync(SyncMode.MANUAL_SYNC, -1);
        } else if (tags.contains("InstantUploadJob")) {
            SyncService.startSync(SyncMode.INSTANT_UPLOAD_SYNC);
        }

        return ListenableWorker.Result.success();
    }
}
