package app.res

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.preference.Preference
import com.cylenex.autosync.util.AppActions

/** What a tap on a settings entry does: open a web page, rate the app, copy a stored value. */
object PreferenceActions {
    fun openUrl(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppLog.error("Cannot open {}", url, e)
        }
    }

    fun rateApp(activity: Activity) = AppActions.rateApp(activity)

    /** Copies the value stored under key to the clipboard and says so. */
    fun copyPreferenceValue(context: Context, preference: Preference, prefs: SharedPreferences, key: String) {
        val value = prefs.getString(key, null) ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(preference.title, value))
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
