package app.res

import android.content.Context
import android.os.PowerManager

/** Whether the system exempts the app from battery optimization. */
object BatteryOptimizationChecker {
    @JvmStatic fun isIgnoringOptimizations(): Boolean {
        val context = AppContext.context
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }
}
