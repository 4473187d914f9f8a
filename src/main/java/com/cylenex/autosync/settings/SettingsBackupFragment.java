/*
 * Builds the backup settings screen from XML and wires its backup and restore entries to
 * AppActions, passing the hosting activity.
 */
package com.cylenex.autosync.settings;

import android.os.Bundle;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cylenex.autosync.util.AppActions;
import com.cylenex.boxsync.R;
import com.squareup.phrase.Phrase;

public class SettingsBackupFragment extends SettingsBaseFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_backup);
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        Preference backupSettingsPreference = preferenceScreen.findPreference("PREF_BACKUP_SETTINGS");
        // Phrase fills the cloud_name placeholder in the hint text with the app's cloud name
        // string.
        backupSettingsPreference.setSummary(Phrase.from(requireContext(), R.string.hint_backup_settings).put("cloud_name", getString(R.string.cloud_name)).format());
        // Both keys must exist in settings_backup, otherwise findPreference returns null and the
        // listener setup throws.
        backupSettingsPreference.setOnPreferenceClickListener((Preference preference) -> backupSettings(preference));

        Preference restoreSettingsPreference = preferenceScreen.findPreference("PREF_RESTORE_SETTINGS");
        restoreSettingsPreference.setOnPreferenceClickListener((Preference preference) -> restoreSettings(preference));
    }

    /**
     * Returning true tells the preference framework the click was handled.
     */
    private boolean backupSettings(Preference preference) {
        AppActions.backupSettings(activity);
        return true;
    }

    private boolean restoreSettings(Preference preference) {
        AppActions.restoreSettings(activity);
        return true;
    }
}
