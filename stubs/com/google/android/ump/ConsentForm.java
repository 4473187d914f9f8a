// Stand-in for Google's UMP consent SDK (not served): the consent form, a plain local dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** Shows the form; when the user closes it, consent counts as obtained and the listener gets no error. */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.record("show consent form");
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("This build shows ads through a local stand-in that contacts no ad network.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    information.setConsentStatus(ConsentInformation.OBTAINED);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
