package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cylenex.boxsync.R;

import javax.inject.Inject;

import app.res.SystemInfo;

/**
 * Support settings screen with version info and the email and log-file actions.
 */
public class SettingsSupportFragment extends SettingsBaseFragment
{
    public static final Companion Companion = new Companion();

    @Inject
    SystemInfo systemInfo;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.settings_support);

        PreferenceScreen ps = getPreferenceScreen();

        // The title reflects pro or free, and the summary shows the version from SystemInfo.
        Preference pref = ps.findPreference("PREF_VERSION");
        if (systemInfo.isPro()) {
            pref.setTitle(R.string.app_name_pro);
        }
        else {
            pref.setTitle(R.string.app_name);
        }
        pref.setSummary(String.format(getString(R.string.label_version), systemInfo.getVersionName()));

        pref = ps.findPreference("PREF_EMAIL_DEV");
        pref.setOnPreferenceClickListener(new EmailDevClickListener(getBaseActivity()));

        pref = ps.findPreference("PREF_SEND_LOGFILE");
        pref.setOnPreferenceClickListener(new SendLogClickListener(getBaseActivity()));
    }

    /** The same as Companion.start, in the form MainActivity calls. */
    public static void show(Activity activity) {
        Companion.start(activity);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Opens the support screen (version, email developer, send log). */
        public void start(Activity activity) {
            activity.startActivity(new Intent(activity, ContactSupportActivity.class));
        }
    }
}
