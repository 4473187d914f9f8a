package com.cylenex.autosync.sync

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.preference.PreferenceManager
import app.res.AppContext

/** What the device allows for syncing now, and the autosync switch. */
object SyncEnvironment {

    /** A connection to reach the cloud is up. */
    @JvmStatic fun isSyncAllowed(): Boolean {
        val cm = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** Wi-Fi names in the autosync conditions can only be read with location access (Android 8.1+). */
    @JvmStatic fun needsLocationForWifi(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && SyncManager.isAutosyncEnabled() &&
            (SyncManager.wifiList("PREF_AUTOSYNC_WIFI_ALLOWLIST").isNotEmpty() ||
                SyncManager.wifiList("PREF_AUTOSYNC_WIFI_DENYLIST").isNotEmpty())

    /** Autosync depends on background work that battery optimization may kill. */
    @JvmStatic fun isBatteryKillSuspected(): Boolean = SyncManager.isAutosyncEnabled()

    fun setAutosyncEnabled(enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.context).edit()
            .putBoolean("PREF_AUTOSYNC_ENABLED", enabled).apply()
    }
}
