package com.cylenex.autosync.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.res.EventBusProvider

/** Write access to the device storage; GrantedEvent is posted when the user grants it. */
object StoragePermission {
    const val REQUEST_CODE = 3001

    class GrantedEvent

    private var requested = false

    @JvmStatic fun isGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    @JvmStatic fun request(activity: Activity) {
        requested = true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
    }

    /** From the activity's onRequestPermissionsResult. */
    @JvmStatic fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted()
        }
    }

    /** From onResume: the user may have granted the permission in the system settings meanwhile. */
    @JvmStatic fun checkGranted(context: Context) {
        if (requested && isGranted(context)) granted()
    }

    private fun granted() {
        requested = false
        EventBusProvider.unsafeGet().post(GrantedEvent())
    }
}
