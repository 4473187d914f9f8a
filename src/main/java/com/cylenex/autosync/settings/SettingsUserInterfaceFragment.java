/*
 * Builds the user-interface settings screen. It fills the language list from the available
 * translations, drops per-notification toggles on Android O and later, shows current choices in
 * summaries and opens the translation screen. While resumed it listens to shared preference
 * changes: a theme or language change restarts the activity, and every change refreshes the log
 * max-age summary.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cylenex.autosync.app.LanguageUtils;
import com.cylenex.autosync.app.UpgradeHelper;
import com.cylenex.boxsync.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SettingsUserInterfaceFragment extends SettingsBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Inject
    Context context;

    /**
     * Kept as a field so updateMaxAgeSummary can refresh it after each preference change.
     */
    private ListPreference syncLogMaxAgePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_ui);

        List<String> languages = LanguageUtils.getAvailableLanguages(context);
        // One spare slot for the empty default-device key.
        List<String> languageKeys = new ArrayList<>(languages.size() + 1);
        // The system-default choice is offered only when the device locale is among the supported
        // ones.
        if (LanguageUtils.isLocaleSupported(context, Locale.getDefault()))
            languageKeys.add(""); // empty means default device language
        languageKeys.addAll(languages);

        List<String> languageNames = new ArrayList<>(languageKeys.size());
        for (String language : languageKeys) {
            // Hyphen or underscore both split, so "pt-BR" and "pt_BR" give language pt and country
            // BR; a plain "fr" gives one part and an empty country.
            String[] tmp = language.split("[-_]", -1);
            String lang = tmp[0];

            // The empty default key splits to a single empty string and gets the system-default
            // label.
            if (lang.equals("")) {
                languageNames.add(getString(R.string.language_system_default));
            } else {
                String country = "";
                if (tmp.length > 1)
                    country = tmp[1];

                Locale locale = new Locale(lang, country);
                // The name is shown in its own language and capitalized with that locale's rules,
                // e.g. fr gives "français" and then "Français".
                String name = locale.getDisplayName(locale);
                if (name.length() > 0)
                    name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
                languageNames.add(name);
            }
        }

        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // From Android O these notification choices belong to system channel settings, so the
        // in-app toggles are removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // remove notification channel preferences when in O
            Preference pref = preferenceScreen.findPreference("PREF_NOTIFY_PROGRESS");
            preferenceScreen.removePreference(pref);
            pref = preferenceScreen.findPreference("PREF_NOTIFY_ABOUT_CHANGES");
            preferenceScreen.removePreference(pref);
            pref = preferenceScreen.findPreference("PREF_NOTIFY_ABOUT_SYNC_ERRORS");
            preferenceScreen.removePreference(pref);
        }

        ListPreference languagePreference = (ListPreference) preferenceScreen.findPreference("PREF_LANGUAGE");
        // Entry values and entries are parallel arrays: index i of languageKeys matches index i of
        // languageNames.
        languagePreference.setEntryValues(languageKeys.toArray(new String[0]));
        languagePreference.setEntries(languageNames.toArray(new String[0]));
        languagePreference.setValue(LanguageUtils.getLanguage(context));
        // Value is set first so getEntry returns the matching display name; a stored value not
        // among the keys gives a null entry.
        languagePreference.setSummary(String.format(getString(R.string.hint_language), languagePreference.getEntry()));

        ListPreference uiThemePreference = (ListPreference) preferenceScreen.findPreference("PREF_UI_THEME");
        uiThemePreference.setSummary(String.format(getString(R.string.hint_ui_theme), uiThemePreference.getEntry()));

        syncLogMaxAgePreference = (ListPreference) preferenceScreen.findPreference("PREF_SYNC_LOG_MAX_AGE");

        bindActivityPreference("PREF_TRANSLATE", TranslationActivity.class);

        updateMaxAgeSummary();
    }

    protected void bindActivityPreference(String key, final Class<? extends Activity> cls) {
        Preference pref = getPreferenceScreen().findPreference(key);
        // Each click starts a fresh instance of the given activity from the hosting activity.
        pref.setOnPreferenceClickListener((Preference preference) -> openActivity(cls, preference));
    }

    private boolean openActivity(Class<? extends Activity> cls, Preference preference) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        // Paired with registration in onResume, so changes are handled only while this screen is
        // in the foreground.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("PREF_UI_THEME".equals(key)) {
            UpgradeHelper.restartActivity(activity);
        }
        if ("PREF_LANGUAGE".equals(key)) {
            // The stored language is applied before restarting so the recreated activity uses it.
            LanguageUtils.applyLanguage(activity, LanguageUtils.getLanguage(activity));
            UpgradeHelper.restartActivity(activity);
        }

        // Runs for every changed key; it just rereads the selected max-age entry.
        updateMaxAgeSummary();
    }

    private void updateMaxAgeSummary() {
        String summary = String.format(getString(R.string.hint_delete_records_older_than), syncLogMaxAgePreference.getEntry());
        syncLogMaxAgePreference.setSummary(summary);
    }
}
