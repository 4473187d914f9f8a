package com.cylenex.autosync.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.cylenex.autosync.util.AppActions;
import com.cylenex.autosync.util.SummaryBuilder;
import com.cylenex.boxsync.R;

import javax.inject.Inject;

public class SettingsBackupFragment extends SettingsBaseFragment {
    @Inject
    Activity activity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_backup);
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // These keys must exist in settings_backup, because the results are dereferenced without a
        // check.
        Preference backupSettingsPreference = preferenceScreen.findPreference("PREF_BACKUP_SETTINGS");
        // The hint's cloud_name placeholder is filled with this app's cloud name.
        backupSettingsPreference.setSummary(SummaryBuilder.from(this, R.string.hint_backup_settings).put("cloud_name", getString(R.string.cloud_name)).format());
        // Both handlers return true, which marks the click as consumed.
        backupSettingsPreference.setOnPreferenceClickListener((Preference preference) -> backupSettings(preference));

        Preference restoreSettingsPreference = preferenceScreen.findPreference("PREF_RESTORE_SETTINGS");
        restoreSettingsPreference.setOnPreferenceClickListener((Preference preference) -> restoreSettings(preference));
    }

    private boolean backupSettings(Preference preference) {
        AppActions.backupSettings(activity);
        return true;
    }

    private boolean restoreSettings(Preference preference) {
        AppActions.restoreSettings(activity);
        return true;
    }
}
