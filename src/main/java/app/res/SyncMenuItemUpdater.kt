package app.res

import android.view.MenuItem
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncState

/** Sets the sync menu item's title to what pressing it does now: sync, or stop a running sync. */
object SyncMenuItemUpdater {
    @JvmStatic
    fun update(item: MenuItem?) {
        if (item == null) return
        item.setTitle(if (SyncState.getInstance().isSyncing()) R.string.action_stop_sync else R.string.action_sync_now)
    }
}
