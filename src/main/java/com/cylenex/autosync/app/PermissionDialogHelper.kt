package com.cylenex.autosync.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R
import app.res.AppContext

/** Asks for the storage access that syncing local folders needs (through StoragePermission). */
class PermissionDialogHelper(private val activity: Activity) {

    /** Shows the storage permission dialog when access is missing; null when it is granted. */
    fun createPermissionDialog(): Dialog? {
        if (StoragePermission.isGranted(activity)) return null
        return MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.title_storage_permission)
            .setMessage(R.string.message_storage_permission)
            .setPositiveButton(R.string.action_grant) { _, _ -> StoragePermission.request(activity) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != StoragePermission.REQUEST_CODE) return
        StoragePermission.onRequestPermissionsResult(requestCode, grantResults)
        val denied = grantResults.any { it != PackageManager.PERMISSION_GRANTED }
        // Denied without a rationale to show: Android won't ask again, only the system settings can grant it
        prefs().edit().putBoolean(PREF_DENIED, denied && !ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)).apply()
    }

    companion object {
        private const val PREF_DENIED = "PREF_STORAGE_PERMISSION_DENIED"

        private fun prefs() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)

        /** True when the user denied storage access for good, so only the app's system settings can grant it. */
        fun needsDialog(): Boolean = !StoragePermission.isGranted(AppContext.context) && prefs().getBoolean(PREF_DENIED, false)
    }
}
