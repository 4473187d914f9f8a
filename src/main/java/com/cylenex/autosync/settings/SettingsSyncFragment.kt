/*
 * Drives the sync settings screen from a preferences XML resource, choosing which options and
 * value lists appear by pro status, Android version, device restriction, configured sync pairs and
 * package name. onCreatePreferences binds each preference field and wires the change, click and
 * activity-result handlers, which live in the companion object and receive the fragment as a
 * parameter. Between onResume and onPause the fragment listens to shared preferences. Every change
 * rebuilds summaries and enabled states through updatePreferenceSummaries, and changes to
 * scheduling keys also call SyncTrigger.reschedule. A custom day-and-hour schedule is edited in a
 * dialog and stored as interval -1 together with the chosen day and hour lists.
 */
package com.cylenex.autosync.settings

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.app.AppNavigator
import com.cylenex.autosync.app.WifiSelectorActivity
import com.cylenex.autosync.sync.SyncSettings
import com.cylenex.autosync.sync.SyncTrigger
import app.res.AppContext

import app.res.PreferenceActions
import app.res.SystemInfo
import com.cylenex.autosync.R
import javax.inject.Inject

class SettingsSyncFragment : SettingsBaseFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These lateinit fields are assigned only in onCreatePreferences, so updatePreferenceSummaries
     * must not run before it has completed.
     */
    private lateinit var prefUploadMaxFileSize: ListPreference
    private lateinit var prefDownloadMaxFileSize: ListPreference
    private lateinit var prefUploadMaxFileSize3g: ListPreference
    private lateinit var prefDownloadMaxFileSize3g: ListPreference
    private lateinit var prefErrorTryAgain: ListPreference
    private lateinit var prefErrorWaitBeforeRetry: ListPreference
    private lateinit var prefErrorMaxRetryAttempts: ListPreference
    private lateinit var prefAutosyncEnabled: SwitchPreferenceCompat
    private lateinit var prefAutosyncBatterySavingWarning: Preference
    private lateinit var prefAutosyncInterval: ListPreference
    private lateinit var prefAutosyncNetwork: ListPreference
    /**
     * Nullable because the Wi-Fi list entries are looked up without a non-null assertion; every
     * use goes through ?. so an absent preference is simply skipped.
     */
    private var prefAutosyncWifiAllowlist: Preference? = null
    private var prefAutosyncWifiDenylist: Preference? = null
    /**
     * Set to null below Android O, where its preference is removed from the screen, so
     * updatePreferenceSummaries leaves it alone.
     */
    private var prefAutosyncMeteredWifi: CheckBoxPreference? = null
    private lateinit var prefAutosync3gRoaming: CheckBoxPreference
    private lateinit var prefAutosyncSlow2g: CheckBoxPreference
    private lateinit var prefAutosyncChargingOnly: CheckBoxPreference
    private lateinit var prefAutosyncBatteryMin: ListPreference

    @Inject lateinit var settings: SyncSettings
    @Inject lateinit var systemInfo: SystemInfo

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Every findPreference call below depends on this resource having been loaded first.
        addPreferencesFromResource(R.xml.settings_sync)

        // The !! makes a key missing from the XML fail here with an exception instead of later
        // during a summary update.
        prefUploadMaxFileSize = findPreference<ListPreference>("PREF_UPLOAD_MAX_FILE_SIZE")!!
        prefDownloadMaxFileSize = findPreference<ListPreference>("PREF_DOWNLOAD_MAX_FILE_SIZE")!!
        prefUploadMaxFileSize3g = findPreference<ListPreference>("PREF_UPLOAD_MAX_FILE_SIZE_3G")!!
        prefDownloadMaxFileSize3g = findPreference<ListPreference>("PREF_DOWNLOAD_MAX_FILE_SIZE_3G")!!

        // Pro users get the full upload-size lists. Other users keep the XML defaults and get a
        // listener that turns the "-1" choice into an upgrade prompt instead of a stored value.
        if (systemInfo.isPro()) {
            prefUploadMaxFileSize.setEntries(R.array.upload_max_file_size_entries)
            prefUploadMaxFileSize.setEntryValues(R.array.upload_max_file_size_values)
            prefUploadMaxFileSize3g.setEntries(R.array.upload_max_file_size_entries)
            prefUploadMaxFileSize3g.setEntryValues(R.array.upload_max_file_size_values)
        } else {
            prefUploadMaxFileSize.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    handleUploadSizeChange(this, preference, newValue)
                }
            prefUploadMaxFileSize3g.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    handleUploadSizeChange(this, preference, newValue)
                }
        }

        prefErrorTryAgain = findPreference<ListPreference>("PREF_ERROR_TRY_AGAIN")!!
        prefErrorWaitBeforeRetry = findPreference<ListPreference>("PREF_ERROR_WAIT_BEFORE_RETRY")!!
        prefErrorMaxRetryAttempts = findPreference<ListPreference>("PREF_ERROR_MAX_RETRIES")!!

        prefAutosyncEnabled = findPreference<SwitchPreferenceCompat>("PREF_AUTOSYNC_ENABLED")!!
        prefAutosyncBatterySavingWarning = findPreference<Preference>("PREF_AUTOSYNC_BATTERY_SAVING_WARNING")!!
        prefAutosyncInterval = findPreference<ListPreference>("PREF_AUTOSYNC_INTERVAL")!!
        if (systemInfo.isPro()) {
            prefAutosyncInterval.setEntries(R.array.autosync_interval_entries)
            prefAutosyncInterval.setEntryValues(R.array.autosync_interval_values)
        }

        // Attached for both tiers, so whenever the active list offers "-1", choosing it opens the
        // custom schedule dialog instead of being saved.
        prefAutosyncInterval.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                handleIntervalChange(this, preference, newValue)
            }

        prefAutosyncBatterySavingWarning.summary =
            "${getString(R.string.battery_saving_warning)} ${getString(R.string.battery_saving_details)}"
        // Returning true from the handler marks the click as consumed.
        prefAutosyncBatterySavingWarning.setOnPreferenceClickListener { openBatterySavingHelp(this, it) }

        prefAutosyncNetwork = findPreference<ListPreference>("PREF_AUTOSYNC_NETWORKS")!!

        // The exclude-patterns entry is removed on restricted devices and when no sync pairs
        // exist, so its click handler is only wired when it stays.
        if (SystemInfo.getInstance().isRestrictedDevice() || settings.getSyncPairs().isEmpty()) {
            preferenceScreen.removePreferenceRecursively("PREF_EXCLUDE_PATTERNS")
        } else {
            val prefExcludePatterns = findPreference<Preference>("PREF_EXCLUDE_PATTERNS")!!
            prefExcludePatterns.setOnPreferenceClickListener { openExcludePatterns(this, it) }
        }

        val packageName = AppContext.context.packageName
        // The parallel-transfers option is hidden when the running package name is one of the two
        // listed.
        if (packageName in listOf("com.cylenex.dropsync", "com.cylenex.megasync")) {
            preferenceScreen.removePreferenceRecursively("PREF_PARALLEL_TRANSFERS")
        }

        // Metered Wi-Fi option only available on Android O+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            preferenceScreen.removePreferenceRecursively("PREF_AUTOSYNC_METERED_WIFI")
            prefAutosyncMeteredWifi = null
        } else {
            prefAutosyncMeteredWifi = findPreference<CheckBoxPreference>("PREF_AUTOSYNC_METERED_WIFI")
        }

        // Wi-Fi allowlist
        val allowlistLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAllowlistResult(this, result)
        }
        // The launcher above has to be registered while the fragment is being created, before it
        // is started, which is why both launchers are made here and captured by the click
        // listeners.
        prefAutosyncWifiAllowlist = findPreference<Preference>("PREF_AUTOSYNC_WIFI_ALLOWLIST")
        prefAutosyncWifiAllowlist?.setOnPreferenceClickListener { launchAllowlistSelector(this, allowlistLauncher, it) }

        // Wi-Fi denylist
        val denylistLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDenylistResult(this, result)
        }
        prefAutosyncWifiDenylist = findPreference<Preference>("PREF_AUTOSYNC_WIFI_DENYLIST")
        prefAutosyncWifiDenylist?.setOnPreferenceClickListener { launchDenylistSelector(this, denylistLauncher, it) }

        prefAutosync3gRoaming = findPreference<CheckBoxPreference>("PREF_AUTOSYNC_ROAMING_3G")!!
        prefAutosyncSlow2g = findPreference<CheckBoxPreference>("PREF_AUTOSYNC_SLOW_2G")!!

        // Besides being stored, a new network choice rewrites the 2G and roaming check boxes; see
        // handleNetworkChange.
        prefAutosyncNetwork.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                handleNetworkChange(this, preference, newValue)
            }

        prefAutosyncChargingOnly = findPreference<CheckBoxPreference>("PREF_AUTOSYNC_CHARGING_ONLY")!!
        prefAutosyncBatteryMin = findPreference<ListPreference>("PREF_AUTOSYNC_BATTERY_MIN")!!
    }

    /**
     * Rebuilds every summary and enabled state from the current values. It runs on resume and
     * after each shared-preference change, so it must stay cheap and must not write preferences
     * itself.
     */
    private fun updatePreferenceSummaries() {
        // entry is the label of the stored value, or null when the stored value matches no entry
        // in the list.
        prefUploadMaxFileSize.summary = prefUploadMaxFileSize.entry
        prefDownloadMaxFileSize.summary = prefDownloadMaxFileSize.entry

        prefUploadMaxFileSize3g.summary = prefUploadMaxFileSize3g.entry
        prefDownloadMaxFileSize3g.summary = prefDownloadMaxFileSize3g.entry

        prefErrorTryAgain.summary = prefErrorTryAgain.entry
        prefErrorWaitBeforeRetry.summary = prefErrorWaitBeforeRetry.entry
        prefErrorMaxRetryAttempts.summary = prefErrorMaxRetryAttempts.entry

        // A negative interval means a custom schedule, so the summary lists the chosen days and
        // hours instead of an entry label.
        if (settings.getAutosyncInterval() < 0) {
            val days = settings.getAutosyncDays()
            // Index 0 is a placeholder so that stored day numbers 1 (Monday) to 7 (Sunday) equal
            // their list indices.
            val allDays = listOf(
                0,
                R.string.monday,
                R.string.tuesday,
                R.string.wednesday,
                R.string.thursday,
                R.string.friday,
                R.string.saturday,
                R.string.sunday)
            val daysSelectedSummary = mutableListOf<String>()
            // Only the count is checked: any seven stored days show the every-day text.
            if (days.size == 7) {
                // All days selected
                daysSelectedSummary.add(getString(R.string.every_day))
            } else {
                for ((i, day) in allDays.withIndex()) {
                    if (days.contains(i)) daysSelectedSummary.add(getString(day))
                }
            }

            val hours = settings.getAutosyncHours()
            val hoursSelectedSummary = mutableListOf<String>()
            for (h in 0..23) {
                if (hours.contains(h)) hoursSelectedSummary.add("$h:00")
            }

            // For days [1, 3] and hours [8, 20] this gives "Monday, Wednesday" on one line and
            // "8:00, 20:00" on the next.
            prefAutosyncInterval.summary =
                daysSelectedSummary.joinToString(", ") + "\n" + hoursSelectedSummary.joinToString(", ")
        } else {
            prefAutosyncInterval.summary = prefAutosyncInterval.entry
        }

        prefAutosyncBatteryMin.summary = prefAutosyncBatteryMin.entry
        prefAutosyncNetwork.summary = prefAutosyncNetwork.entry

        val wifis = prefs.getString("PREF_AUTOSYNC_WIFI_DENYLIST", "")!!
        val wifisTrimmed = wifis.trim()
        // The denylist summary is the stored string, trimmed, and stays empty when no denylist is
        // set.
        prefAutosyncWifiDenylist?.summary = wifisTrimmed

        val allowlistWifis = prefs.getString("PREF_AUTOSYNC_WIFI_ALLOWLIST", "")!!
        val allowlistTrimmed = allowlistWifis.trim()
        if (TextUtils.isEmpty(allowlistTrimmed)) {
            // No allowlist: summary depends on whether a denylist is set
            if (TextUtils.isEmpty(wifisTrimmed)) {
                prefAutosyncWifiAllowlist?.summary = getString(R.string.wifi_any)
            } else {
                prefAutosyncWifiAllowlist?.summary = getString(R.string.wifi_all_except_denylist)
            }
        } else {
            prefAutosyncWifiAllowlist?.summary = allowlistTrimmed
        }

        // Every autosync option first follows the master switch. The refinements after the early
        // return apply only when autosync is on, so with it off all of them stay disabled.
        val sync = prefAutosyncEnabled.isChecked

        prefAutosyncBatterySavingWarning.isEnabled = sync
        prefAutosyncInterval.isEnabled = sync
        prefAutosyncChargingOnly.isEnabled = sync
        prefAutosyncBatteryMin.isEnabled = sync
        prefAutosyncNetwork.isEnabled = sync
        prefAutosyncWifiAllowlist?.isEnabled = sync
        prefAutosyncWifiDenylist?.isEnabled = sync
        prefAutosync3gRoaming.isEnabled = sync
        prefAutosyncSlow2g.isEnabled = sync
        prefAutosyncMeteredWifi?.isEnabled = sync

        if (!sync) return

        // 3g roaming check box is active only when network preference is set to "any"
        val isAnyNetworkTypeSelected = "any" == prefAutosyncNetwork.value
        prefAutosync3gRoaming.isEnabled = isAnyNetworkTypeSelected
        // Same for 2g networks
        prefAutosyncSlow2g.isEnabled = isAnyNetworkTypeSelected
        // Battery level is active only when "charging only" is off
        prefAutosyncBatteryMin.isEnabled = !prefAutosyncChargingOnly.isChecked
    }

    /**
     * Listening stops while paused, so changes written then are not seen until onResume refreshes
     * the screen.
     */
    override fun onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        prefs.registerOnSharedPreferenceChangeListener(this)

        // Refreshes unconditionally because changes made while paused were not heard by the
        // listener.
        updatePreferenceSummaries()
    }

    /**
     * Summaries are rebuilt for every key, including keys not listed below; only the scheduling
     * keys trigger a reschedule. The Wi-Fi list keys are not listed here, because their result
     * handlers reschedule directly.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        updatePreferenceSummaries()
        when (key) {
            "PREF_AUTOSYNC_ENABLED",
            "PREF_AUTOSYNC_INSTANT_UPLOAD_ENABLED",
            "PREF_AUTOSYNC_INTERVAL",
            "PREF_AUTOSYNC_DAYS",
            "PREF_AUTOSYNC_HOURS",
            "PREF_AUTOSYNC_CHARGING_ONLY",
            "PREF_AUTOSYNC_BATTERY_MIN",
            "PREF_AUTOSYNC_NETWORKS",
            "PREF_AUTOSYNC_METERED_WIFI",
            "PREF_AUTOSYNC_SLOW_2G",
            "PREF_AUTOSYNC_ROAMING_3G" -> {
                SyncTrigger.reschedule()
            }
        }
    }

    /**
     * Handlers take the fragment explicitly and reach its private members through it. For the
     * change listeners, the Boolean result tells the preference whether to store the new value.
     */
    companion object {
        private fun handleUploadSizeChange(
            fragment: SettingsSyncFragment,
            preference: Preference,
            newValue: Any?
        ): Boolean {
            // "-1" marks a choice reserved for upgrade; returning false keeps the old value while
            // the upgrade screen opens. With the pro lists installed this listener is never
            // attached.
            if (newValue == "-1") {
                AppNavigator.openUpgrade(fragment.baseActivity)
                return false
            }
            return true
        }

        private fun handleIntervalChange(
            fragment: SettingsSyncFragment,
            preference: Preference,
            newValue: Any?
        ): Boolean {
            // "-1" selects a custom schedule. Returning false leaves the stored interval untouched
            // until the dialog's OK writes -1 itself.
            if (newValue == "-1") {
                fragment.showCustomIntervalDialog()
                return false
            } else {
                // A fixed interval clears the day and hour lists before the new value is stored,
                // so the summary switches to the plain entry label.
                fragment.settings.setAutosyncDays(emptyList())
                fragment.settings.setAutosyncHours(emptyList())
                return true
            }
        }

        private fun openBatterySavingHelp(
            fragment: SettingsSyncFragment,
            it: Preference
        ): Boolean {
            PreferenceActions.openUrl(
                fragment.baseActivity,
                fragment.getString(R.string.help_battery_saving))
            return true
        }

        private fun openExcludePatterns(
            fragment: SettingsSyncFragment,
            it: Preference
        ): Boolean {
            fragment.startActivity(
                Intent(fragment.baseActivity,
                    ExcludePatternsActivity::class.java)
            )
            return true
        }

        private fun onAllowlistResult(
            fragment: SettingsSyncFragment,
            result: ActivityResult
        ) {
            // Only an OK result writes, so a cancelled selector leaves the list as it was. An OK
            // result without the array stores an empty list, which clears the allowlist.
            if (result.getResultCode() == Activity.RESULT_OK) {
                val resultData = result.getData()
                val allowlist = resultData?.getStringArrayExtra("com.cylenex.selectedWifis")
                    ?: arrayOf()
                fragment.settings.setWifiAllowlist(allowlist)
                // The selector activity covers this screen, so the preference listener, registered
                // only between onResume and onPause, may not hear this write; rescheduling here
                // does not depend on it.
                SyncTrigger.reschedule()
            }
        }

        private fun launchAllowlistSelector(
            fragment: SettingsSyncFragment,
            launcher: ActivityResultLauncher<Intent>,
            it: Preference
        ): Boolean {
            // The current allowlist is sent under the same extra key the result is read back from.
            launcher.launch(Intent(fragment.activity, WifiSelectorActivity::class.java)
                .putExtra("com.cylenex.selectedWifis", fragment.settings.getWifiAllowlist())
            )
            return true
        }

        private fun onDenylistResult(
            fragment: SettingsSyncFragment,
            result: ActivityResult
        ) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                val resultData = result.getData()
                val denylist = resultData?.getStringArrayExtra("com.cylenex.selectedWifis")
                    ?: arrayOf()
                fragment.settings.setWifiDenylist(denylist)
                SyncTrigger.reschedule()
            }
        }

        private fun launchDenylistSelector(
            fragment: SettingsSyncFragment,
            launcher: ActivityResultLauncher<Intent>,
            it: Preference
        ): Boolean {
            // Differs from the allowlist launch only by the denylistMode flag and by sending the
            // current denylist.
            launcher.launch(Intent(fragment.activity, WifiSelectorActivity::class.java)
                .putExtra("com.cylenex.denylistMode", true)
                .putExtra("com.cylenex.selectedWifis", fragment.settings.getWifiDenylist())
            )
            return true
        }

        private fun handleNetworkChange(
            fragment: SettingsSyncFragment,
            preference: Preference,
            newValue: Any?
        ): Boolean {
            // Choosing "any" checks the slow-2G box and any other value clears it, while roaming
            // is always cleared. These setters write shared preferences, so a registered listener
            // refreshes enabled states and reschedules.
            fragment.prefAutosyncSlow2g.isChecked = newValue == "any"
            fragment.prefAutosync3gRoaming.isChecked = false
            return true
        }
    }

    /**
     * Edits copies of the stored day and hour lists. Nothing is saved until OK is pressed with at
     * least one day and one hour checked.
     */
    private fun showCustomIntervalDialog() {
        val customIntervalDialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_custom_interval, null)
        // Stays null until the dialog is shown, so any updateConfirmButton call before onShow does
        // nothing.
        var confirmButton: Button? = null

        val selectedDays = ArrayList<Int>(settings.getAutosyncDays())
        val hours = ArrayList<Int>(settings.getAutosyncHours())

        val daysSelectCheckBoxes = ArrayList<CheckBox>()
        val hoursSelectCheckBoxes = ArrayList<CheckBox>()

        // Keeps OK disabled unless at least one day box and at least one hour box are checked.
        fun updateConfirmButton() {
            var daySelected = false
            for (d in daysSelectCheckBoxes) {
                if (d.isChecked()) {
                    daySelected = true
                    break
                }
            }

            var hourSelected = false
            for (h in hoursSelectCheckBoxes) {
                if (h.isChecked()) {
                    hourSelected = true
                    break
                }
            }

            confirmButton?.isEnabled = daySelected && hourSelected
        }

        val daysCheckboxContainer = customIntervalDialogView.findViewById<FlexboxLayout>(
            R.id.days_container
        )
        val allDays = listOf(R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday)
        // day runs from 0 for Monday to 6 for Sunday, following the order of allDays.
        for ((day, dayName) in allDays.withIndex()) {
            val cb = CheckBox(context)
            cb.setPaddingRelative(0, 0, 10, 0)
            cb.setText(dayName)
            daysCheckboxContainer.addView(cb)
            daysSelectCheckBoxes.add(cb)

            // Stored day numbers start at 1
            if (selectedDays.contains(day + 1)) cb.setChecked(true)
            // The listener is attached after the initial setChecked, so restoring the stored state
            // does not call updateConfirmButton.
            cb.setOnCheckedChangeListener { _, _ ->
                updateConfirmButton()
            }
        }

        val hoursCheckboxContainer = customIntervalDialogView.findViewById<ViewGroup>(
            R.id.hours_container
        )
        for (h in 0..23) {
            val cb = CheckBox(context)
            cb.setPaddingRelative(0, 0, 10, 0)
            cb.setText("$h:00")

            val metrics = context?.resources?.displayMetrics
            // Each hour box gets a fixed width of 80sp converted to pixels with the display's
            // scaled density; at scaled density 2 that is 160px.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                80f,
                metrics).toInt()
            cb.setWidth(px)

            hoursCheckboxContainer.addView(cb)
            hoursSelectCheckBoxes.add(cb)

            // Hours are stored as 0 to 23 directly, with no offset.
            if (hours.contains(h)) cb.setChecked(true)
            cb.setOnCheckedChangeListener { _, _ ->
                updateConfirmButton()
            }
        }

        // The positive button's click listener is replaced in onShow, which stops the automatic
        // dismiss, so the dialog closes only after a valid save.
        val customIntervalDialog = MaterialAlertDialogBuilder(
            baseActivity)
            .setView(customIntervalDialogView)
            .setTitle(R.string.custom_interval_title)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        customIntervalDialog.setOnShowListener {
            // The button exists only once the dialog is shown, which is why it is fetched here
            // instead of at build time.
            confirmButton = customIntervalDialog.getButton(AlertDialog.BUTTON_POSITIVE)

            updateConfirmButton()

            confirmButton?.setOnClickListener {
                // Both lists are rebuilt from the check boxes. With Monday and Friday checked plus
                // 9:00, selectedDays becomes [1, 5] and hours becomes [9].
                selectedDays.clear()
                for ((day, cb) in daysSelectCheckBoxes.withIndex()) {
                    if (cb.isChecked()) selectedDays.add(day + 1)
                }

                hours.clear()
                for ((hour, cb) in hoursSelectCheckBoxes.withIndex()) {
                    if (cb.isChecked()) hours.add(hour)
                }

                // Repeats the updateConfirmButton rule, so even an enabled button never stores an
                // empty day or hour list.
                if (selectedDays.isNotEmpty() && hours.isNotEmpty()) {
                    settings.setAutosyncDays(selectedDays)
                    settings.setAutosyncHours(hours)
                    // -1 is the interval that updatePreferenceSummaries reads as a custom
                    // schedule; any negative value takes that branch.
                    settings.setAutosyncInterval(-1)

                    // Assigning value directly does not go through handleIntervalChange, so the
                    // dialog does not reopen and the list now holds the stored -1.
                    prefAutosyncInterval.value = settings.getAutosyncInterval().toString()

                    customIntervalDialog.dismiss()
                }
            }
        }

        customIntervalDialog.show()
    }
}
