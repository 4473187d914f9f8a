/*
 * Shows the rate-the-app dialog only once at least seven days have passed since first install, and
 * never again once the stored flag is set. shouldShow both decides and displays: it sets the flag
 * before showing the dialog, so a postponed or dismissed dialog is not offered again.
 */
package app.res

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R
import java.util.concurrent.TimeUnit

/** Asks once, a week after install, whether the user would rate the app. */
object RatingPrompt {
    @JvmStatic fun shouldShow(activity: Activity): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val installTime = activity.packageManager.getPackageInfo(activity.packageName, 0).firstInstallTime
        // Example: installed three days ago, the elapsed millis are below 7 × 86,400,000, so it
        // returns false without writing the flag and the check repeats on a later call.
        if (prefs.getBoolean("PREF_RATING_PROMPT_SHOWN", false) ||
            System.currentTimeMillis() - installTime < TimeUnit.DAYS.toMillis(7)) {
            return false
        }
        // Written before the dialog appears, so choosing postpone does not bring the prompt back;
        // apply saves asynchronously.
        prefs.edit().putBoolean("PREF_RATING_PROMPT_SHOWN", true).apply()
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.message_rate_app)
            .setPositiveButton(R.string.action_rate_app) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setNegativeButton(R.string.action_postpone, null)
            .show()
        // true means the dialog was shown, not that the user chose to rate.
        return true
    }
}
