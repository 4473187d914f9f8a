package app.res

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R

/** Dialogs the main screen shows. */
object DialogHelper {
    /** Asks the user to review the app's permissions in the system settings. */
    @JvmStatic fun showReviewDialog(activity: Activity, onDismiss: () -> Unit): Dialog =
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.title_storage_permission)
            .setMessage(R.string.message_review_permissions)
            .setPositiveButton(R.string.action_app_settings) { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { onDismiss() }
            .show()
}
