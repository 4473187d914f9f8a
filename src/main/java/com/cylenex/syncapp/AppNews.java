/*
 * Fetches a JSON news object from an update server and keeps the latest result in a static field
 * that getAppNews returns. checkAppNews drives the flow. It skips the fetch when the last attempt
 * was under an hour ago; otherwise it records the new time and builds a query. The query carries
 * the app version, install id, store, a tag list of installed packages, host keys and an encoded
 * account string, and the response is read into an AppNews. The static result and time are read
 * and written through synchronized accessors.
 */
package com.cylenex.syncapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import thirdparty.lib.util.JsonReader;
import thirdparty.lib.util.Logger;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cylenex.box.BoxAccount;
import com.cylenex.util.ByteEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Locale;

/**
 * Response fields that have no matching member are ignored instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppNews {
    public String versionName;
    public int versionCode;
    public String message;
    public long showUntil;
    public long showAfter;
    public boolean messageClickable;
    public boolean onlyLiteVersion;
    public String proVersionName;
    public int proVersionCode;
    public int proVersionCodeMin;
    public long proTrialStartTimestamp;
    public String unlockCode;
    public String unlockCodeValidity;
    public String nukeId;
    public String nukeIt;
    public String nukeLvl;
    public String driveSyncMessage;

    /**
     * One hour in milliseconds: 3600 * 1000 = 3,600,000.
     */
    private static final long CHECK_INTERVAL = 3600 * 1000;

    /**
     * Null until a fetch succeeds, and set back to null by any fetch that fails.
     */
    private static AppNews lastAppNews;
    /**
     * Starts at 0, so the first call in a process always fetches.
     */
    private static long lastCheck;

    static synchronized AppNews getAppNews() {
        return lastAppNews;
    }

    /**
     * The check time is stored before fetching, so a failed fetch also waits a full interval:
     * after a failed check at time t, the next fetch happens only on a call later than t +
     * 3,600,000 ms. The network read runs on the calling thread.
     */
    static void checkAppNews(Context context) {
        long now = System.currentTimeMillis();

        if (now - getLastCheck() > CHECK_INTERVAL) {
            setLastCheck(now);

            AppNews news = fetchAppNews(context);
            setAppNews(news);
        }
    }

    /**
     * Returns null when building the URL, the request or the parse throws; the exception is only
     * logged at debug level.
     */
    private static AppNews fetchAppNews(Context context) {
        AppVariant av = AppVariant.get(context);

        StringBuilder url = new StringBuilder();
        url.append("https://updates.example/boxsync/app-news?v=").append(av.versionName);
        url.append("&vc=").append(av.versionCode);
        url.append("&i=").append(av.installId);
        url.append("&s=").append(av.store);
        if (av.isStoreBuild()) {
            // Only store builds send the pl value, which depends on isPro().
            url.append("&pl=").append(av.isPro() ? 1 : 7);
        }

        StringBuilder apps = new StringBuilder();
        // The tag list always starts with x, so a device with none of the checked packages sends
        // a=x; each installed package appends a comma and its short tag, giving for example x,gd.
        apps.append("x");

        if (AppNews.isInstalled(context, "com.google.android.apps.docs")) {
            apps.append(",gd");
        }
        if (AppNews.isInstalled(context, "dk.tacit.android.foldersync.lite")) {
            apps.append(",fsl");
        }
        if (AppNews.isInstalled(context, "dk.tacit.android.foldersync.full")) {
            apps.append(",fsf");
        }
        if (AppNews.isInstalled(context, "com.yottajoy.gdrive")) {
            apps.append(",gdsl");
        }
        if (AppNews.isInstalled(context, "com.yottajoy.gdrivepro")) {
            apps.append(",gdsp");
        }
        if (AppNews.isInstalled(context, "com.insync.insync_android")) {
            apps.append(",is");
        }
        if (AppNews.isInstalled(context, "com.box.android")) {
            apps.append(",bx");
        }

        url.append("&a=").append(apps);
        url.append("&gad=").append(AppUtils.getHostKey("googleads.g.doubleclick.net"));
        url.append("&ga=").append(AppUtils.getHostKey("ssl.google-analytics.com"));
        url.append("&fl=").append(AppUtils.getHostKey("data.flurry.com"));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        BoxAccount acct = BoxAccount.get(context);

        // The p value is the account email (or @ when none is set), a space, then the stored
        // unlock code, turned into US-ASCII bytes, passed through ByteEncoder and lower-cased.
        StringBuilder id = new StringBuilder();
        id.append(acct.email == null ? "@" : acct.email).append(" ");
        id.append(preferences.getString("PREF_UNLOCK_CODE", ""));

        try {
            url.append("&p=").append(ByteEncoder.encode(id.toString().getBytes("US-ASCII")).toLowerCase(Locale.US));
        } catch (UnsupportedEncodingException e) {
        }

        AppNews news = null;

        try {
            Logger.debug("Fetching app news");
            news = new JsonReader().read(new URL(url.toString()), AppNews.class);
        } catch (Exception e) {
            Logger.debug("Fail to fetch app news");
        }

        return news;
    }

    private static synchronized void setAppNews(AppNews appNews) {
        lastAppNews = appNews;
    }

    private static synchronized long getLastCheck() {
        return lastCheck;
    }

    private static synchronized void setLastCheck(long lastCheck) {
        AppNews.lastCheck = lastCheck;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only way this returns false.
     */
    private static boolean isInstalled(Context context, final String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
