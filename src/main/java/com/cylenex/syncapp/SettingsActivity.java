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
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import common.support.util.BaseActivity;
import common.support.util.Logger;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cylenex.box.BoxAccount;
import com.cylenex.box.BoxLoginActivity;
import com.cylenex.box.BoxSessionManager;
import com.cylenex.boxsync.R;
import com.cylenex.sync.AppSettings;
import com.cylenex.sync.PowerSourceMonitor;
import com.cylenex.sync.StorageUtils;
import com.cylenex.sync.SyncFolder;
import com.cylenex.sync.SyncScheduler;
import com.cylenex.sync.ThemeMode;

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

public class SettingsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences prefs;
    private Preference boxAccountPref;
    private ListPreference uploadMaxSizePref;
    private ListPreference downloadMaxSizePref;
    private CheckBoxPreference autosyncEnabledPref;
    private ListPreference autosyncIntervalPref;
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
    CheckBoxPreference protectSettingsPref;
    private Preference settingsPasscodePref;
    private ListPreference passcodeTimeoutPref;
    private AdView adView;

    private void configureProVersion() {
        PreferenceScreen prefs = getPreferenceScreen();
        Preference proVersionPref = prefs.findPreference("PREF_PRO_VERSION");
        AppVariant appVariant = AppVariant.getInstance(this);
        if (appVariant.hasProFeatures()) {
            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (defPrefs.getString("PREF_UNLOCK_CODE", null) == null) {
                PreferenceGroup aboutGroup = (PreferenceGroup)prefs.findPreference("PREF_ABOUT_GROUP");
                Preference unlockCodePref = prefs.findPreference("PREF_UNLOCK_CODE");
                if (unlockCodePref != null) aboutGroup.removePreference(unlockCodePref);
            }

            uploadMaxSizePref.setEntries(R.array.displayUploadFileSizes);
            uploadMaxSizePref.setEntryValues(R.array.uploadFileSizes);
            uploadMaxSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof String) {
                        String newValueStr = (String) newValue;
                        try {
                            long maxUploadSize = Long.parseLong(newValueStr);
                            // check for account limits
                            BoxAccount account = BoxAccount.getInstance(SettingsActivity.this);
                            long limit = account.maxUploadSize;
                            if (limit > 0 && limit <= 262144000L && maxUploadSize > limit) {
                                Resources res = getResources();
                                String message = String.format(res.getString(R.string.message_account_limits_max_upload_size), StorageUtils.formatFileSize(limit));
                                AppUtils.showMessage(SettingsActivity.this, message);
                            }
                        } catch (NumberFormatException e) {
                            Logger.warn("Max upload file size should be a number but is not '{}'", newValueStr, e);
                        }
                    }
                    return true;
                }
            });

        } else {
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

        if (appVariant.isPro()) {
            proVersionPref.setOnPreferenceClickListener(null);
            proVersionPref.setTitle(R.string.app_name_pro);
            proVersionPref.setSummary(String.format(getString(R.string.label_version), appVariant.versionName));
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

    final void showRetypePasscodeDialog(final String firstPasscode,
                                             final boolean disableProtectOnMismatch) {
        AlertDialog dialog = AppUtils.createPasscodeDialog(this, getString(R.string.title_retype_passcode), new PasscodeCallback() {
            @Override
            public void onPasscodeEntered(String secondPasscode) {
                AppSettings settings = AppSettings.getInstance(SettingsActivity.this);
                if (firstPasscode.equals(secondPasscode)) {
                    settings.setSettingsPasscode(firstPasscode);
                } else {
                    AppUtils.showMessage(SettingsActivity.this, getString(R.string.message_passcode_mismatch));
                    if (disableProtectOnMismatch) {
                        protectSettingsPref.setChecked(false);
                        settings.setProtectSettings(false);
                    }
                }
                updatePreferenceSummaries();
            }
        });
        dialog.show();
    }

    final void showSetPasscodeDialog(final boolean enablePasscode) {
        AlertDialog dialog = AppUtils.createPasscodeDialog(this, getString(R.string.title_set_passcode), new PasscodeCallback() {
            @Override
            public void onPasscodeEntered(String passcode) {
                if (passcode == null) {
                    AppUtils.showMessage(SettingsActivity.this, getString(R.string.message_empty_passcode));
                    protectSettingsPref.setChecked(false);
                    AppSettings.getInstance(SettingsActivity.this).setProtectSettings(false);
                } else {
                    showRetypePasscodeDialog(passcode, enablePasscode);
                }
                updatePreferenceSummaries();
            }
        });
        dialog.show();
    }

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
    
    final void updatePreferenceSummaries() {
        BoxAccount account = BoxAccount.getInstance(this);
        boxAccountPref.setSummary(account.email + getString(R.string.hint_dropbox_account));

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
        settingsPasscodePref.setEnabled(protectSettings);
        passcodeTimeoutPref.setEnabled(protectSettings);
        String timeoutLabel = String.valueOf(passcodeTimeoutPref.getEntry());
        timeoutLabel = String.format(getString(R.string.hint_settings_passcode_timeout), timeoutLabel);
        passcodeTimeoutPref.setSummary(timeoutLabel);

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

    final void showUnlinkDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.label_unlink_dialog_title);
        alert.setMessage(R.string.message_unlink_this_device_warning);
        alert.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (StorageUtils.isMonitoringEnabled() && !StorageUtils.isMonitoringStopped()) {
                    StorageUtils.stopMonitoring();
                }

                BoxSessionManager.getInstance(SettingsActivity.this).stop();

                //Reset account info
                BoxAccount boxAccount = BoxAccount.getInstance(SettingsActivity.this);
                boxAccount.clear();
                boxAccount.save();

                // Disable synced folders
                AppSettings settings = AppSettings.getInstance(SettingsActivity.this);
                List<SyncFolder> syncFolders = settings.getSyncFolders();
                for (SyncFolder folder: syncFolders) {
                    folder.setEnabled(false);
                }
                settings.setSyncFolders(syncFolders);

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
        AppUtils.logEvent(this, "translation-from-settings");
        startActivity(new Intent(this, TranslationActivity.class));
    }

    final void openChangeLog() {
        AppUtils.logEvent(this, "changelog-from-settings");
        startActivity(new Intent(this, ChangeLogActivity.class));
    }

    private File getBackupFile() {
        File rootFsFile = Environment.getExternalStorageDirectory();
        File dir = new File(rootFsFile, "BoxSync/backup");
        return new File(dir, "BoxSyncSettings.bkp");
    }

    final void backupSettings() {
        AppUtils.logEvent(this, "backup-settings");
        File srcFile = new File(getFilesDir(), "../shared_prefs/" + getPackageName() + "_preferences.xml");
        File dstFile = getBackupFile();

        File dir = dstFile.getParentFile();
        if (! dir.exists()) {
            dir.mkdirs();
        }

        try {
            FileChannel src = new FileInputStream(srcFile).getChannel();
            FileChannel dst = new FileOutputStream(dstFile).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            AppUtils.showMessage(this, String.format(getString(R.string.message_settings_backup_success), dstFile.getPath()));
        } catch (IOException e) {
            Logger.error("Failed to backup settings: {} => {}", srcFile.getPath(), dstFile.getPath(), e);
            AppUtils.showToast(this, R.string.message_settings_backup_fail);
        }
    }

    final void restoreSettings() {
        AppUtils.logEvent(this, "restore-settings");
        File file = getBackupFile();
        if (! file.isFile() || ! file.canRead()) {
            AppUtils.showToast(this, R.string.message_cannot_find_settings_backup);
            return;
        }

        try {
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            InputStream stream = new FileInputStream(file);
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
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    node = node.getNextSibling();
                    continue;
                }
                Element e = (Element)node;
                String tag = e.getNodeName();
                String name = e.getAttribute("name");
                if (tag.equals("string")) {
                    Node n = e.getFirstChild();
                    prefsEditor.putString(name, (n == null) ? ("") : (n.getNodeValue()));
                } else if (tag.equals("boolean")) {
                    String val = e.getAttribute("value");
                    prefsEditor.putBoolean(name, val.equals("true"));
                } else if (tag.equals("long")) {
                    String val = e.getAttribute("value");
                    prefsEditor.putLong(name, Long.valueOf(val));
                } else if (tag.equals("int")) {
                    String val = e.getAttribute("value");
                    prefsEditor.putInt(name, Integer.valueOf(val));
                }

                node = node.getNextSibling();
            }
            prefsEditor.commit();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.app_name);
            alert.setMessage(R.string.message_settings_restore_success);
            alert.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    AppUtils.restartApp(SettingsActivity.this, MainActivity.class);
                }
            });
            alert.show();

        } catch (Exception e) {
            Logger.error("Failed to restore settings from backup", e);
            AppUtils.showToast(this, R.string.message_settings_restore_fail);
        }
    }

    @SuppressWarnings( "deprecation" )
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.getInstance(this).getUiTheme() == ThemeMode.LIGHT_THEME ? R.style.Theme_Dropsync_Light : R.style.Theme_Dropsync);

        if (Build.VERSION.SDK_INT >= 19) {
            // Disable translucent system bars
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        adView = (AdView) findViewById(R.id.adView);
        if (!AppVariant.getInstance(this).isPro() || AppUtils.isAdsForced()) {
            adView.setAdListener(new AdTrackingListener(this, "adsettings"));
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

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
                Intent intent = new Intent(SettingsActivity.this, SyncedFoldersActivity.class);
                startActivity(intent);
                return true;
            }
        });

        Preference sdCardPref = prefScreen.findPreference("PREF_SD_CARD_ACCESS");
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
                AppUtils.rateApp(SettingsActivity.this);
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
                showSetPasscodeDialog(false);
                return true;
            }
        });

        passcodeTimeoutPref = (ListPreference)prefScreen.findPreference("PREF_SETTINGS_PASSCODE_TIMEOUT");

        //Setup language
        List<String> languageTags = AppUtils.getSupportedLanguages(this);
        List<String> languageTagsAndSystemDefault = new ArrayList<>(languageTags.size() + 1);
        if (AppUtils.isLanguageSupported(this, Locale.getDefault())) {
            languageTagsAndSystemDefault.add("");
        }
        languageTagsAndSystemDefault.addAll(languageTags);

        List<String> languageNames = new ArrayList<>(languageTagsAndSystemDefault.size());
        for (String tag : languageTagsAndSystemDefault) {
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
                languageName = languageName.substring(0, 1).toUpperCase(locale) + languageName.substring(1);
            }
            languageNames.add(languageName);
        }

        languagePref = (ListPreference)prefScreen.findPreference("PREF_LANGUAGE");
        languagePref.setEntryValues(languageTagsAndSystemDefault.toArray(new String[languageTagsAndSystemDefault.size()]));
        languagePref.setEntries(languageNames.toArray(new String[languageNames.size()]));
        languagePref.setValue(AppUtils.getLanguage(this));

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

        // Refresh the last-active timestamp if one is set
        App app = (App)getApplication();
        if (app.getLastActiveTime() > 0) {
            app.setLastActiveTime(System.currentTimeMillis());
        }

        prefs.unregisterOnSharedPreferenceChangeListener(this);
        SharedPreferences boxPrefs = getSharedPreferences("box_account", MODE_PRIVATE);
        boxPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        AppUtils.prepareActivity(this);
        ((App)getApplication()).setLastActiveTime(System.currentTimeMillis());

        super.onResume();
        configureProVersion();

        prefs.registerOnSharedPreferenceChangeListener(this);
        SharedPreferences boxPrefs = getSharedPreferences("box_account", MODE_PRIVATE);
        boxPrefs.registerOnSharedPreferenceChangeListener(this);

        updatePreferenceSummaries();

        if (AppVariant.getInstance(this).isPro() && !AppUtils.isAdsForced()) {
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
        BoxAccount account = BoxAccount.getInstance(this);
        if (account.email == null) {
            // Account is unlinked, switch to login page
            startActivity(new Intent(this, BoxLoginActivity.class));
            finish();
        }

        updatePreferenceSummaries();

        if ("PREF_UI_THEME".equals(key)) {
            AppUtils.restartActivity(this);
        }

        if ("PREF_LANGUAGE".equals(key)) {
            AppUtils.setLanguage(this, AppUtils.getLanguage(this));
            AppUtils.restartActivity(this);
        }

        if ("PREF_AUTOSYNC_ENABLED".equals(key)) {
            SyncScheduler.updateAutosync(this);
        }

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
            AppVariant appVariant = AppVariant.getInstance(this);
            AppSettings settings = AppSettings.getInstance(this);
            if ( "PREF_PROTECT_SETTINGS".equals(key) && protectSettingsPref.isChecked()) {
                if (appVariant.hasProFeatures()) {
                    showSetPasscodeDialog(true);
                } else {
                    protectSettingsPref.setChecked(false);
                    settingsPasscodePref.setEnabled(false);
                    settings.setProtectSettings(false);
                    showProFeatureDialog();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        App.getTracker().a(getClass().getSimpleName());
        App.getTracker().a(new com.google.android.gms.analytics.c_2().
                a(1, AppVariant.getAnalyticsId(this)).
                a());
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);

        App.getTracker().a((String) null);
    }
}
