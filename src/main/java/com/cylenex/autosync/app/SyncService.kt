package com.cylenex.autosync.app

import app.res.AppLog
import com.cylenex.autosync.sync.SyncEngine
import com.cylenex.autosync.sync.SyncMode
import com.cylenex.autosync.sync.SyncState
import java.util.concurrent.Executors

/**
 * Runs syncs one after another on a background thread. [id] names who asked (999 a shortcut or
 * plug-in, -1 none) and goes to the log.
 */
class SyncService {
    companion object {
        private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "SyncService") }

        /** Queues a sync; it runs after the one running now. */
        @JvmStatic @JvmOverloads
        fun startSync(mode: SyncMode, id: Int = -1) = queue(mode, id, false)

        /** Queues a second try of a sync that ended with errors. */
        @JvmStatic
        fun startRetrySync(mode: SyncMode, id: Int) = queue(mode, id, true)

        /** Queues a sync unless one is already queued or running. */
        @JvmStatic
        fun requestSync(mode: SyncMode, id: Int) {
            if (SyncState.getInstance().isSyncing()) {
                AppLog.info("SyncService.requestSync: a sync is already on, request {} dropped", id)
                return
            }
            queue(mode, id, false)
        }

        private fun queue(mode: SyncMode, id: Int, retry: Boolean) {
            AppLog.info("SyncService: queue {} sync (id {}, retry {})", mode, id, retry)
            val state = SyncState.getInstance()
            val ticket = state.onQueued()
            executor.execute { SyncEngine(state).run(mode, ticket, retry) }
        }
    }
}
