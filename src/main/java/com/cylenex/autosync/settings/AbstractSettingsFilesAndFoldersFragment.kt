/*
 * Builds the files-and-folders settings screen from an XML resource and wires its preferences to
 * click handlers and change listeners. Subclasses must assign settings and systemInfo before
 * onCreatePreferences runs, because both are read there or in the change callback. The fragment
 * listens to shared-preference changes only between onResume and onPause. On every change it
 * refreshes the max-file-size summaries, and it undoes any attempt to enable smart change
 * detection when systemInfo reports no file-size limit support.
 */
package com.cylenex.autosync.settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.cylenex.autosync.app.AppHelper
import com.cylenex.autosync.sync.SyncSettings
import com.cylenex.autosync.util.ActivityTitleSource
import com.cylenex.autosync.util.SdCardUtils
import com.cylenex.boxsync.R

abstract class AbstractSettingsFilesAndFoldersFragment : SettingsBaseFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    private lateinit var smartChangeDetectionPref: CheckBoxPreference
    private lateinit var uploadMaxFileSizePref: ListPreference
    private lateinit var downloadMaxFileSizePref: ListPreference

    protected lateinit var settings: SyncSettings
    protected lateinit var systemInfo: ActivityTitleSource

    /**
     * Shows each list's currently selected entry label as its summary. It runs after setup and on
     * every preference change, so the summaries follow the stored values.
     */
    private fun updateMaxFileSizeSummaries() {
        uploadMaxFileSizePref.summary = uploadMaxFileSizePref.getEntry()
        downloadMaxFileSizePref.summary = downloadMaxFileSizePref.getEntry()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_files_and_folders)

        val screen = preferenceScreen
        smartChangeDetectionPref = screen.findPreference<Preference>("PREF_SMART_CHANGE_DETECTION") as CheckBoxPreference
        uploadMaxFileSizePref = screen.findPreference<Preference>("PREF_UPLOAD_MAX_FILE_SIZE") as ListPreference
        downloadMaxFileSizePref = screen.findPreference<Preference>("PREF_DOWNLOAD_MAX_FILE_SIZE") as ListPreference

        val sdCardPref = screen.findPreference<Preference>("PREF_SD_CARD_ACCESS")
        // The SD card entry stays only on API 21 or later when at least one SD card root is found;
        // otherwise it is removed from the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SdCardUtils.getSdCardRoots().isNotEmpty()) {
            sdCardPref!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                startActivity(Intent(activity, SdCardAccessActivity::class.java))
                true
            }
        } else {
            screen.removePreference(sdCardPref!!)
        }

        val excludePatternsPref = screen.findPreference<Preference>("PREF_EXCLUDE_PATTERNS")
        excludePatternsPref!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            startActivity(Intent(activity, ExcludePatternsActivity::class.java))
            true
        }

        // With support, the upload list takes its labels and values from the two arrays. Without
        // it, choosing "-1" opens the pro dialog, and returning false keeps the previous value.
        if (systemInfo.isFileSizeLimitSupported()) {
            uploadMaxFileSizePref.setEntries(R.array.displayUploadFileSizes)
            uploadMaxFileSizePref.setEntryValues(R.array.uploadFileSizes)
        } else {
            uploadMaxFileSizePref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                if (newValue == "-1") {
                    AppHelper.showProDialog(activity)
                    false
                } else {
                    true
                }
            }
        }

        updateMaxFileSizeSummaries()
    }

    override fun onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        updateMaxFileSizeSummaries()

        // If smart change detection is switched on without file-size limit support, both the
        // checkbox and the stored setting are reset to false and the UI is refreshed.
        if ("PREF_SMART_CHANGE_DETECTION" == key && smartChangeDetectionPref.isChecked) {
            if (!systemInfo.isFileSizeLimitSupported()) {
                smartChangeDetectionPref.isChecked = false
                settings.smartChangeDetection = false
                updateUi()
            }
        }
    }
}
