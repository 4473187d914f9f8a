/*
 * Runs the app's preference screen: onCreate loads the settings XML, binds each preference to a
 * field or a click action, and updatePreferenceSummaries keeps summaries and enabled states in
 * step with the stored values. onResume reapplies the Pro-dependent behaviour and registers the
 * activity as a change listener on both the default preferences and the remote_accounts file.
 * onPause removes those registrations, so onSharedPreferenceChanged only runs while the screen is
 * in the foreground. That listener reacts to single keys by restarting the activity, rescheduling
 * sync, rechecking power conditions or starting the two-step passcode flow. Other helpers unlink
 * the account and copy the default preferences file to external storage and read it back.
 */
package com.cylenex.syncapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.res.AdEventListener;
import app.res.Analytics;
import app.res.AppLog;
import app.res.BoxAccount;
import app.res.SystemInfo;
import app.res.Utils;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cylenex.autosync.app.AppNavigator;
import com.cylenex.autosync.app.BoxLoginActivity;
import com.cylenex.autosync.app.LanguageUtils;
import com.cylenex.autosync.app.Licensing;
import com.cylenex.autosync.app.MainActivity;
import com.cylenex.autosync.app.UpgradeHelper;
import com.cylenex.autosync.settings.ExcludePatternsActivity;
import com.cylenex.autosync.settings.SdCardAccessActivity;
import com.cylenex.autosync.settings.SettingsSecurityFragment;
import com.cylenex.autosync.settings.TranslationActivity;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncManager;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.sync.SyncTrigger;
import com.cylenex.autosync.util.AppActions;
import com.cylenex.sync.LocalFsMonitor;
import com.cylenex.boxsync.R;
import com.cylenex.sync.PowerSourceMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The activity is its own listener, so the same instance is what onResume registers and onPause
 * unregisters on both preference files.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Default shared preferences, assigned in onCreate and used to register and unregister this
     * activity as a change listener.
     */
    private SharedPreferences prefs;
    private Preference boxAccountPref;
    private ListPreference uploadMaxSizePref;
    private ListPreference downloadMaxSizePref;
    private CheckBoxPreference autosyncEnabledPref;
    private ListPreference autosyncIntervalPref;
    /**
     * Declared as a plain Preference, yet updatePreferenceSummaries casts it to ListPreference, so
     * the settings XML must declare it as a list; the same holds for the networks, power-source
     * and battery fields.
     */
    private Preference autosyncRetryIntervalPref;
    private CheckBoxPreference instantUploadPref;
    private CheckBoxPreference localFsMonitorForegroundPref;
    private Preference autosyncNetworksPref;
    private EditTextPreference ssidWhitelistPref;
    private EditTextPreference ssidBlacklistPref;
    private Preference roamingPref;
    private Preference powerSourcesPref;
    private Preference batteryMinPref;
    private ListPreference syncLogMaxAgePref;
    private ListPreference uiThemePref;
    private ListPreference languagePref;
    /**
     * The passcode callbacks uncheck this box when protection has to be switched off again.
     */
    CheckBoxPreference protectSettingsPref;
    private Preference settingsPasscodePref;
    private ListPreference passcodeTimeoutPref;
    private AdView adView;

    /**
     * Called from every onResume, so a licence obtained in ProVersionActivity takes effect when
     * the user comes back. Licensing decides the upload-size behaviour, while SystemInfo.isPro
     * separately decides how the Pro version entry looks.
     */
    private void configureProVersion() {
        // This local shadows the field of the same name and holds the preference screen, not
        // SharedPreferences.
        PreferenceScreen prefs = getPreferenceScreen();
        Preference proVersionPref = prefs.findPreference("PREF_PRO_VERSION");
        SystemInfo appVariant = SystemInfo.Companion.getInstance();
        if (Licensing.INSTANCE.isFeatureAvailable("Pro")) {
            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // With no unlock code stored, the unlock-code entry is removed from the about group;
            // once it has been removed on an earlier resume, findPreference returns null, hence
            // the null check.
            if (defPrefs.getString("PREF_UNLOCK_CODE", null) == null) {
                PreferenceGroup aboutGroup = (PreferenceGroup)prefs.findPreference("PREF_ABOUT_GROUP");
                Preference unlockCodePref = prefs.findPreference("PREF_UNLOCK_CODE");
                if (unlockCodePref != null) aboutGroup.removePreference(unlockCodePref);
            }

            // Licensed users get the size lists from these resource arrays and a listener that
            // only warns about account limits.
            uploadMaxSizePref.setEntries(R.array.upload_max_file_size_entries);
            uploadMaxSizePref.setEntryValues(R.array.upload_max_file_size_values);
            uploadMaxSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returns true on every path, so the chosen size is always stored and the
                    // account check only shows a message. For example, a limit of 104857600 with a
                    // chosen size of 209715200 passes all three tests and shows the message, while
                    // a limit of 0, or one above 262144000, skips it.
                    if (newValue instanceof String) {
                        String newValueStr = (String) newValue;
                        try {
                            long maxUploadSize = Long.parseLong(newValueStr);
                            // check for account limits
                            BoxAccount account = BoxAccount.getInstance(SettingsActivity.this);
                            long limit = account.getFileSizeLimit();
                            if (limit > 0 && limit <= 262144000L && maxUploadSize > limit) {
                                Resources res = getResources();
                                String message = String.format(res.getString(R.string.message_account_limits_max_upload_size), Utils.formatSize(limit));
                                AppNavigator.INSTANCE.showMessage(SettingsActivity.this, message);
                            }
                        } catch (NumberFormatException e) {
                            // A non-numeric entry value is only logged; the change is still
                            // accepted.
                            AppLog.warn("Max upload file size should be a number but is not '{}'", newValueStr, e);
                        }
                    }
                    return true;
                }
            });

        } else {
            // Unlicensed users keep the list as declared in XML; picking the entry whose value is
            // "-1" opens ProVersionActivity and returns false, so the stored size stays unchanged.
            uploadMaxSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.equals("-1")) {
                        Intent intent = new Intent(SettingsActivity.this, ProVersionActivity.class);
                        startActivity(intent);
                        return false;
                    }
                    return true;
                }
            });
        }

        // Clearing the click listener undoes one set on an earlier resume when isPro was false,
        // because the same Preference object persists across resumes.
        if (appVariant.isPro()) {
            proVersionPref.setOnPreferenceClickListener(null);
            proVersionPref.setTitle(R.string.app_name_pro);
            proVersionPref.setSummary(String.format(getString(R.string.label_version), appVariant.getVersionName()));
        } else {
            proVersionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsActivity.this, ProVersionActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Second step of the passcode flow: the passcode is stored in SyncSettings preferences only
     * when both entries match. On a mismatch, disableProtectOnMismatch decides whether protection
     * is turned off too; it is true when the flow began by ticking the protect checkbox, so
     * protection does not stay on without a passcode confirmed in this flow, and false when only
     * changing the passcode, which keeps the previous one.
     */
    final void showRetypePasscodeDialog(final String firstPasscode,
                                             final boolean disableProtectOnMismatch) {
        SettingsSecurityFragment.askPasscode(this, R.string.title_retype_passcode, new PasscodeCallback() {
            @Override
            public void onPasscodeEntered(String secondPasscode) {
                SyncSettings settings = SyncSettings.getInstance();
                // firstPasscode is non-null here because showSetPasscodeDialog, the only caller
                // shown, passes on only a non-null entry.
                if (firstPasscode.equals(secondPasscode)) {
                    settings.getPrefs().edit().putString("PREF_SETTINGS_PASSCODE", firstPasscode).apply();
                } else {
                    AppNavigator.INSTANCE.showMessage(SettingsActivity.this, getString(R.string.message_passcode_mismatch));
                    if (disableProtectOnMismatch) {
                        protectSettingsPref.setChecked(false);
                        settings.getPrefs().edit().putBoolean("PREF_PROTECT_SETTINGS", false).apply();
                    }
                }
                // Runs after either branch so the passcode and timeout entries follow the checkbox
                // state.
                updatePreferenceSummaries();
            }
        });
    }

    /**
     * First step: a null result turns protection off at once, both on the checkbox and in storage;
     * otherwise the entry goes on to the retype step together with enablePasscode.
     */
    final void showSetPasscodeDialog(final boolean enablePasscode) {
        SettingsSecurityFragment.askPasscode(this, R.string.title_set_passcode, new PasscodeCallback() {
            @Override
            public void onPasscodeEntered(String passcode) {
                if (passcode == null) {
                    AppNavigator.INSTANCE.showMessage(SettingsActivity.this, getString(R.string.message_empty_passcode));
                    // If the listener is registered, the change event this causes finds the box
                    // unchecked and opens no new dialog.
                    protectSettingsPref.setChecked(false);
                    SyncSettings.getInstance().getPrefs().edit().putBoolean("PREF_PROTECT_SETTINGS", false).apply();
                } else {
                    showRetypePasscodeDialog(passcode, enablePasscode);
                }
                updatePreferenceSummaries();
            }
        });
    }

    /**
     * Shown when an unlicensed user ticks the protect box; the negative button's handler is empty,
     * so it only dismisses the dialog.
     */
    private void showProFeatureDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.app_name);
        alert.setMessage(R.string.message_this_is_pro_feature_please_upgrade);
        alert.setPositiveButton(R.string.label_get_pro_key, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                startActivity(new Intent(SettingsActivity.this, ProVersionActivity.class));
            }
        });
        alert.setNegativeButton(R.string.label_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }
    
    /**
     * Recomputes every summary and enabled flag from the current preference values. It runs on
     * resume, after every preference change and at the end of each passcode step, so it has to
     * stay repeatable; writing a preference here would re-enter onSharedPreferenceChanged, which
     * calls this method again.
     */
    final void updatePreferenceSummaries() {
        BoxAccount account = BoxAccount.getInstance(this);
        // The description is joined directly to the hint text, so any separator must come from one
        // of the two strings.
        boxAccountPref.setSummary(account.getDescription() + getString(R.string.hint_dropbox_account));

        // getEntry returns the label that matches the stored value, or null when the value is not
        // among the entry values, which leaves the summary empty.
        CharSequence uploadMaxSizeLabel = uploadMaxSizePref.getEntry();
        uploadMaxSizePref.setSummary(uploadMaxSizeLabel);

        CharSequence downloadMaxSizeLabel = downloadMaxSizePref.getEntry();
        downloadMaxSizePref.setSummary(downloadMaxSizeLabel);

        CharSequence autosyncIntervalLabel = autosyncIntervalPref.getEntry();
        autosyncIntervalPref.setSummary(autosyncIntervalLabel);

        ListPreference pref = (ListPreference)autosyncRetryIntervalPref;
        CharSequence autosyncRetryIntervalLabel = pref.getEntry();
        autosyncRetryIntervalPref.setSummary(autosyncRetryIntervalLabel);

        pref = (ListPreference)powerSourcesPref;
        CharSequence powerSourcesLabel = pref.getEntry();
        powerSourcesPref.setSummary(powerSourcesLabel);

        pref = (ListPreference)batteryMinPref;
        CharSequence batteryMinLabel = pref.getEntry();
        batteryMinPref.setSummary(batteryMinLabel);

        pref = (ListPreference)autosyncNetworksPref;
        CharSequence autosyncNetworksLabel = pref.getEntry();
        autosyncNetworksPref.setSummary(autosyncNetworksLabel);

        // String.valueOf turns a missing entry into the text "null" here, unlike the plain
        // summaries above.
        String deleteOlderThanLabel = String.valueOf(syncLogMaxAgePref.getEntry());
        deleteOlderThanLabel = String.format(getString(R.string.hint_delete_records_older_than), deleteOlderThanLabel);
        syncLogMaxAgePref.setSummary(deleteOlderThanLabel);

        String uiThemeLabel = String.valueOf(uiThemePref.getEntry());
        uiThemeLabel = String.format(getString(R.string.hint_ui_theme), uiThemeLabel);
        uiThemePref.setSummary(uiThemeLabel);

        String languageLabel = String.valueOf(languagePref.getEntry());
        languageLabel = String.format(getString(R.string.hint_language), languageLabel);
        languagePref.setSummary(languageLabel);

        boolean protectSettings = protectSettingsPref.isChecked();
        // The passcode and timeout entries are only editable while protection is on.
        settingsPasscodePref.setEnabled(protectSettings);
        passcodeTimeoutPref.setEnabled(protectSettings);
        String timeoutLabel = String.valueOf(passcodeTimeoutPref.getEntry());
        timeoutLabel = String.format(getString(R.string.hint_settings_passcode_timeout), timeoutLabel);
        passcodeTimeoutPref.setSummary(timeoutLabel);

        // Each sync option first follows the master switch, then roaming and battery minimum are
        // narrowed below, and those later calls override the blanket ones. For example, with sync
        // on, networks set to something other than "any" and power set to "any", roaming ends
        // disabled and battery minimum enabled.
        boolean syncEnabled = autosyncEnabledPref.isChecked();
        autosyncIntervalPref.setEnabled(syncEnabled);
        autosyncRetryIntervalPref.setEnabled(syncEnabled);
        instantUploadPref.setEnabled(syncEnabled);
        powerSourcesPref.setEnabled(syncEnabled);
        batteryMinPref.setEnabled(syncEnabled);
        autosyncNetworksPref.setEnabled(syncEnabled);
        ssidWhitelistPref.setEnabled(syncEnabled);
        ssidBlacklistPref.setEnabled(syncEnabled);
        roamingPref.setEnabled(syncEnabled);
        // Foreground monitoring only applies when instant upload is both enabled and ticked.
        localFsMonitorForegroundPref.setEnabled(syncEnabled && instantUploadPref.isChecked());
        if (syncEnabled) {
            ListPreference networksPref = (ListPreference)autosyncNetworksPref;
            boolean syncOnAnyNetwork = "any".equals(networksPref.getValue());
            roamingPref.setEnabled(syncOnAnyNetwork);

            ListPreference powerPref = (ListPreference)powerSourcesPref;
            boolean syncOnAnyPower = "any".equals(powerPref.getValue());
            batteryMinPref.setEnabled(syncOnAnyPower);
        }
    }

    /**
     * Confirming stops the file monitor service if instant upload is on, logs the account out,
     * disables every sync folder, then closes settings and opens the login screen.
     */
    final void showUnlinkDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.label_unlink_dialog_title);
        alert.setMessage(R.string.message_unlink_this_device_warning);
        alert.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (SyncManager.isInstantUploadEnabled()) {
                    stopService(new Intent(SettingsActivity.this, LocalFsMonitor.class));
                }

                //Reset account info
                BoxAccount boxAccount = BoxAccount.getInstance(SettingsActivity.this);
                boxAccount.logout();

                // Disable synced folders
                List<SyncAccountStore> syncFolders = SyncAccountStore.Companion.getAll();
                // Each folder is saved right after its flag is cleared so the disabled state is
                // persisted, not just changed in memory.
                for (SyncAccountStore folder: syncFolders) {
                    folder.setSyncEnabled(false);
                    SyncAccountStore.Companion.save(folder);
                }

                // Finishing before launching login keeps the back button on the login screen from
                // returning to these settings.
                finish();
                startActivity(new Intent(SettingsActivity.this, BoxLoginActivity.class));
            }
        });
        alert.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    final void openTranslation() {
        Analytics.INSTANCE.logEvent("translation-from-settings");
        startActivity(new Intent(this, TranslationActivity.class));
    }

    final void openChangeLog() {
        Analytics.INSTANCE.logEvent("changelog-from-settings");
        startActivity(new Intent(this, ChangeLogActivity.class));
    }

    /**
     * A fixed path under the root of external storage, shared by backup and restore; there is one
     * backup file, and each backup overwrites it.
     */
    private File getBackupFile() {
        File rootFsFile = Environment.getExternalStorageDirectory();
        File dir = new File(rootFsFile, "BoxSync/backup");
        return new File(dir, "BoxSyncSettings.bkp");
    }

    final void backupSettings() {
        Analytics.INSTANCE.logEvent("backup-settings");
        // Default SharedPreferences are stored as <package>_preferences.xml in shared_prefs, a
        // sibling of the files directory, hence the ".." in the path.
        File srcFile = new File(getFilesDir(), "../shared_prefs/" + getPackageName() + "_preferences.xml");
        File dstFile = getBackupFile();

        File dir = dstFile.getParentFile();
        // Parent directories are created on first backup; if that fails, opening the output stream
        // throws and the failure toast is shown.
        if (! dir.exists()) {
            dir.mkdirs();
        }

        // try-with-resources closes both channels even on failure; transferFrom copies src.size()
        // bytes to position 0 of a destination the output stream has already truncated.
        try (FileChannel src = new FileInputStream(srcFile).getChannel();
             FileChannel dst = new FileOutputStream(dstFile).getChannel()) {
            dst.transferFrom(src, 0, src.size());
            AppNavigator.INSTANCE.showMessage(this, String.format(getString(R.string.message_settings_backup_success), dstFile.getPath()));
        } catch (IOException e) {
            AppLog.error("Failed to backup settings: {} => {}", srcFile.getPath(), dstFile.getPath(), e);
            Toast.makeText(this, R.string.message_settings_backup_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the XML layout that SharedPreferences uses on disk and replays its string, boolean,
     * long and int entries into the default preferences; other element types are skipped. Keys
     * absent from the backup keep their current values because the editor is never cleared.
     */
    final void restoreSettings() {
        Analytics.INSTANCE.logEvent("restore-settings");
        File file = getBackupFile();
        if (! file.isFile() || ! file.canRead()) {
            Toast.makeText(this, R.string.message_cannot_find_settings_backup, Toast.LENGTH_SHORT).show();
            return;
        }

        try (InputStream stream = new FileInputStream(file)) {
            // All puts go into one editor and only reach storage at commit, so a parse error or a
            // bad number anywhere aborts the restore with nothing changed.
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // The backup lives on shared storage, so refuse DOCTYPE declarations where the parser allows it
            try {
                domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document doc = builder.parse(stream);
            Element root = doc.getDocumentElement();
            Node node = root.getFirstChild();
            while(node != null) {
                // Text nodes, such as the whitespace between elements, are skipped; the cast to
                // Element below would fail on them.
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    node = node.getNextSibling();
                    continue;
                }
                Element e = (Element)node;
                String tag = e.getNodeName();
                String name = e.getAttribute("name");
                if (tag.equals("string")) {
                    Node n = e.getFirstChild();
                    // An empty string element has no child node, so it restores as "" rather than
                    // failing.
                    prefsEditor.putString(name, (n == null) ? ("") : (n.getNodeValue()));
                } else if (tag.equals("boolean")) {
                    String val = e.getAttribute("value");
                    // Any value other than the exact text "true" restores as false.
                    prefsEditor.putBoolean(name, val.equals("true"));
                } else if (tag.equals("long")) {
                    String val = e.getAttribute("value");
                    // A missing value attribute reads as "", which like any non-numeric text
                    // throws NumberFormatException and reaches the outer catch before commit.
                    prefsEditor.putLong(name, Long.valueOf(val));
                } else if (tag.equals("int")) {
                    String val = e.getAttribute("value");
                    prefsEditor.putInt(name, Integer.valueOf(val));
                }

                node = node.getNextSibling();
            }
            // commit writes synchronously, so the restored values are on disk before MainActivity
            // is relaunched.
            prefsEditor.commit();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.app_name);
            alert.setMessage(R.string.message_settings_restore_success);
            alert.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // NEW_TASK with CLEAR_TASK discards the current task, so every screen is
                    // rebuilt from the restored settings.
                    startActivity(new Intent(SettingsActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            });
            alert.show();

        } catch (Exception e) {
            AppLog.error("Failed to restore settings from backup", e);
            Toast.makeText(this, R.string.message_settings_restore_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings( "deprecation" )
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read before super.onCreate because it must be set before any view is
        // inflated; only the stored value "light" selects the light theme, and the default
        // "system" selects the other one.
        setTheme("light".equals(SyncSettings.getInstance().getPrefs().getString("PREF_UI_THEME", "system")) ? R.style.Theme_Dropsync_Light : R.style.Theme_Dropsync);

        // The translucent flags exist from API 19 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            // Disable translucent system bars
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        // adView is assigned whether or not ads are shown, because onResume always sets its
        // visibility.
        adView = (AdView) findViewById(R.id.adView);
        if (SystemInfo.Companion.getInstance().shouldShowAds()) {
            adView.setAdListener(new AdEventListener("adsettings"));
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

        // Every lookup below needs the hierarchy built by this call, and onResume relies on all
        // the fields being set; a key missing from the XML makes findPreference return null and
        // fails on first use.
        addPreferencesFromResource(R.xml.settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        PreferenceScreen prefScreen = getPreferenceScreen();
        boxAccountPref = prefScreen.findPreference("PREF_DROPBOX_EMAIL");
        boxAccountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
           @Override
           public boolean onPreferenceClick(Preference preference) {
               showUnlinkDialog();
               return true;
           }
        });

        Preference pref = prefScreen.findPreference("PREF_SYNCED_FOLDERS");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
        });

        Preference sdCardPref = prefScreen.findPreference("PREF_SD_CARD_ACCESS");
        // Below API 21 the SD card access entry is removed from its group entirely rather than
        // shown disabled.
        if (Build.VERSION.SDK_INT < 21) {
            PreferenceGroup filesAndFoldersGroup = (PreferenceGroup)prefScreen.findPreference("PREF_FILES_AND_FOLDERS_GROUP");
            filesAndFoldersGroup.removePreference(sdCardPref);
        } else {
            sdCardPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(SettingsActivity.this, SdCardAccessActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }

        pref = prefScreen.findPreference("PREF_EXCLUDE_PATTERNS");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(SettingsActivity.this, ExcludePatternsActivity.class);
                startActivity(intent);
                return true;
            }
        });

        pref = prefScreen.findPreference("PREF_TRANSLATE");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openTranslation();
                return true;
            }
        });

        pref = prefScreen.findPreference("PREF_CHANGE_LOG");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openChangeLog();
                return true;
            }
        });

        pref = prefScreen.findPreference("PREF_RATE_APP");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppActions.rateApp(SettingsActivity.this);
                return true;
            }
        });

        pref = prefScreen.findPreference("PREF_BACKUP_SETTINGS");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                backupSettings();
                return true;
            }
        });

        pref = prefScreen.findPreference("PREF_RESTORE_SETTINGS");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                restoreSettings();
                return true;
            }
        });

        protectSettingsPref = (CheckBoxPreference)prefScreen.findPreference("PREF_PROTECT_SETTINGS");
        settingsPasscodePref = prefScreen.findPreference("PREF_SETTINGS_PASSCODE");
        settingsPasscodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // false means a mismatch while changing the passcode leaves protection on with the
                // previous passcode.
                showSetPasscodeDialog(false);
                return true;
            }
        });

        passcodeTimeoutPref = (ListPreference)prefScreen.findPreference("PREF_SETTINGS_PASSCODE_TIMEOUT");

        //Setup language
        List<String> languageTags = LanguageUtils.getAvailableLanguages(this);
        List<String> languageTagsAndSystemDefault = new ArrayList<>(languageTags.size() + 1);
        if (LanguageUtils.isLocaleSupported(this, Locale.getDefault())) {
            languageTagsAndSystemDefault.add("");
        }
        languageTagsAndSystemDefault.addAll(languageTags);

        List<String> languageNames = new ArrayList<>(languageTagsAndSystemDefault.size());
        for (String tag : languageTagsAndSystemDefault) {
            // A tag such as "fr" splits into one part and gives Locale("fr", ""), named "français"
            // in its own language and capitalised to "Français"; "pt-BR" and "pt_BR" both split
            // into language and country. The empty tag splits into one empty part and gets the
            // system-default label.
            String[] tagParts = tag.split("[-_]");
            String language = tagParts[0];
            if (language.equals("")) {
                languageNames.add(getString(R.string.language_system_default));
                continue;
            }

            String country = (tagParts.length > 1) ? tagParts[1] : "";
            Locale locale = new Locale(language, country);
            String languageName = locale.getDisplayName(locale);
            if (languageName.length() > 0) {
                // Capitalisation uses the entry's own locale so that language's case rules apply.
                languageName = languageName.substring(0, 1).toUpperCase(locale) + languageName.substring(1);
            }
            languageNames.add(languageName);
        }

        languagePref = (ListPreference)prefScreen.findPreference("PREF_LANGUAGE");
        languagePref.setEntryValues(languageTagsAndSystemDefault.toArray(new String[languageTagsAndSystemDefault.size()]));
        languagePref.setEntries(languageNames.toArray(new String[languageNames.size()]));
        // setValue persists the value, but the change listener is only registered in onResume, so
        // this write does not trigger a language change or restart.
        languagePref.setValue(LanguageUtils.getLanguage(this));

        uploadMaxSizePref = (ListPreference)prefScreen.findPreference("PREF_UPLOAD_MAX_FILE_SIZE");
        downloadMaxSizePref = (ListPreference)prefScreen.findPreference("PREF_DOWNLOAD_MAX_FILE_SIZE");

        autosyncEnabledPref = (CheckBoxPreference)prefScreen.findPreference("PREF_AUTOSYNC_ENABLED");
        autosyncIntervalPref = (ListPreference)prefScreen.findPreference("PREF_AUTOSYNC_INTERVAL");
        autosyncRetryIntervalPref = prefScreen.findPreference("PREF_AUTOSYNC_RETRY_INTERVAL");

        instantUploadPref = (CheckBoxPreference)prefScreen.findPreference("PREF_AUTOSYNC_INSTANT_UPLOAD_ENABLED");
        localFsMonitorForegroundPref = (CheckBoxPreference)prefScreen.findPreference("PREF_LOCAL_FS_MONITOR_FOREGROUND");

        autosyncNetworksPref = prefScreen.findPreference("PREF_AUTOSYNC_NETWORKS");
        ssidWhitelistPref = (EditTextPreference)prefScreen.findPreference("PREF_AUTOSYNC_SSID_WHITELIST");
        ssidBlacklistPref = (EditTextPreference)prefScreen.findPreference("PREF_AUTOSYNC_SSID_BLACKLIST");
        
        roamingPref = prefScreen.findPreference("PREF_AUTOSYNC_ROAMING_3G");
        powerSourcesPref = prefScreen.findPreference("PREF_AUTOSYNC_POWER_SOURCES");
        batteryMinPref = prefScreen.findPreference("PREF_AUTOSYNC_BATTERY_MIN");

        syncLogMaxAgePref = (ListPreference)prefScreen.findPreference("PREF_SYNC_LOG_MAX_AGE");
        uiThemePref = (ListPreference)prefScreen.findPreference("PREF_UI_THEME");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns to MainActivity; CLEAR_TOP closes the activities above an existing
        // MainActivity in the back stack instead of stacking another one on top.
        boolean result = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home :
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default: result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror onResume's registrations on both preference files so no change events reach
        // a paused activity.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        SharedPreferences boxPrefs = getSharedPreferences("remote_accounts", MODE_PRIVATE);
        boxPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pro state is reapplied before the summaries are refreshed because it can replace the
        // upload size entries that the summary reads.
        configureProVersion();

        prefs.registerOnSharedPreferenceChangeListener(this);
        // Watching remote_accounts lets a change to the account data reach
        // onSharedPreferenceChanged, which redirects to login once the account is no longer
        // connected.
        SharedPreferences boxPrefs = getSharedPreferences("remote_accounts", MODE_PRIVATE);
        boxPrefs.registerOnSharedPreferenceChangeListener(this);

        updatePreferenceSummaries();

        // Ad visibility is rechecked on each resume, so ads are hidden as soon as shouldShowAds
        // returns false.
        if (!SystemInfo.Companion.getInstance().shouldShowAds()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

        FlurryAgent.onPageView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every change in either watched file checks the account first; finish() does not end this
        // method, so the remaining steps still run for the closing activity.
        BoxAccount account = BoxAccount.getInstance(this);
        if (!account.isConnected()) {
            // Account is unlinked, switch to login page
            startActivity(new Intent(this, BoxLoginActivity.class));
            finish();
        }

        updatePreferenceSummaries();

        // Theme and language changes restart the activity so onCreate applies them; the language
        // is applied before the restart so the new screen uses it.
        if ("PREF_UI_THEME".equals(key)) {
            UpgradeHelper.restartActivity(this);
        }

        if ("PREF_LANGUAGE".equals(key)) {
            LanguageUtils.applyLanguage(this, LanguageUtils.getLanguage(this));
            UpgradeHelper.restartActivity(this);
        }

        // Sync is rescheduled on both enabling and disabling, while the power check below runs
        // only when sync was switched on or a sync condition changed.
        if ("PREF_AUTOSYNC_ENABLED".equals(key)) {
            SyncTrigger.reschedule();
        }

        // && binds tighter than ||, so the enabled key counts only when its new value is true,
        // while every other listed key triggers the check whatever its value.
        if ("PREF_AUTOSYNC_ENABLED".equals(key) && prefs.getBoolean(key, false) ||
            "PREF_AUTOSYNC_POWER_SOURCES".equals(key) ||
            "PREF_AUTOSYNC_BATTERY_MIN".equals(key) ||
            "PREF_AUTOSYNC_NETWORKS".equals(key) ||
            "PREF_AUTOSYNC_ROAMING_3G".equals(key) ||
            "PREF_AUTOSYNC_SSID_WHITELIST".equals(key) ||
            "PREF_AUTOSYNC_SSID_BLACKLIST".equals(key))
        {
            PowerSourceMonitor.handleBatteryChange(this, null);
        } else if ("PREF_PROTECT_SETTINGS".equals(key)) {
            SyncSettings settings = SyncSettings.getInstance();
            // Only a change to checked starts the passcode flow; unchecking, including the resets
            // made by the passcode callbacks, falls through.
            if ( "PREF_PROTECT_SETTINGS".equals(key) && protectSettingsPref.isChecked()) {
                if (Licensing.INSTANCE.isFeatureAvailable("Pro")) {
                    showSetPasscodeDialog(true);
                } else {
                    // For unlicensed users the tick is reverted on screen and in storage before
                    // the upgrade dialog appears.
                    protectSettingsPref.setChecked(false);
                    settingsPasscodePref.setEnabled(false);
                    settings.getPrefs().edit().putBoolean("PREF_PROTECT_SETTINGS", false).apply();
                    showProFeatureDialog();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The session started here is ended in onStop, and the screen name is logged on every
        // start, including returns from other screens.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        Analytics.INSTANCE.logEvent(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
