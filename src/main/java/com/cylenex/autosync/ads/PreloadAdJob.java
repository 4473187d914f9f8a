/*
 * A WorkManager worker that, when run, hands the interstitial preload to the main thread and
 * reports success at once without waiting for the ad to load. Its companion cancels all work
 * carrying the PreloadAdJob tag.
 */
package com.cylenex.autosync.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.res.AppContext;
import app.res.AppLog;

public final class PreloadAdJob extends Worker {
    public static final Companion Companion = new Companion();

    public PreloadAdJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void unschedule() {
            AppLog.info("{}.unscheduleSelf", "PreloadAdJob");
            WorkManager.getInstance(AppContext.INSTANCE.getContext()).cancelAllWorkByTag("PreloadAdJob");
        }
    }

    private static final void preloadAds() {
        AdManager.INSTANCE.preloadInterstitial();
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppLog.info("{}.doWork", "PreloadAdJob");
        // Posting to the main looper runs the preload on the main thread, whichever worker thread
        // calls doWork.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> preloadAds());
        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
