// Stand-in for Google's UMP consent SDK (not served): consent state, kept in the app's preferences; no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private final SharedPreferences prefs;
    private boolean updated;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_standin", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** Answers asynchronously, like the real SDK: consent is required until the user has answered the form. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        UserMessagingPlatform.record("requestConsentInfoUpdate");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getConsentStatus() == UNKNOWN) {
                setConsentStatus(REQUIRED);
            }
            updated = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return prefs.getInt("consent_status", UNKNOWN);
    }

    void setConsentStatus(int status) {
        prefs.edit().putInt("consent_status", status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == OBTAINED || status == NOT_REQUIRED;
    }

    /** A form exists once an update has told that consent applies to this user. */
    public boolean isConsentFormAvailable() {
        return updated && getConsentStatus() != NOT_REQUIRED;
    }
}
