package com.cylenex.autosync.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cylenex.autosync.app.AppConfig;
import com.cylenex.autosync.app.SyncApp;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.res.Analytics;
import app.res.AppContext;
import app.res.AppLog;
import com.cylenex.autosync.R;
import kotlin.jvm.internal.Intrinsics;
import app.res.SystemInfo;

/**
 * Lazily created singleton that preloads one interstitial ad and shows it no more often than the
 * configured interval.
 */
public final class InterstitialAdManager {
    // Loaded ads older than this are discarded and reloaded
    private static final long MAX_AD_AGE_MILLIS = TimeUnit.MINUTES.toMillis(90L);
    public static final Companion Companion = new Companion();
    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    /**
     * 0 means no ad is loaded or a reload is pending.
     */
    private long loadedAtMillis;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized so concurrent callers get the same instance.
         */
        public final synchronized InterstitialAdManager getOrCreateInstance() {
            if (InterstitialAdManager.instance == null) {
                InterstitialAdManager.instance = new InterstitialAdManager();
            }
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
            Intrinsics.checkNotNull(interstitialAdManager);
            return interstitialAdManager;
        }
    }

    private InterstitialAdManager() {
    }

    private final boolean canShowAd() {
        // An interval of zero or less disables interstitials entirely.
        if (getSecondsBetweenAds() <= 0) {
            return false;
        }
        if (!AdManager.INSTANCE.canRequestAds()) {
            return false;
        }
        SystemInfo localSystemInfo = SystemInfo.Companion.getInstance();
        return localSystemInfo.shouldShowInterstitialAds();
    }

    private final long getLastShowTimestamp() {
        Context context = AppContext.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("interstitial_ads", 0);
        return sharedPreferences.getLong("last_show_timestamp", 0L);
    }

    private final long getSecondsBetweenAds() {
        Context context = AppContext.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("interstitial_ads", 0);
        // Defaults to -1, which disables interstitials, until a value has been stored. A config
        // value, when present, overrides the stored one and replaces it.
        long secondsBetweenAds = sharedPreferences.getLong("seconds_between_ads", -1L);
        AppConfig appConfig = AppConfig.Companion.current();
        if (appConfig != null && secondsBetweenAds != appConfig.getSecondsBetweenAds()) {
            secondsBetweenAds = appConfig.getSecondsBetweenAds();
            sharedPreferences.edit().putLong("seconds_between_ads", secondsBetweenAds).apply();
        }
        return secondsBetweenAds;
    }

    private final void loadAd() {
        Object[] logArgs = new Object[1];
        logArgs[0] = new Date(this.loadedAtMillis);
        AppLog.info("InterstitialAds: reloadAd, previous ad loaded at {}", logArgs);
        // Cleared before the load so any ad still held counts as too old while the reload is
        // pending and is not shown.
        this.loadedAtMillis = 0L;
        final Context context = AppContext.INSTANCE.getContext();
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), AdManager.INSTANCE.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                InterstitialAdManager.this.interstitialAd = ad;
                InterstitialAdManager.this.loadedAtMillis = System.currentTimeMillis();
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown or failed ad is dropped so the next preload fetches a new one.
                        InterstitialAdManager.this.interstitialAd = null;
                        InterstitialAdManager.this.loadedAtMillis = 0L;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        InterstitialAdManager.this.interstitialAd = null;
                        InterstitialAdManager.this.loadedAtMillis = 0L;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad, so the next preload tries again.
                InterstitialAdManager.this.interstitialAd = null;
                InterstitialAdManager.this.loadedAtMillis = 0L;
            }
        });
    }

    private final void saveLastShowTimestamp(long timestamp) {
        Context context = AppContext.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("interstitial_ads", 0);
        sharedPreferences.edit().putLong("last_show_timestamp", timestamp).apply();
    }

    private final boolean shouldShowAd() {
        if (!canShowAd()) {
            return false;
        }
        long secondsBetweenAds = getSecondsBetweenAds();
        if (secondsBetweenAds <= 0) {
            return false;
        }
        long lastShowTimestamp = getLastShowTimestamp();
        // With a 300 s interval, more than 300,000 ms must have passed since the last show. A
        // stored timestamp of 0 lets the first ad show at once.
        return System.currentTimeMillis() - lastShowTimestamp > secondsBetweenAds * 1000;
    }

    public final void showAdIfWanted(Activity activity) {
        // Ads are shown only while the app is in the foreground.
        if (!shouldShowAd() || !SyncApp.Companion.isInForeground()) {
            return;
        }
        if (this.interstitialAd != null) {
            // A stale ad is not shown. A reload starts, and this request goes without an ad.
            if (System.currentTimeMillis() - this.loadedAtMillis > MAX_AD_AGE_MILLIS) {
                Object[] logArgs = new Object[1];
                logArgs[0] = new Date(this.loadedAtMillis);
                AppLog.info("InterstitialAds: interstitial-wanted-but-ad-too-old, loaded at {}", logArgs);
                loadAd();
                Analytics.INSTANCE.logEvent("interstitial-wanted-but-ad-too-old");
                return;
            }
            // Saved before showing, so the interval runs from this attempt even if the ad then
            // fails to show.
            saveLastShowTimestamp(System.currentTimeMillis());
            InterstitialAd interstitialAd = this.interstitialAd;
            Intrinsics.checkNotNull(interstitialAd);
            Intrinsics.checkNotNull(activity);
            interstitialAd.show(activity);
            Analytics.INSTANCE.logEvent("interstitial-wanted-and-shown");
            return;
        }
        AppLog.info("InterstitialAds: interstitial-wanted-but-noad");
        Analytics.INSTANCE.logEvent("interstitial-wanted-but-noad");
    }

    /**
     * Loads only when ads may be shown and no fresh ad is held.
     */
    public final void preloadAd() {
        if (canShowAd()) {
            if (this.interstitialAd == null) {
                loadAd();
                return;
            }
            long loadedAt = this.loadedAtMillis;
            if (System.currentTimeMillis() - loadedAt > MAX_AD_AGE_MILLIS) {
                loadAd();
            }
        }
    }
}
