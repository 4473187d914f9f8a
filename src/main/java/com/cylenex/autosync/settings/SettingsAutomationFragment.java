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

import com.cylenex.autosync.sync.SyncSettings;

import java.security.SecureRandom;
import java.util.Random;

import app.res.AlertBuilder;
import app.res.KotlinChecks;
import com.cylenex.autosync.app.Licensing;
import app.res.PreferenceActions;
import app.res.ResourceIds2;
import app.res.ResourcePluralIds;
import app.res.ResourceXmlIds;
import app.res.TextTemplates;

/**
 * Automation settings screen. It holds a licence-gated enable switch, a generated secret code that
 * is copied when tapped, and an entry that opens the automation help page.
 */
public final class SettingsAutomationFragment extends SettingsBaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Must be set before onCreatePreferences or any preference callback runs, because getSettings
     * reports an uninitialized property when this is null.
     */
    public SyncSettings settings;

    private SwitchPreferenceCompat prefEnabled;
    private Preference prefSecretCode;
    private Preference prefAvailActions;

    /**
     * Builds an 8-character code from the 22 symbols below, giving 22^8, about 5.5×10^10, possible
     * codes. SecureRandom keeps the code unpredictable.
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

    public final SyncSettings getSettings() {
        SyncSettings syncSettings = this.settings;
        if (syncSettings != null) {
            return syncSettings;
        }
        KotlinChecks.throwUninitializedPropertyAccessException("settings");
        return null;
    }

    @Override
    public void onPause() {
        // Stop listening before the fragment leaves the foreground, so no refresh runs against
        // this screen while it is paused.
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes made while paused were not delivered, so re-register and then refresh the
        // summaries at once.
        getPrefs().registerOnSharedPreferenceChangeListener(this);
        refreshPreferenceSummaries();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        KotlinChecks.checkNotNullParameter(sharedPreferences, "sharedPreferences");

        // Runs for every key, before the licence check below may reset the enabled flag.
        refreshPreferenceSummaries();

        // The licence gate applies only when the enable key changed and automation is now on.
        // Turning it off never prompts.
        if (KotlinChecks.areEqual(key, "PREF_AUTOMATION_ENABLED") && getSettings().isAutomationEnabled()) {
            if (!Licensing.INSTANCE.isFeatureUnlocked("Automation")) {
                // Expired trial: automation is switched off immediately, then the dialog offers OK
                // or buying Pro.
                if (Licensing.INSTANCE.isTrialExpired("Automation")) {
                    TwoStatePreference enabledPref = this.prefEnabled;
                    if (enabledPref == null) {
                        KotlinChecks.throwUninitializedPropertyAccessException("prefEnabled");
                        enabledPref = null;
                    }

                    // Reset both the switch and the stored setting so the screen and the setting
                    // agree.
                    enabledPref.setChecked(false);
                    this.getSettings().setAutomationEnabled(false);

                    final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;
                    (new AlertBuilder(this.getBaseContext()))
                            .setMessage(ResourceIds2.AUTOMATION_LICENSE_MESSAGE)
                            .setPositiveButton(ResourceIds2.BUTTON_OK, null)
                            .setNegativeButton(ResourceIds2.BUTTON_GET_PRO, (DialogInterface dialog, int which) -> {
                                Licensing.INSTANCE.getPurchaseFlow().startPurchase(fragment.getBaseActivity());
                            })
                            .show();
                } else {
                    // When the trial has not expired but isTrialAvailable is false, the remaining
                    // trial count is shown. The count is passed twice: once to pick the plural
                    // form and once as the format argument. OK switches automation off, and Later
                    // keeps it on and records when the prompt was shown.
                    if (!Licensing.INSTANCE.isTrialAvailable("Automation")) {
                        final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;

                        (new AlertBuilder(this.getBaseContext()))
                                .setMessageText(this.getResources().getQuantityString(ResourcePluralIds.REMAINING_TRIALS,
                                        Licensing.INSTANCE.getRemainingTrialCount(),
                                        Licensing.INSTANCE.getRemainingTrialCount()))
                                .setPositiveButton(ResourceIds2.BUTTON_OK, (DialogInterface dialog, int which) -> {
                                    TwoStatePreference enabledPref = fragment.prefEnabled;
                                    if (enabledPref == null) {
                                        KotlinChecks.throwUninitializedPropertyAccessException("prefEnabled");
                                        enabledPref = null;
                                    }

                                    enabledPref.setChecked(false);
                                    fragment.getSettings().setAutomationEnabled(false);
                                })
                                .setNegativeButton(ResourceIds2.BUTTON_LATER, (DialogInterface dialog, int which) -> {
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
        addPreferencesFromResource(ResourceXmlIds.AUTOMATION_PREFERENCES);

        PreferenceGroup screen = this.getPreferenceScreen();

        // These keys must exist in the automation preference XML, since checkNotNull fails
        // otherwise.
        Preference preference = screen.findPreference("PREF_AUTOMATION_ENABLED");
        KotlinChecks.checkNotNull(preference);
        this.prefEnabled = (SwitchPreferenceCompat) preference;

        SwitchPreferenceCompat enabledPref = this.prefEnabled;
        if (enabledPref == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("prefEnabled");
            enabledPref = null;
        }

        enabledPref.setSummary(TextTemplates.of(this, ResourceIds2.AUTOMATION_ENABLED_SUMMARY)
                .put("app_name", this.getString(ResourceIds2.APP_NAME))
                .build().toString());

        final SettingsAutomationFragment fragment = SettingsAutomationFragment.this;

        preference = screen.findPreference("PREF_AUTOMATION_SECRET");
        KotlinChecks.checkNotNull(preference);
        this.prefSecretCode = preference;
        if (this.prefSecretCode == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("prefSecretCode");
            preference = null;
        }

        // Tapping the secret copies the value stored under PREF_AUTOMATION_SECRET.
        preference.setOnPreferenceClickListener((Preference it) -> {
            PreferenceActions actions = PreferenceActions.INSTANCE;
            Context context = fragment.requireContext();

            Preference secretPref = fragment.prefSecretCode;
            if (secretPref == null) {
                KotlinChecks.throwUninitializedPropertyAccessException("prefSecretCode");
                secretPref = null;
            }

            actions.copyPreferenceValue(context, secretPref, fragment.getPrefs(), "PREF_AUTOMATION_SECRET");
            return true;
        });

        preference = screen.findPreference("PREF_AUTOMATION_ACTIONS");
        KotlinChecks.checkNotNull(preference);
        this.prefAvailActions = preference;
        if (this.prefAvailActions == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("prefAvailActions");
            preference = null;
        }

        preference.setOnPreferenceClickListener((Preference it) -> {
            PreferenceActions actions = PreferenceActions.INSTANCE;
            Activity activity = fragment.getBaseActivity();

            String url = fragment.getString(ResourceIds2.AUTOMATION_HELP_URL);
            KotlinChecks.checkNotNullExpressionValue(url, "getString(...)");

            actions.openUrl(activity, url);
            return true;
        });

        // A secret is generated only when none is stored, so an existing code survives every visit
        // to this screen.
        if (this.getSettings().getAutomationSecret() == null) {
            this.getSettings().setAutomationSecret(this.generateSecretCode());
        }

        // Without the feature, the switch and the setting are forced off each time the screen is
        // built, whatever was stored.
        if (!Licensing.INSTANCE.isFeatureAvailable("Automation")) {
            enabledPref = this.prefEnabled;
            if (enabledPref == null) {
                KotlinChecks.throwUninitializedPropertyAccessException("prefEnabled");
                enabledPref = null;
            }

            enabledPref.setChecked(false);
            this.getSettings().setAutomationEnabled(false);
        }
    }

    private void refreshPreferenceSummaries() {
        // The secret preference is driven by the enabled flag, so this must run after every change
        // to it. The summary shows the current secret.
        boolean showSecret = getSettings().isAutomationEnabled();

        Preference secretPref = this.prefSecretCode;
        if (secretPref == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("prefSecretCode");
            secretPref = null;
        }

        secretPref.q0(showSecret);

        secretPref = this.prefSecretCode;
        if (secretPref == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("prefSecretCode");
            secretPref = null;
        }

        secretPref.setSummary(TextTemplates.of(this, ResourceIds2.SECRET_CODE_SUMMARY)
                .put("secret", getSettings().getAutomationSecret())
                .build().toString());
    }
}
