/*
 * Guards the settings behind a numeric passcode. The switch's change listener never turns
 * protection on by itself: for Pro users it opens the two-step set-passcode dialog, which saves
 * the passcode and checks the switch only when both entries match. askPasscode is the shared
 * dialog that SettingsActivity also uses to check the passcode.
 */
package com.cylenex.autosync.settings

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.res.SystemInfo
import com.cylenex.autosync.R
import com.cylenex.autosync.app.AppNavigator
import com.cylenex.autosync.sync.SyncSettings
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Security settings: protect the settings with a passcode (Pro). The passcode is typed twice; an
 * empty one or a mismatch leaves the protection off.
 */
class SettingsSecurityFragment : SettingsBaseFragment() {
    lateinit var settings: SyncSettings
    lateinit var systemInfo: SystemInfo

    private lateinit var protectPref: SwitchPreferenceCompat

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_security)
        protectPref = findPreference("PREF_PROTECT_SETTINGS")!!
        // Returning false rejects the change, so an attempt to enable never flips the switch
        // directly; only showSetPasscodeDialog checks it, after a passcode is saved.
        protectPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            when {
                // Turning protection off is always accepted, and the stored passcode is left in
                // place.
                newValue != true -> true
                !systemInfo.isPro() -> {
                    MaterialAlertDialogBuilder(baseActivity)
                        .setMessage(R.string.message_this_is_pro_feature_please_upgrade)
                        .setPositiveButton(R.string.button_upgrade) { _, _ -> AppNavigator.openUpgrade(baseActivity) }
                        .setNegativeButton(R.string.button_later, null)
                        .show()
                    false
                }
                else -> { showSetPasscodeDialog(); false }
            }
        }
        findPreference<Preference>("PREF_SETTINGS_PASSCODE")!!.setOnPreferenceClickListener { showSetPasscodeDialog(); true }
    }

    /** Asks for the new passcode, then for it again; only two equal, non-empty entries turn protection on. */
    private fun showSetPasscodeDialog() {
        // The retype dialog opens only after the first one is confirmed with OK; cancelling either
        // dialog leaves the stored passcode and the switch as they were.
        askPasscode(baseActivity, R.string.title_set_passcode) { first ->
            askPasscode(baseActivity, R.string.title_retype_passcode) { second ->
                val message = when {
                    first.isEmpty() -> R.string.message_empty_passcode
                    first != second -> R.string.message_passcode_mismatch
                    else -> 0
                }
                // 0 serves as "no error", since both messages are string resource ids.
                if (message != 0) {
                    AppNavigator.showMessage(baseActivity, getString(message))
                } else {
                    settings.getPrefs().edit().putString("PREF_SETTINGS_PASSCODE", first).apply()
                    // Setting isChecked from code does not call the change listener, so this does
                    // not reopen the dialog.
                    protectPref.isChecked = true
                }
            }
        }
    }

    companion object {
        /** Shows a passcode entry dialog and passes the entered text on OK. */
        @JvmStatic fun askPasscode(activity: Activity, titleResId: Int, onEntered: (String) -> Unit) {
            val edit = EditText(activity)
            // Digits only, shown masked; the text is trimmed before it is handed on, so the empty
            // check and the comparison see trimmed input.
            edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            MaterialAlertDialogBuilder(activity)
                .setTitle(titleResId)
                .setView(edit)
                .setPositiveButton(android.R.string.ok) { _, _ -> onEntered(edit.text.toString().trim()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
