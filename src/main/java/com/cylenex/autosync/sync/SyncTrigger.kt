package com.cylenex.autosync.sync

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.res.AppContext
import app.res.AppLog
import java.util.concurrent.TimeUnit

/**
 * Schedules the WorkManager jobs: reschedule() after a settings change or at app start, trigger()
 * for a check whether an autosync is due now.
 */
object SyncTrigger {
    const val AUTOSYNC_JOB = "AutosyncJob"
    const val RETRY_SYNC_JOB = "RetrySyncJob"
    const val INSTANT_UPLOAD_JOB = "InstantUploadJob"

    /** Starts or stops the autosync jobs to follow the settings. */
    @JvmStatic fun reschedule() {
        AppLog.debug("SyncTrigger.reschedule: autosync={}", SyncManager.isAutosyncEnabled())
        AppStarterJob.scheduleSelf()
        if (SyncManager.isAutosyncEnabled()) {
            AutosyncMonitorJob.scheduleSelf()
            SyncManager.onConditionsChanged()
        } else {
            AutosyncMonitorJob.unscheduleSelf()
            WaitForChargerJob.unscheduleSelf()
            WaitForNetworkJob.unscheduleSelf()
            workManager().cancelUniqueWork(AUTOSYNC_JOB)
            workManager().cancelUniqueWork(INSTANT_UPLOAD_JOB)
        }
    }

    /** At app start: the jobs follow the settings. */
    @JvmStatic fun onAppStarted() = reschedule()

    /** Starts an autosync now if one is due and its conditions hold. */
    @JvmStatic fun trigger() {
        SyncManager.onConditionsChanged()
    }

    /** An autosync job at the next due time. */
    @JvmStatic fun scheduleNextAutosync() {
        val next = SyncManager.nextSyncTime()
        if (next == Long.MAX_VALUE) return
        enqueueSyncJob(AUTOSYNC_JOB, next - System.currentTimeMillis())
    }

    /** A retry of a sync that ended with errors, after the delay the settings give. */
    @JvmStatic fun scheduleRetry(delayMillis: Long) = enqueueSyncJob(RETRY_SYNC_JOB, delayMillis)

    /** An upload sync a few seconds after a local file changed (changes close together make one). */
    @JvmStatic fun scheduleInstantUpload() {
        if (SyncManager.isInstantUploadEnabled()) enqueueSyncJob(INSTANT_UPLOAD_JOB, 5_000L)
    }

    @JvmStatic fun enqueueSyncJob(tag: String, delayMillis: Long) {
        AppLog.debug("SyncTrigger: {} in {} ms", tag, delayMillis)
        val request = OneTimeWorkRequest.Builder(SyncJob::class.java)
            .addTag(tag)
            .setInitialDelay(delayMillis.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
            .build()
        workManager().enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request)
    }

    private fun workManager() = WorkManager.getInstance(AppContext.context)
}
