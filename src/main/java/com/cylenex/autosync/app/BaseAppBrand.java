package com.cylenex.autosync.app;

import android.content.Context;

/**
 * What a brand of the app provides: file and folder names, addresses, the login screen, and its
 * licence checks.
 */
public abstract class BaseAppBrand {
    public abstract String getLogFileName();

    public abstract String getSupportEmail();

    public abstract String getUserGuideUrl();

    public abstract String getUpgradesUrl();

    public abstract String getSdcardKitkatUrl();

    public abstract String getSdcardLollipopUrl();

    public abstract String getAppNewsUrl();

    public abstract String getBackupFolder();

    public abstract String getSettingsBackupFile();

    public abstract String getFilesFolder();

    public abstract String getFolderSuffix();

    public abstract Class getLoginActivity();

    protected abstract boolean isLicensed(Context context);

    protected abstract boolean isUnlocked(Context context);

    protected abstract boolean isSpecialUnlocked(Context context);

}
