/*
 * Shared helpers that screens call with their own Activity: a confirm dialog that starts a manual
 * sync, a text share chooser, analytics events, a store page link, and backup and restore of the
 * default shared preferences. Backup writes an XML map of typed entries to the path from
 * settingsBackupFile, and restore reads that same form back tag by tag, so a tag changed on one
 * side must be changed on the other.
 */
package com.cylenex.autosync.util

import android.app.Activity
import android.content.DialogInterface
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Xml
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R
import com.cylenex.autosync.app.AppNavigator
import com.cylenex.autosync.sync.SyncState
import app.res.AppContext
import app.res.AppLog
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * Actions the app's screens share: the sync-now dialog, sharing a link, analytics events, rating
 * the app, settings backup and restore.
 */
object AppActions {
    /**
     * Asks whether to sync all folder pairs now and starts the sync on OK; the listener, if any,
     * is called after the choice.
     */
    @JvmStatic fun showDialog(activity: Activity, message: CharSequence?, listener: DialogInterface.OnClickListener?) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.title_sync_now)
            .setMessage(message ?: activity.getString(R.string.message_sync_now))
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                SyncState.getInstance().startSync()
                // OK has already asked for the manual sync before the listener runs; Cancel only
                // passes the click on.
                listener?.onClick(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which -> listener?.onClick(dialog, which) }
            .show()
    }

    @JvmStatic fun share(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    @JvmStatic fun logEvent(name: String, params: Map<String, String>) {
        val bundle = Bundle()
        // Every value goes in as a string, so the analytics call sees only string parameters.
        params.forEach { (key, value) -> bundle.putString(key, value) }
        AppContext.get().analytics().logEvent(name, bundle)
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    @JvmStatic fun rateApp(activity: Activity) {
        val pkg = activity.packageName
        try {
            // Only a store app handles the market: scheme; without one this throws
            // ActivityNotFoundException and the web page below opens instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    /** The settings backup file, in the app's folder on external storage (internal when none). */
    @JvmStatic fun settingsBackupFile(context: Context): File =
        File(File(context.getExternalFilesDir(null) ?: context.filesDir, "backup"), "BoxSyncSettings.bkp")

    /** Writes every default-preferences value to the backup file, in the shared-preferences XML form. */
    @JvmStatic fun backupSettings(activity: Activity) {
        val file = settingsBackupFile(activity)
        try {
            // The folder is made first, since opening the stream fails while the backup folder
            // does not exist.
            file.parentFile?.mkdirs()
            file.outputStream().use { out ->
                val xml = Xml.newSerializer()
                xml.setOutput(out, "UTF-8")
                xml.startDocument("UTF-8", true)
                xml.startTag(null, "map")
                // Each entry becomes one element named by its type, with a name attribute; a set
                // {a, b} under K becomes a set element named K with two unnamed string children.
                for ((key, value) in PreferenceManager.getDefaultSharedPreferences(activity).all) {
                    when (value) {
                        is String -> xml.startTag(null, "string").attribute(null, "name", key).text(value).endTag(null, "string")
                        is Set<*> -> {
                            xml.startTag(null, "set").attribute(null, "name", key)
                            value.forEach { xml.startTag(null, "string").text(it.toString()).endTag(null, "string") }
                            xml.endTag(null, "set")
                        }
                        else -> {
                            // A value of any other type is skipped with continue and is absent
                            // from the backup.
                            val tag = when (value) { is Boolean -> "boolean"; is Int -> "int"; is Long -> "long"; is Float -> "float"; else -> continue }
                            xml.startTag(null, tag).attribute(null, "name", key).attribute(null, "value", value.toString()).endTag(null, tag)
                        }
                    }
                }
                xml.endTag(null, "map")
                xml.endDocument()
            }
            AppLog.info("Settings saved to {}", file)
            // Reached only after use has closed the stream; any failure while writing goes to the
            // catch below.
            AppNavigator.showMessage(activity, activity.getString(R.string.message_settings_backup_success, file.path))
        } catch (e: Exception) {
            AppLog.error("Can't back up settings to {}", file, e)
            AppNavigator.showMessage(activity, activity.getString(R.string.message_settings_backup_fail))
        }
    }

    /** Reads the backup file back into the default preferences, then rebuilds the screen. */
    @JvmStatic fun restoreSettings(activity: Activity) {
        val file = settingsBackupFile(activity)
        if (!file.exists()) {
            AppNavigator.showMessage(activity, activity.getString(R.string.message_cannot_find_settings_backup, file.path))
            return
        }
        try {
            // Edits gather in one editor that is committed only after the whole file parses, so a
            // file that throws midway changes no setting. Keys missing from the backup keep their
            // current values.
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            file.inputStream().use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, "UTF-8")
                var setKey: String? = null
                var set: MutableSet<String>? = null
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    // A set's closing tag is checked before the start-tag filter, since it is not
                    // a start tag. It stores the gathered strings under the set's name and clears
                    // set, so later string tags are stored as plain strings again.
                    if (parser.eventType == XmlPullParser.END_TAG && parser.name == "set") {
                        editor.putStringSet(setKey, set)
                        set = null
                    }
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    // Strings inside a set have no name, and they need none because they are added
                    // to the set, not stored by key.
                    val key = parser.getAttributeValue(null, "name")
                    val value = parser.getAttributeValue(null, "value")
                    // nextText reads a string element's content. The typed tags parse their value
                    // attribute, and a malformed number throws into the catch.
                    when (parser.name) {
                        "set" -> { setKey = key; set = LinkedHashSet() }
                        "string" -> if (set != null) set.add(parser.nextText()) else editor.putString(key, parser.nextText())
                        "boolean" -> editor.putBoolean(key, value.toBoolean())
                        "int" -> editor.putInt(key, value.toInt())
                        "long" -> editor.putLong(key, value.toLong())
                        "float" -> editor.putFloat(key, value.toFloat())
                    }
                }
            }
            // commit writes synchronously, so the values are stored before the screen is rebuilt.
            editor.commit()
            AppLog.info("Settings restored from {}", file)
            // Recreating the activity makes the screen read the restored values.
            MaterialAlertDialogBuilder(activity)
                .setMessage(R.string.message_settings_restore_success)
                .setPositiveButton(android.R.string.ok) { _, _ -> activity.recreate() }
                .show()
        } catch (e: Exception) {
            AppLog.error("Can't restore settings from {}", file, e)
            AppNavigator.showMessage(activity, activity.getString(R.string.message_settings_restore_fail))
        }
    }
}
