package com.cylenex.autosync.sync;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.AppContext;
import app.res.AppLog;

/**
 * The app's sync settings, read from the default shared preferences under the keys the settings
 * screens write (list preferences keep their values as strings).
 */
public class SyncSettings {
    public static final Companion Companion = new Companion();

    private static SyncSettings instance;

    private final SharedPreferences prefs;

    public SyncSettings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized SyncSettings getInstance() {
        SharedPreferences current = PreferenceManager.getDefaultSharedPreferences(AppContext.context);
        if (instance == null || instance.prefs != current) {
            instance = new SyncSettings(current);
        }
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public SyncSettings get() {
            return getInstance();
        }
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public List<SyncAccountStore> getSyncPairs() {
        return SyncAccountStore.Companion.getAll();
    }

    // First-run setup is shown until it ends (a folder pair made, or skipped).
    public boolean isSetupRequired() {
        return prefs.getBoolean("PREF_SETUP_REQUIRED", true);
    }

    public void setSetupRequired(boolean required) {
        prefs.edit().putBoolean("PREF_SETUP_REQUIRED", required).apply();
    }

    // When the app was first installed, in milliseconds.
    public long installTime() {
        try {
            return AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).firstInstallTime;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    // A list preference stores a string; IntegerListPreference stores a long. Both are read here.
    private long getLong(String key, long defValue) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                AppLog.warn("Invalid number for {}: {}", key, value);
            }
        }
        return defValue;
    }

    private List<Integer> getIntList(String key) {
        List<Integer> result = new ArrayList<>();
        for (String s : TextUtils.split(prefs.getString(key, ""), ",")) {
            if (!s.trim().isEmpty()) {
                result.add(Integer.parseInt(s.trim()));
            }
        }
        return result;
    }

    private String[] getStringArray(String key) {
        String value = prefs.getString(key, "").trim();
        return value.isEmpty() ? new String[0] : TextUtils.split(value, ", ");
    }

    // Autosync interval in minutes; -1 means the custom schedule of days and hours.
    public int getAutosyncInterval() {
        return (int) getLong("PREF_AUTOSYNC_INTERVAL", 60);
    }

    public void setAutosyncInterval(int minutes) {
        prefs.edit().putString("PREF_AUTOSYNC_INTERVAL", String.valueOf(minutes)).apply();
    }

    // Days of the custom schedule, 1 = Monday ... 7 = Sunday.
    public List<Integer> getAutosyncDays() {
        return getIntList("PREF_AUTOSYNC_DAYS");
    }

    public void setAutosyncDays(List<Integer> days) {
        prefs.edit().putString("PREF_AUTOSYNC_DAYS", TextUtils.join(",", days)).apply();
    }

    // Hours of the custom schedule, 0 to 23.
    public List<Integer> getAutosyncHours() {
        return getIntList("PREF_AUTOSYNC_HOURS");
    }

    public void setAutosyncHours(List<Integer> hours) {
        prefs.edit().putString("PREF_AUTOSYNC_HOURS", TextUtils.join(",", hours)).apply();
    }

    // The Wi-Fi lists are one string each, names joined by ", ", as the sync settings screen shows them.
    public String[] getWifiAllowlist() {
        return getStringArray("PREF_AUTOSYNC_WIFI_ALLOWLIST");
    }

    public void setWifiAllowlist(String[] names) {
        prefs.edit().putString("PREF_AUTOSYNC_WIFI_ALLOWLIST", TextUtils.join(", ", names)).apply();
    }

    public String[] getWifiDenylist() {
        return getStringArray("PREF_AUTOSYNC_WIFI_DENYLIST");
    }

    public void setWifiDenylist(String[] names) {
        prefs.edit().putString("PREF_AUTOSYNC_WIFI_DENYLIST", TextUtils.join(", ", names)).apply();
    }

    public boolean isAutomationEnabled() {
        return prefs.getBoolean("PREF_AUTOMATION_ENABLED", false);
    }

    public void setAutomationEnabled(boolean enabled) {
        prefs.edit().putBoolean("PREF_AUTOMATION_ENABLED", enabled).apply();
    }

    public String getAutomationSecret() {
        return prefs.getString("PREF_AUTOMATION_SECRET", null);
    }

    public void setAutomationSecret(String secret) {
        prefs.edit().putString("PREF_AUTOMATION_SECRET", secret).apply();
    }

    public boolean getSmartChangeDetection() {
        return prefs.getBoolean("PREF_SMART_CHANGE_DETECTION", false);
    }

    public void setSmartChangeDetection(boolean enabled) {
        prefs.edit().putBoolean("PREF_SMART_CHANGE_DETECTION", enabled).apply();
    }

    // Sync history shows only changes (not every event) while the filter is on.
    public boolean isEventFilterOn() {
        return prefs.getBoolean("PREF_EVENT_FILTER", false);
    }

    public void setEventFilterOn(boolean on) {
        prefs.edit().putBoolean("PREF_EVENT_FILTER", on).apply();
    }

    public boolean isReservedNameAllowed() {
        return prefs.getBoolean("PREF_ALLOW_RESERVED_NAMES", false);
    }

    public boolean isRootFolderAllowed() {
        return prefs.getBoolean("PREF_ALLOW_ROOT_FOLDER", false);
    }

    // Default options for folder pairs without their own: file size limits in bytes (0 or less
    // means no limit; unset, the defaults that the Sync settings screen shows), autosync network
    // ("any" or Wi-Fi only), roaming, charging, battery level.
    public long getUploadMaxFileSize() {
        return getLong("PREF_UPLOAD_MAX_FILE_SIZE", 10485760);
    }

    public long getDownloadMaxFileSize() {
        return getLong("PREF_DOWNLOAD_MAX_FILE_SIZE", -1);
    }

    public long getUploadMaxFileSize3g() {
        return getLong("PREF_UPLOAD_MAX_FILE_SIZE_3G", 1048576);
    }

    public long getDownloadMaxFileSize3g() {
        return getLong("PREF_DOWNLOAD_MAX_FILE_SIZE_3G", 10485760);
    }

    public boolean isAutosyncEnabled() {
        return prefs.getBoolean("PREF_AUTOSYNC_ENABLED", false);
    }

    public boolean isAnyNetworkAllowed() {
        return "any".equals(prefs.getString("PREF_AUTOSYNC_NETWORKS", "wifi"));
    }

    public boolean isRoamingAllowed() {
        return prefs.getBoolean("PREF_AUTOSYNC_ROAMING_3G", false);
    }

    public boolean isChargingOnly() {
        return prefs.getBoolean("PREF_AUTOSYNC_CHARGING_ONLY", false);
    }

    public int getMinBatteryLevel() {
        return (int) getLong("PREF_AUTOSYNC_BATTERY_MIN", 0);
    }

    // File name patterns skipped by every pair, one a line under PREF_EXCLUDE_PATTERNS.
    public List<String> getExcludePatterns() {
        List<String> result = new ArrayList<>();
        for (String s : TextUtils.split(prefs.getString("PREF_EXCLUDE_PATTERNS", ""), "\n")) {
            if (!s.trim().isEmpty()) {
                result.add(s.trim());
            }
        }
        return result;
    }

    public void setExcludePatterns(List<String> patterns) {
        prefs.edit().putString("PREF_EXCLUDE_PATTERNS", TextUtils.join("\n", patterns)).apply();
    }

    // SD card folders granted through the storage access framework: local path -> tree URI,
    // kept as one JSON object.
    public Map<String, String> getUriMappings() {
        Map<String, String> result = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(prefs.getString("PREF_URI_MAPPINGS", "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String path = it.next();
                result.put(path, json.getString(path));
            }
        } catch (JSONException e) {
            AppLog.error("Invalid URI mappings", e);
        }
        return result;
    }

    public Uri getUriForPath(String path) {
        String uri = getUriMappings().get(path);
        return uri == null ? null : Uri.parse(uri);
    }

    public void setUriMapping(String path, Uri treeUri) {
        Map<String, String> mappings = getUriMappings();
        mappings.put(path, treeUri.toString());
        prefs.edit().putString("PREF_URI_MAPPINGS", new JSONObject(mappings).toString()).apply();
    }

    public void removeUriMapping(String path) {
        Map<String, String> mappings = getUriMappings();
        if (mappings.remove(path) != null) {
            prefs.edit().putString("PREF_URI_MAPPINGS", new JSONObject(mappings).toString()).apply();
        }
    }
}
