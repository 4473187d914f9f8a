package app.res

import android.preference.PreferenceManager

/** Counts the launches of the main screen. */
object AppLaunchState {
    /** How many times the main screen was launched before; counts this launch. */
    @JvmStatic fun launchCount(): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
        val count = prefs.getInt("PREF_LAUNCH_COUNT", 0)
        prefs.edit().putInt("PREF_LAUNCH_COUNT", count + 1).apply()
        return count
    }
}
