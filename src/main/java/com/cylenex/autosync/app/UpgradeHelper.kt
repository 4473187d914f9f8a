package com.cylenex.autosync.app

import android.app.Activity
import app.res.Purchases

object UpgradeHelper {
    /** Opens the purchase screen. */
    @JvmStatic fun startUpgrade(activity: Activity) = Purchases.startUpgrade(activity)

    /** Rebuilds the activity so a changed theme or language takes effect. */
    @JvmStatic fun restartActivity(activity: Activity) = activity.recreate()
}
