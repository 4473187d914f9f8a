/*
 * Builds the main settings list from XML. It tints the icons, then wires each entry to an
 * activity, a section screen, a web page or a system screen. Entries that do not apply to the
 * device, the Pro state, the upgrade state or ad consent are removed. Each section entry opens
 * SettingsSectionActivity with extras carrying the title resource and the fragment class name.
 * onResume refreshes state that can change while the app runs: the Pro entry and, on API 26 and
 * up, the notifications summary.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import androidx.core.graphics.drawable.DrawableCompat;

import com.github.droibit.oss_licenses.ui.compose.material3.OssLicensesActivity;
import com.cylenex.autosync.R;
import com.cylenex.autosync.app.AppNavigator;
import com.squareup.phrase.Phrase;

import java.util.Arrays;

import app.res.AppLog;
import app.res.BatteryHelper;
import kotlin.jvm.internal.Intrinsics;
import app.res.NotificationHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.res.PreferenceActions;
import app.res.ProAccess;
import app.res.SdCardStorage;
import app.res.SystemInfo;

import javax.inject.Inject;
import com.cylenex.autosync.ads.AdManager;

public final class SettingsFragment extends SettingsBaseFragment {
    public static final Companion Companion = new Companion(null);

    @Inject
    protected SystemInfo systemInfo;

    /**
     * Returns the injected SystemInfo, or throws an UninitializedPropertyAccessException naming
     * the field if injection has not happened.
     */
    protected final SystemInfo getSystemInfo() {
        SystemInfo info = this.systemInfo;
        if (info != null) {
            return info;
        }
        Intrinsics.throwUninitializedPropertyAccessException("systemInfo");
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateProPreference();
        // The notifications entry is removed below API 26 in onCreatePreferences, so it is looked
        // up only where it still exists.
        if (Build.VERSION.SDK_INT >= 26) {
            Preference notificationsPref = this.getPreferenceScreen().findPreference("PREF_NOTIFICATIONS");
            Intrinsics.checkNotNull(notificationsPref);
            // A null summary when notifications are enabled. A hint text when they are off.
            notificationsPref.setSummary(NotificationHelper.INSTANCE.areNotificationsEnabled() ? null : this.getString(R.string.notifications_summary));
        }

    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.settings_preferences);
        PreferenceGroup screen = getPreferenceScreen();
        // Passing null as the color makes tintIcons resolve the theme's secondary text color once
        // and use it for the whole tree.
        Companion.tintIcons(requireContext(), getPreferenceScreen(), null);

        Preference preference = screen.findPreference("PREF_ACCOUNTS");
        Intrinsics.checkNotNull(preference);

        // The Pro state is read once here and reused by the accounts, license, upgrade and ad
        // decisions below.
        boolean isPro = ProAccess.Companion.isPro();
        if (isPro) {
            preference.setSummary(R.string.accounts_pro_summary);
        } else {
            // For non-Pro users, the title string depends on whether a cloud account exists. Its
            // {cloud_name} placeholder is filled from resources.
            int titleResId = this.getSystemInfo().hasCloudAccount()
                    ? R.string.accounts_summary_cloud
                    : R.string.accounts_summary_default;
            preference.setTitle(Phrase.from(requireContext(), titleResId)
                    .put("cloud_name", this.getString(R.string.cloud_name))
                    .format());
        }

        final SettingsFragment fragment = SettingsFragment.this;

        preference.setOnPreferenceClickListener((Preference it) -> {
            Activity activity = fragment.getBaseActivity();
            fragment.startActivity(new Intent(activity, AccountListActivity.class));
            return true;
        });
        addSectionPreference("PREF_SYNC", R.string.sync_section_title, SettingsSyncFragment.class);
        addSectionPreference("PREF_DISPLAY", R.string.display_section_title, SettingsUserInterfaceFragment.class);
        addSectionPreference("PREF_SECURITY", R.string.security_section_title, SettingsSecurityFragment.class);
        // Pro users get the automation section. Everyone else has the entry removed from the
        // screen.
        if (ProAccess.Companion.isPro()) {
            addSectionPreference("PREF_AUTOMATION", R.string.automation_section_title, SettingsAutomationFragment.class);
        } else {
            screen.removePreferenceRecursively("PREF_AUTOMATION");
        }

        addSectionPreference("PREF_BACKUP_RESTORE", R.string.backup_section_title, SettingsBackupFragment.class);
        addSectionPreference("PREF_SUPPORT", R.string.support_section_title, SettingsSupportFragment.class);
        // Keeps the battery entry when the app is not background-restricted or the device runs API
        // 33 or higher, and the helper is supported. For example, a restricted app on API 30 loses
        // the entry.
        if ((!this.getSystemInfo().isBackgroundRestricted() || Build.VERSION.SDK_INT >= 33) && !BatteryHelper.INSTANCE.isUnsupported()) {
            Preference batteryPref = screen.findPreference("PREF_DISABLE_BATTERY_OPTIMIZATION");
            if (batteryPref != null) {
                batteryPref.setOnPreferenceClickListener((Preference it) -> {
                    BatteryHelper.INSTANCE.openBatterySettings(fragment.getBaseActivity());
                    return true;
                });
            }
        } else {
            screen.removePreferenceRecursively("PREF_DISABLE_BATTERY_OPTIMIZATION");
        }
        preference = screen.findPreference("PREF_SD_CARD_ACCESS");
        Intrinsics.checkNotNull(preference);
        // The SD card entry is shown only when at least one SD card root is found.
        if (SdCardStorage.INSTANCE.getSdCardRoots().isEmpty()) {
            screen.removePreference(preference);
        } else {
            preference.setOnPreferenceClickListener((Preference it) -> {
                Activity activity = fragment.getBaseActivity();
                fragment.startActivity(new Intent(activity, SdCardAccessActivity.class));
                return true;
            });
        }

        if (Build.VERSION.SDK_INT >= 26) {
            preference = screen.findPreference("PREF_NOTIFICATIONS");
            Intrinsics.checkNotNull(preference);
            preference.setOnPreferenceClickListener((Preference it) -> {
                // Opens the system notification settings for this package in a new task. If no
                // activity handles the intent, the error is logged and the click still counts as
                // handled.
                Intent intent = (new Intent("android.settings.APP_NOTIFICATION_SETTINGS")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.provider.extra.APP_PACKAGE", fragment.getBaseContext().getPackageName());
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLog.logError("Cannot open {}", "android.settings.APP_NOTIFICATION_SETTINGS", e);
                }

                return true;
            });

        } else {
            screen.removePreferenceRecursively("PREF_NOTIFICATIONS");
        }

        preference = screen.findPreference("PREF_VERSION");
        Intrinsics.checkNotNull(preference);
        preference.setTitle(this.getSystemInfo().getVersionSummary());

        String versionPattern = this.getString(R.string.version_format);
        Intrinsics.checkNotNullExpressionValue(versionPattern, "getString(...)");

        Object[] versionArgument = new Object[]{this.getSystemInfo().getVersionName()};

        // Fills the version format with the version name. setSelectable(false) below makes the
        // entry display-only.
        preference.setSummary(String.format(versionPattern, Arrays.copyOf(versionArgument, 1)));
        preference.setSelectable(false);
        preference = screen.findPreference("PREF_PURCHASE_LICENSE");
        Intrinsics.checkNotNull(preference);
        if (isPro) {
            preference.setOnPreferenceClickListener((Preference it) -> {
                try {
                    // The activity class is loaded by name at click time. Any failure, including a
                    // missing class, is logged instead of crashing.
                    Class<?> cls = Class.forName("com.cylenex.autosync.app.PurchaseLicenseActivity");
                    fragment.getBaseActivity().startActivity(new Intent(fragment.getBaseActivity(), cls));
                } catch (Exception ex) {
                    AppLog.logError("Can't open license activity", ex);
                }
                return true;
            });
        } else {
            screen.removePreferenceRecursively("PREF_PURCHASE_LICENSE");
        }

        preference = screen.findPreference("PREF_UPGRADE");
        Intrinsics.checkNotNull(preference);
        // The upgrade entry stays only for users who are neither Pro nor already holding the
        // upgrade purchase.
        if (!isPro && !this.getSystemInfo().isUpgradePurchased()) {
            preference.setOnPreferenceClickListener((Preference it) -> {
                AppNavigator.INSTANCE.openUpgrade(fragment.getBaseActivity());
                return true;
            });
        } else {
            screen.removePreferenceRecursively("PREF_UPGRADE");
        }

        preference = screen.findPreference("PREF_RATE_APP");
        Intrinsics.checkNotNull(preference);
        preference.setOnPreferenceClickListener((Preference it) -> {
            PreferenceActions.INSTANCE.rateApp(fragment.getBaseActivity());
            return true;
        });

        preference = screen.findPreference("PREF_TRANSLATE");
        // The translate entry is optional in the XML, so it is wired only when present.
        if (preference != null) {
            preference.setOnPreferenceClickListener((Preference it) -> {
                PreferenceActions.INSTANCE.openUrl(fragment.getBaseActivity(), "https://translations.example/docs/how-to-translate/");
                return true;
            });
        }

        preference = screen.findPreference("PREF_EULA");
        Intrinsics.checkNotNull(preference);
        preference.setOnPreferenceClickListener((Preference it) -> {

            PreferenceActions actions = PreferenceActions.INSTANCE;
            Activity activity = fragment.getBaseActivity();

            String url = fragment.getString(R.string.eula_url);
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");

            actions.openUrl(activity, url);
            return true;
        });

        preference = screen.findPreference("PREF_PRIVACY_POLICY");
        Intrinsics.checkNotNull(preference);
        preference.setOnPreferenceClickListener((Preference it) -> {

            PreferenceActions actions = PreferenceActions.INSTANCE;
            Activity activity = fragment.getBaseActivity();

            String url = fragment.getString(R.string.privacy_policy_url);
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");

            actions.openUrl(activity, url);
            return true;
        });

        preference = screen.findPreference("PREF_OPEN_SOURCE_LICENSES");
        Intrinsics.checkNotNull(preference);
        preference.setOnPreferenceClickListener((Preference it) -> {
            fragment.startActivity(OssLicensesActivity.createIntent(fragment.getBaseActivity()));
            return true;
        });

        // The ad privacy entry needs three things: the user is not Pro, ads are enabled, and a
        // consent form is available. Otherwise it is removed.
        if (!isPro && this.getSystemInfo().areAdsEnabled() && AdManager.INSTANCE.isConsentFormAvailable()) {
            preference = screen.findPreference("PREF_ADVERTISEMENT");
            if (preference != null) {
                preference.setOnPreferenceClickListener((Preference it) -> {
                    AdManager.INSTANCE.showPrivacyForm(fragment.getBaseActivity());
                    return true;
                });
            }
        } else {
            screen.removePreferenceRecursively("PREF_ADVERTISEMENT");
        }

    }

    /**
     * Runs from onResume, so a license gained elsewhere shows up on return. Licensed: the click
     * listener is cleared and the entry shows the version. Unlicensed: a tap opens the upgrade
     * screen. A missing entry is skipped.
     */
    private void updateProPreference() {
        Preference proAccessPref = this.getPreferenceScreen().findPreference("PREF_PRO_VERSION");
        if (proAccessPref == null) {
            return;
        }

        if (getSystemInfo().isLicensed()) {
            proAccessPref.setOnPreferenceClickListener(null);
            proAccessPref.setTitle(getSystemInfo().getVersionSummary());
            String versionPattern = this.getString(R.string.version_format);
            Intrinsics.checkNotNullExpressionValue(versionPattern, "getString(...)");
            String versionSummary = String.format(versionPattern, new Object[]{getSystemInfo().getVersionName()});
            Intrinsics.checkNotNullExpressionValue(versionSummary, "format(...)");
            proAccessPref.setSummary(versionSummary);
        } else {
            final SettingsFragment fragment = SettingsFragment.this;
            proAccessPref.setOnPreferenceClickListener((Preference it) -> {
                AppNavigator.INSTANCE.openUpgrade(fragment.getBaseActivity());
                return true;
            });
        }
    }

    /**
     * The extra keys come from SettingsSectionActivity's companion, the same keys that activity
     * reads, so the title and fragment class reach it unchanged.
     */
    private void addSectionPreference(String key, int titleResId, Class cls) {
        Preference sectionPref = this.getPreferenceScreen().findPreference(key);
        Intrinsics.checkNotNull(sectionPref);

        final SettingsFragment fragment = SettingsFragment.this;

        sectionPref.setOnPreferenceClickListener((Preference it) -> {
            Intent intent = (new Intent(fragment.getBaseActivity(), SettingsSectionActivity.class))
                    .putExtra(SettingsSectionActivity.Companion.getTitleResourceExtra(), titleResId)
                    .putExtra(SettingsSectionActivity.Companion.getFragmentClassExtra(), cls.getName());
            fragment.startActivity(intent);
            return true;
        });
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Walks the tree depth-first. Groups pass the resolved color down to their children, and
         * only non-group preferences with an icon are tinted.
         */
        public void tintIcons(Context context, Preference preference, Integer tintColor) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(preference, "preference");

            Integer resolvedColor = tintColor;
            if (tintColor == null) {
                // The attribute is resolved from the context's theme. getColor falls back to 0 if
                // it is missing, and recycle releases the TypedArray.
                TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});

                Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");
                resolvedColor = a.getColor(0, 0);
                a.recycle();
            }
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) preference;

                int i = 0;

                for (int count = group.getPreferenceCount(); i < count; ++i) {
                    Preference child = group.getPreference(i);

                    Intrinsics.checkNotNullExpressionValue(child, "getPreference(...)");

                    tintIcons(context, child, resolvedColor);
                }
            } else {
                Drawable icon = preference.getIcon();
                if (icon != null) {
                    DrawableCompat.setTint(icon, resolvedColor);
                }
            }
        }

        private Companion() {}
    }
}
