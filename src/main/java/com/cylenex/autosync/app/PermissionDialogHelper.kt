package com.cylenex.autosync.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R
import app.res.AppContext
import app.res.AppLog

/** Asks for the storage access that syncing local folders needs. */
class PermissionDialogHelper(private val activity: Activity) {

    /** Shows the storage permission dialog when access is missing; null when it is granted. */
    fun createPermissionDialog(): Dialog? {
        if (hasStorageAccess()) return null
        return MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.title_storage_permission)
            .setMessage(R.string.message_storage_permission)
            .setPositiveButton(R.string.action_grant) { _, _ -> requestStorageAccess() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun requestStorageAccess() {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
        }
    }

    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val denied = grantResults.any { it != PackageManager.PERMISSION_GRANTED }
        AppLog.info("Storage permission result: {}", if (denied) "denied" else "granted")
        prefs().edit().putBoolean(PREF_DENIED, denied && !ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)).apply()
    }

    companion object {
        private const val REQUEST_CODE = 3
        private const val PREF_DENIED = "PREF_STORAGE_PERMISSION_DENIED"

        private fun prefs() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)

        fun hasStorageAccess(): Boolean =
            if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
            else ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

        /** True when the user denied storage access for good, so only the app's system settings can grant it. */
        fun needsDialog(): Boolean = !hasStorageAccess() && prefs().getBoolean(PREF_DENIED, false)
    }
}
