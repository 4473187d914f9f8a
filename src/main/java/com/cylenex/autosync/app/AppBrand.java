/*
 * Supplies the app's branding values (log file name, support address, help and news links, backup
 * and file folder names, login screen class) and answers the base class's licence and unlock
 * queries. Unlock queries go through one shared checker. It first asks the licensing singleton
 * and, failing that, tests the unlock code stored in default shared preferences against a pattern
 * built once when the class loads.
 */
package com.cylenex.autosync.app;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cylenex.autosync.util.TextCodec;

import java.io.UnsupportedEncodingException;

public class AppBrand extends BaseAppBrand {
    // Regular expression that a stored unlock code must match
    private static String unlockCodePattern = "";

    static {
        try {
            // The pattern is built once, at class load, by passing a fixed string through
            // TextCodec; both unlock checks below match against this same value.
            unlockCodePattern = new String(TextCodec.encode("lrjxwnd5gzofg6ztpu"), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // ignored
        }
    }

    @Override
    public String getLogFileName() {
        return "boxsync.log";
    }

    @Override
    protected boolean isLicensed(Context context) {
        return UnlockChecker.getInstance(context).isLicensed();
    }

    @Override
    public String getSupportEmail() {
        return "boxsync@vendor.example";
    }

    @Override
    protected boolean isUnlocked(Context context) {
        // A special unlock also counts as a normal unlock, so this returns true whenever
        // isSpecialUnlocked does.
        return UnlockChecker.getInstance(context).hasUnlockCode()
                || UnlockChecker.getInstance(context).hasSpecialUnlockCode();
    }

    @Override
    public String getUserGuideUrl() {
        return "https://vendor.example/userguide/?app=boxsync";
    }

    @Override
    protected boolean isSpecialUnlocked(Context context) {
        return UnlockChecker.getInstance(context).hasSpecialUnlockCode();
    }

    @Override
    public String getUpgradesUrl() {
        return "https://vendor.example/docs/upgrades/?app=boxsync";
    }

    @Override
    public String getSdcardKitkatUrl() {
        return "https://vendor.example/docs/sdcard-on-kitkat/";
    }

    @Override
    public String getSdcardLollipopUrl() {
        return "https://vendor.example/docs/sdcard-on-lollipop/";
    }

    @Override
    public String getAppNewsUrl() {
        return "https://vendor.example/appnews/boxsync/app-news";
    }

    @Override
    public String getBackupFolder() {
        return "BoxSync/backup";
    }

    @Override
    public String getSettingsBackupFile() {
        return "BoxSyncSettings.bkp";
    }

    @Override
    public String getFilesFolder() {
        return "BoxSyncFiles";
    }

    @Override
    public String getFolderSuffix() {
        return "";
    }

    @Override
    public Class getLoginActivity() {
        return BoxLoginActivity.class;
    }

    private static class UnlockChecker {
        private static UnlockChecker instance;

        private Context context;

        private UnlockChecker(Context context) {
            // Keeping the application context rather than the caller's lets the singleton outlive
            // any activity. Only the context from the first call is kept; later arguments are
            // ignored.
            this.context = context.getApplicationContext();
        }

        static UnlockChecker getInstance(Context context) {
            // Locking on the class means concurrent first calls still create exactly one instance.
            synchronized (UnlockChecker.class) {
                if (instance == null) {
                    instance = new UnlockChecker(context);
                }
                return instance;
            }
        }

        boolean isLicensed() {
            return Licensing.getInstance().isLicensed();
        }

        boolean hasUnlockCode() {
            // An unlock reported by licensing takes precedence, so the preference is read only
            // when licensing says locked.
            if (Licensing.getInstance().isUnlocked()) {
                return true;
            }

            String storedUnlockCode = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_UNLOCK_CODE", null);
            // A missing preference yields null and thus false, and String.matches requires the
            // whole code to fit the pattern, not just part of it.
            return storedUnlockCode != null && storedUnlockCode.matches(unlockCodePattern);
        }

        boolean hasSpecialUnlockCode() {
            if (Licensing.getInstance().isSpecialUnlocked()) {
                return true;
            }

            String unlockCode = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_UNLOCK_CODE", null);

            // A special code must pass the same pattern and also start with "ma" and end with "u".
            // For example, a code that fits the pattern but starts with "mb" passes hasUnlockCode
            // yet fails here.
            return unlockCode != null && unlockCode.matches(unlockCodePattern)
                    && unlockCode.startsWith("ma") && unlockCode.endsWith("u");
        }
    }
}
