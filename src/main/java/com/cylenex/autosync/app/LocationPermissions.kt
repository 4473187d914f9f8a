/*
 * Requests location permissions for an activity and checks them from the app context; requests
 * carry REQUEST_CODE, so their results come back to that activity's onRequestPermissionsResult.
 */
package com.cylenex.autosync.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.res.AppContext
import app.res.LocationUtils

/** Location access, which Android requires for reading the Wi-Fi name. */
class LocationPermissions(private val activity: Activity) {

    /**
     * Fine and coarse are asked together; a user who grants only coarse still fails hasForeground,
     * which checks fine.
     */
    fun requestForegroundLocation() = ActivityCompat.requestPermissions(
        activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE
    )

    fun requestBackgroundLocation() {
        // Background location is its own permission only from API 29; below that nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 2

        private fun granted(permission: String) =
            ContextCompat.checkSelfPermission(AppContext.context, permission) == PackageManager.PERMISSION_GRANTED

        fun hasForeground(): Boolean = granted(Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * Below API 29 there is no separate background permission, so this is true there whatever
         * the foreground grant.
         */
        fun hasBackground(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

        fun isLocationEnabled(): Boolean = LocationUtils.isLocationEnabled(
            AppContext.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        )
    }
}
