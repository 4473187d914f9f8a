package com.cylenex.autosync.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncState
import app.res.AppContext

/** Actions the app's screens share: the sync-now dialog, sharing a link, analytics events. */
object AppActions {
    /**
     * Asks whether to sync all folder pairs now and starts the sync on OK; the listener, if any,
     * is called after the choice.
     */
    @JvmStatic fun showDialog(activity: Activity, message: CharSequence?, listener: DialogInterface.OnClickListener?) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.title_sync_now)
            .setMessage(message ?: activity.getString(R.string.message_sync_now))
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                SyncState.getInstance().startSync()
                listener?.onClick(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which -> listener?.onClick(dialog, which) }
            .show()
    }

    @JvmStatic fun share(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    @JvmStatic fun logEvent(name: String, params: Map<String, String>) {
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, value) }
        AppContext.get().analytics().logEvent(name, bundle)
    }
}
