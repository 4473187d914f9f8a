/*
 * Manages ad consent and ad SDK set-up through one shared instance. initConsent starts the flow:
 * it requests a consent update, and on success the consent form is loaded and shown if required.
 * Once consent allows requests, initializeAds configures the Mobile Ads SDK with muted audio and
 * test device ids. The ConsentInformation obtained there is kept in a static field that
 * canRequestAds, buildAdRequest and isConsentFormAvailable read, so their answers change once
 * initConsent has run. showPrivacyForm reopens the privacy options when a form is available.
 */
package com.cylenex.autosync.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;


import com.cylenex.autosync.app.AppConfig;

import app.res.AppContext;
import app.res.AppLog;
import com.cylenex.autosync.R;
import kotlin.jvm.internal.Intrinsics;
import app.res.MainThreadRunner;
import app.res.SystemInfo;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();
    private static ConsentInformation consentInformation;

    private AdManager() {
    }

    /**
     * Does nothing when SystemInfo says ads should not be shown. It is reached both directly from
     * initConsent and from the consent form dismissal callback.
     */
    private final void initializeAds(Context context) {
        SystemInfo localSystemInfo = SystemInfo.Companion.getInstance();
        if (!localSystemInfo.shouldShowAds()) {
            return;
        }
        MobileAds.initialize(context);
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume((float) 0.2);
        // Devices listed in the test_device_ids string array get test ads. The list replaces the
        // test ids on a copy of the current request configuration and keeps its other settings.
        String[] testDeviceIdArray = AppContext.INSTANCE.getContext().getResources().getStringArray(R.array.test_device_ids);
        List<String> testDeviceIds = Arrays.asList(testDeviceIdArray);
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        MainThreadRunner.INSTANCE.execute(() -> logAdvertisingIdTask());
    }

    private static final void logAdvertisingIdTask() {
        INSTANCE.logAdvertisingId();
    }

    /**
     * Only logs. Any exception from the advertising id lookup is caught and logged as a warning,
     * so it never propagates.
     */
    private final void logAdvertisingId() {
        try {
            Context context = AppContext.INSTANCE.getContext();
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            AppLog.info("Advertising ID: {}", adInfo.getId());
            AppLog.info("Limit ad tracking: {}", Boolean.valueOf(adInfo.isLimitAdTrackingEnabled()));
        } catch (Exception e) {
            AppLog.warn("Cannot determine advertising ID", e);
        }
    }

    /**
     * Runs after a successful consent update. The form is shown only when the platform decides it
     * is required, and its dismissal callback then decides whether ads may be initialised.
     */
    private static final void onConsentInfoUpdated(Activity activity) {
        AppLog.info("Consent info update succeeded");
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> onConsentFormDismissed(activity, formError));
    }

    /**
     * Logs at warn level even when formError is null, in which case both logged values are null.
     * consentInformation must already have been set by initConsent; otherwise checkNotNull throws.
     */
    private static final void onConsentFormDismissed(Activity activity, FormError formError) {
        Object[] logArgs = new Object[2];
        logArgs[0] = formError != null ? Integer.valueOf(formError.getErrorCode()) : null;
        logArgs[1] = formError != null ? formError.getMessage() : null;
        AppLog.warn("Consent gathering dismissed {}: {}", logArgs);
        ConsentInformation information = consentInformation;
        Intrinsics.checkNotNull(information);
        if (information.canRequestAds()) {
            INSTANCE.initializeAds(activity);
        }
    }

    private static final void onConsentInfoFailed(FormError error) {
        AppLog.warn("Consent info update failed {}: {}", Integer.valueOf(error.getErrorCode()), error.getMessage());
    }

    /**
     * The loaded form itself is not used; the privacy options form is shown instead.
     */
    private static final void onConsentFormLoaded(Activity activity, ConsentForm consentForm) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, AdManager::onPrivacyOptionsFormDismissed);
    }

    private static final void onPrivacyOptionsFormDismissed(FormError formError) {
        Object[] logArgs = new Object[2];
        logArgs[0] = formError != null ? Integer.valueOf(formError.getErrorCode()) : null;
        logArgs[1] = formError != null ? formError.getMessage() : null;
        AppLog.warn("Consent gathering dismissed {}: {}", logArgs);
    }

    private static final void onConsentFormLoadFailed(FormError error) {
        AppLog.warn("Consent form cannot be loaded");
    }

    /**
     * Returns true while initConsent has not run. Otherwise it requires consent permission, then
     * keeps the stored canLoadAds flag in step with the remote config. For example, a stored false
     * with a config that enables ad loading is overwritten with true, and true is returned.
     * Without a config the stored value is returned, which defaults to false.
     */
    public final boolean canRequestAds() {
        boolean adsAllowed;
        if (consentInformation == null) {
            return true;
        }
        ConsentInformation information = consentInformation;
        if (information == null || !information.canRequestAds()) {
            return false;
        }
        Context context = AppContext.INSTANCE.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("adcfg", 0);
        adsAllowed = sharedPreferences.getBoolean("canLoadAds", false);
        AppConfig appConfig = AppConfig.Companion.current();
        if (appConfig != null) {
            if (adsAllowed == appConfig.isAdLoadingEnabled()) {
                return adsAllowed;
            }
            adsAllowed = appConfig.isAdLoadingEnabled();
            sharedPreferences.edit().putBoolean("canLoadAds", adsAllowed).apply();
        }
        return adsAllowed;
    }

    public final AdRequest buildAdRequest() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Without consent information only non-personalized ads are requested
        if (consentInformation == null) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = adRequestBuilder.build();
        return adRequest;
    }

    public final boolean isConsentFormAvailable() {
        ConsentInformation information = consentInformation;
        return information != null && information.isConsentFormAvailable();
    }

    public final void preloadInterstitial() {
        InterstitialAdManager.Companion.getOrCreateInstance().preloadAd();
    }

    /**
     * Cancels pending PreloadAdJob work first, whether or not ads are shown. canRequestAds is
     * checked right after the asynchronous update is requested. It therefore uses whatever consent
     * state the SDK already holds and may start the SDK before the update callbacks run.
     */
    public final void initConsent(Activity activity) {
        PreloadAdJob.Companion.unschedule();
        SystemInfo localSystemInfo = SystemInfo.Companion.getInstance();
        if (localSystemInfo.shouldShowAds()) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).build();
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).setConsentDebugSettings(debugSettings).build();
            ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation = information;
            Intrinsics.checkNotNull(information);
            information.requestConsentInfoUpdate(activity, params, () -> onConsentInfoUpdated(activity), AdManager::onConsentInfoFailed);
            ConsentInformation currentInformation = consentInformation;
            Intrinsics.checkNotNull(currentInformation);
            if (currentInformation.canRequestAds()) {
                initializeAds(activity);
            }
        }
    }

    /**
     * Does nothing until initConsent has stored consent information that reports an available
     * form.
     */
    public final void showPrivacyForm(Activity activity) {
        if (!isConsentFormAvailable()) {
            return;
        }
        UserMessagingPlatform.loadConsentForm(activity, consentForm -> onConsentFormLoaded(activity, consentForm), AdManager::onConsentFormLoadFailed);
    }
}
