// Stand-in for Google's UMP consent SDK (not served): entry point; records what the app asks for.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UserMessagingPlatform {
    private static final List<String> requests = new ArrayList<>();
    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation(context);
        }
        return information;
    }

    /**
     * Shows a plain local dialog when consent is required, where the SDK shows its downloaded
     * consent form.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.REQUIRED) {
            new ConsentForm(info).show(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /**
     * Answers at once from local state, whereas the SDK downloads the consent form over the
     * network.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation info = getConsentInformation(context);
        if (info.isConsentFormAvailable()) {
            onSuccess.onConsentFormLoadSuccess(new ConsentForm(info));
        } else {
            onFailure.onConsentFormLoadFailure(new FormError(1, "No consent form available"));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new ConsentForm(getConsentInformation(activity)).show(activity, listener);
    }

    /** What the app has asked of the consent SDK so far, in order. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    static synchronized void record(String request) {
        requests.add(request);
    }
}
