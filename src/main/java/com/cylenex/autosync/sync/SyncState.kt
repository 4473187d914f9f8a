package com.cylenex.autosync.sync

import androidx.preference.PreferenceManager
import app.res.AppContext
import app.res.EventBusProvider
import com.cylenex.autosync.app.SyncService

/**
 * State of the sync engine: queued, starting, running, the counts of the current (or last) sync,
 * the time of the last finished sync and the cancel flag. Posted on the bus itself when it
 * changes, and a [SyncStartStopEvent] when a sync starts or stops.
 */
class SyncState private constructor() {

    /** Posted when a sync starts ([started] true) and when it stops. */
    class SyncStartStopEvent(@JvmField val started: Boolean)

    @Volatile private var queued = 0
    @Volatile private var starting = false
    @Volatile private var running = false
    // Each queued sync gets a ticket; cancel() stops every sync with a ticket up to cancelUpTo
    private var lastTicket = 0L
    @Volatile private var currentTicket = 0L
    @Volatile private var cancelUpTo = 0L
    @Volatile private var pendingConsent = false
    @Volatile private var setupError = false
    @Volatile private var inForeground = false

    /** Cleared while another part of the app uses the remote connection; a sync waits for it. */
    @Volatile var isSyncEnabled = true

    @Volatile var mode: SyncMode? = null
        private set
    @Volatile private var uploads = 0
    @Volatile private var downloads = 0
    @Volatile private var localDeletes = 0
    @Volatile private var remoteDeletes = 0
    @Volatile private var errors = 0
    @Volatile private var activeTransfers = 0

    fun isSyncQueued(): Boolean = queued > 0
    fun isSyncStarting(): Boolean = starting
    fun isSyncRunning(): Boolean = running
    fun isSyncing(): Boolean = isSyncQueued() || starting || running
    fun isCancelled(): Boolean = currentTicket <= cancelUpTo
    fun hasPendingConsent(): Boolean = pendingConsent
    fun setPendingConsent(pending: Boolean) { pendingConsent = pending }
    fun hasSetupError(): Boolean = setupError
    fun setSetupError(error: Boolean) { setupError = error }
    fun isInForeground(): Boolean = inForeground
    fun setInForeground(foreground: Boolean) { inForeground = foreground }

    /** Files being transferred right now. */
    fun activeCount(): Int = activeTransfers

    /** End time (ms) of the last sync that ran to its end, 0 if none has. */
    fun lastSyncTime(): Long = prefs().getLong(PREF_LAST_SYNC_TIME, 0L)

    /** Stops a queued or running sync; a running one stops before its next file. */
    fun cancel() {
        synchronized(this) { cancelUpTo = lastTicket }
    }

    fun cancelSync() = cancel()

    /** A sync by hand, queued after a running (or cancelled) one. */
    fun startSync() = SyncService.startSync(SyncMode.MANUAL_SYNC)

    fun refreshState() = notifyStateChanged()

    fun notifyStateChanged() = EventBusProvider.unsafeGet().post(this)

    /** Counts a queued sync and gives its ticket. */
    internal fun onQueued(): Long {
        val ticket = synchronized(this) { queued++; ++lastTicket }
        notifyStateChanged()
        return ticket
    }

    /** Takes a queued sync to starting; false when it was cancelled while queued. */
    internal fun onStarting(mode: SyncMode, ticket: Long): Boolean {
        synchronized(this) {
            if (queued > 0) queued--
            currentTicket = ticket
            if (ticket <= cancelUpTo) return false
            starting = true
            this.mode = mode
        }
        notifyStateChanged()
        return true
    }

    internal fun onStarted() {
        uploads = 0; downloads = 0; localDeletes = 0; remoteDeletes = 0; errors = 0
        starting = false
        running = true
        EventBusProvider.unsafeGet().post(SyncStartStopEvent(true))
        notifyStateChanged()
    }

    internal fun onFinished(completed: Boolean) {
        if (completed) prefs().edit().putLong(PREF_LAST_SYNC_TIME, System.currentTimeMillis()).apply()
        synchronized(this) {
            running = false
            starting = false
            activeTransfers = 0
        }
        EventBusProvider.unsafeGet().post(SyncStartStopEvent(false))
        notifyStateChanged()
    }

    internal fun onTransferStarted() { synchronized(this) { activeTransfers++ } }
    internal fun onTransferEnded() { synchronized(this) { if (activeTransfers > 0) activeTransfers-- } }
    internal fun countUpload() { uploads++; notifyStateChanged() }
    internal fun countDownload() { downloads++; notifyStateChanged() }
    internal fun countLocalDelete() { localDeletes++; notifyStateChanged() }
    internal fun countRemoteDelete() { remoteDeletes++; notifyStateChanged() }
    internal fun countError() { errors++; notifyStateChanged() }

    /** Counts of the current (or last) sync. */
    fun uploadCount(): Int = uploads
    fun downloadCount(): Int = downloads
    fun localDeleteCount(): Int = localDeletes
    fun remoteDeleteCount(): Int = remoteDeletes
    fun deleteCount(): Int = localDeletes + remoteDeletes
    fun errorCount(): Int = errors

    companion object {
        const val PREF_LAST_SYNC_TIME = "PREF_LAST_SYNC_TIME"
        private val instance = SyncState()

        @JvmStatic fun getInstance(): SyncState = instance

        private fun prefs() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
    }
}
