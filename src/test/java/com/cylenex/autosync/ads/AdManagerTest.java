/*
 * Checks that ads wait for consent. initConsent does not initialize MobileAds at once; a consent
 * dialog appears once the main looper runs. Accepting it initializes ads and lets AdManager allow
 * ad requests. After that, the interstitial manager's preload records a load request. The app
 * context and this test's own WorkManager are set up before anything else runs.
 */
package com.cylenex.autosync.ads;

import com.cylenex.autosync.TestWork;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.work.WorkManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import app.res.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void initConsentAsksForConsentThenInitializesAdsAndLoadsThem() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestWork.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdManager.INSTANCE.initConsent(activity);
        // This is checked before idling, so initialization is shown to wait for the consent answer
        // rather than happen during the call.
        assertFalse(MobileAds.requests().contains("initialize"));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Clicking the positive button is the user granting consent; the next idle runs what
        // follows from that answer.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MobileAds.requests().contains("initialize"));
        assertTrue(AdManager.INSTANCE.canRequestAds());
        InterstitialAdManager.Companion.getOrCreateInstance().preloadAd();
        assertTrue(MobileAds.requests().stream().anyMatch(r -> r.startsWith("load interstitial ")));
    }
}
