package app.res

import android.os.Build

/** Whether this device can run folder pairs (the app needs Android 5 or later). */
object DeviceSupport {
    @JvmStatic fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
