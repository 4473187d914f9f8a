/*
 * Runs the automation settings screen: a switch that turns automation on, a secret-code entry that
 * copies its stored value when tapped, and an entry that opens a help page. onCreatePreferences
 * binds the three entries, stores a generated secret if none exists yet, and forces the switch off
 * when the feature is not available. While resumed, the fragment listens for shared preference
 * changes. Every change refreshes the secret entry, and turning automation on goes through license
 * checks that can switch it back off and show a dialog. The bound fields are set in
 * onCreatePreferences and read later by onResume and the listener.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.cylenex.autosync.R;
import com.cylenex.autosync.app.Licensing;
import com.cylenex.autosync.sync.SyncSettings;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.phrase.Phrase;

import java.security.SecureRandom;
import java.util.Random;

import app.res.PreferenceActions;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Inject;

public final class SettingsAutomationFragment extends SettingsBaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by injection. Read through getSettings, which fails loudly if injection has not
     * happened.
     */
    @Inject
    public SyncSettings settings;

    private SwitchPreferenceCompat prefEnabled;
    private Preference prefSecretCode;
    private Preference prefAvailActions;

    /**
     * Picks 8 characters, each drawn uniformly by SecureRandom from a 22-character set of
     * lowercase letters and digits. That gives 22^8 possible codes.
     */
    private String generateSecretCode() {
        final char[] validChars = "abcdefhkmnpqtvx2346789".toCharArray();

        final StringBuilder r = new StringBuilder(6);
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            r.append(validChars[random.nextInt(validChars.length)]);
        }

        return r.toString();
    }

    /**
     * Kotlin's throwUninitializedPropertyAccessException always throws, so the null return after
     * it is never reached.
     */
    public final SyncSettings getSettings() {
        SyncSettings syncSettings = this.settings;
        if (syncSettings != null) {
            return syncSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("settings");
        return null;
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause so no change callbacks arrive while the screen is not
        // in the foreground. This pairs with the registration in onResume.
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes made while paused were not observed, so the summaries are refreshed right after
        // listening starts.
        getPrefs().registerOnSharedPreferenceChangeListener(this);
        refreshPreferenceSummaries();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");

        // Runs for every key, so secret visibility follows the enabled flag whichever setting
        // changed.
        refreshPreferenceSummaries();

        // The license checks apply only when the enabled key changed and the stored value is now
        // true. Turning automation off never shows a dialog.
        if (Intrinsics.areEqual(key, "PREF_AUTOMATION_ENABLED") && getSettings().isAutomationEnabled()) {
            // An unlocked feature ends here and automation stays on.
            if (!Licensing.INSTANCE.isFeatureUnlocked("Automation")) {
                // Expired trial: the switch and the stored flag are both reset to off before the
                // dialog appears. The dialog offers OK, which only dismisses, and a purchase
                // button.
                if (Licensing.INSTANCE.isTrialExpired("Automation")) {
                    TwoStatePreference enabledPref = this.prefEnabled;
                    if (enabledPref == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefEnabled");
                        enabledPref = null;
                    }

                    enabledPref.setChecked(false);
                    this.getSettings().setAutomationEnabled(false);

                    final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;
                    (new MaterialAlertDialogBuilder(this.getBaseContext()))
                            .setMessage(R.string.automation_license_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(R.string.button_get_pro, (DialogInterface dialog, int which) -> {
                                Licensing.INSTANCE.getPurchaseFlow().startPurchase(fragment.getBaseActivity());
                            })
                            .show();
                } else {
                    // Trial not expired: if a trial is still available nothing happens and
                    // automation stays on. Otherwise a dialog shows the remaining trial count.
                    if (!Licensing.INSTANCE.isTrialAvailable("Automation")) {
                        final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;

                        (new MaterialAlertDialogBuilder(this.getBaseContext()))
                                .setMessage(this.getResources().getQuantityString(R.plurals.remaining_trials,
                                        Licensing.INSTANCE.getRemainingTrialCount(),
                                        Licensing.INSTANCE.getRemainingTrialCount()))
                                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                                    // Runs when OK is tapped, and reads the field at that moment.
                                    // OK turns automation back off in both the switch and the
                                    // stored settings.
                                    TwoStatePreference enabledPref = fragment.prefEnabled;
                                    if (enabledPref == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefEnabled");
                                        enabledPref = null;
                                    }

                                    enabledPref.setChecked(false);
                                    fragment.getSettings().setAutomationEnabled(false);
                                })
                                .setNegativeButton(R.string.button_later, (DialogInterface dialog, int which) -> {
                                    // Choosing later keeps automation on and only records the
                                    // prompt time in milliseconds since the epoch.
                                    Licensing.INSTANCE.recordPrompt("Automation", System.currentTimeMillis());
                                })
                                .show();
                    }
                }
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.automation_preferences);

        PreferenceGroup screen = this.getPreferenceScreen();

        // checkNotNull throws if the XML lacks this key. The cast fails if the entry is not
        // declared as a SwitchPreferenceCompat.
        Preference preference = screen.findPreference("PREF_AUTOMATION_ENABLED");
        Intrinsics.checkNotNull(preference);
        this.prefEnabled = (SwitchPreferenceCompat) preference;

        SwitchPreferenceCompat enabledPref = this.prefEnabled;
        if (enabledPref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefEnabled");
            enabledPref = null;
        }

        // Phrase fills the {app_name} placeholder of the summary string with the application name.
        enabledPref.setSummary(Phrase.from(requireContext(), R.string.automation_enabled_summary)
                .put("app_name", this.getString(R.string.app_name))
                .format().toString());

        final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;

        preference = screen.findPreference("PREF_AUTOMATION_SECRET");
        Intrinsics.checkNotNull(preference);
        this.prefSecretCode = preference;
        if (this.prefSecretCode == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefSecretCode");
            preference = null;
        }

        // Returning true marks the click as handled, so the preference's default click handling
        // does not run.
        preference.setOnPreferenceClickListener((Preference it) -> {
            PreferenceActions actions = PreferenceActions.INSTANCE;
            Context context = fragment.requireContext();

            Preference secretPref = fragment.prefSecretCode;
            if (secretPref == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefSecretCode");
                secretPref = null;
            }

            actions.copyPreferenceValue(context, secretPref, fragment.getPrefs(), "PREF_AUTOMATION_SECRET");
            return true;
        });

        preference = screen.findPreference("PREF_AUTOMATION_ACTIONS");
        Intrinsics.checkNotNull(preference);
        this.prefAvailActions = preference;
        if (this.prefAvailActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefAvailActions");
            preference = null;
        }

        preference.setOnPreferenceClickListener((Preference it) -> {
            PreferenceActions actions = PreferenceActions.INSTANCE;
            Activity activity = fragment.getBaseActivity();

            String url = fragment.getString(R.string.automation_help_url);
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");

            actions.openUrl(activity, url);
            return true;
        });

        // A secret is generated only when none is stored, so the same code survives later visits
        // to this screen.
        if (this.getSettings().getAutomationSecret() == null) {
            this.getSettings().setAutomationSecret(this.generateSecretCode());
        }

        // This runs inside onCreate, before onResume registers the listener, so forcing the switch
        // off here raises no license dialog.
        if (!Licensing.INSTANCE.isFeatureAvailable("Automation")) {
            enabledPref = this.prefEnabled;
            if (enabledPref == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefEnabled");
                enabledPref = null;
            }

            enabledPref.setChecked(false);
            this.getSettings().setAutomationEnabled(false);
        }
    }

    /**
     * The secret entry is visible only while automation is enabled. Its summary is rewritten every
     * time, with {secret} set to the current stored secret.
     */
    private void refreshPreferenceSummaries() {
        boolean showSecret = getSettings().isAutomationEnabled();

        Preference secretPref = this.prefSecretCode;
        if (secretPref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefSecretCode");
            secretPref = null;
        }

        secretPref.setVisible(showSecret);

        secretPref = this.prefSecretCode;
        if (secretPref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefSecretCode");
            secretPref = null;
        }

        secretPref.setSummary(Phrase.from(requireContext(), R.string.secret_code_summary)
                .put("secret", getSettings().getAutomationSecret())
                .format().toString());
    }
}
