/*
 * Checks that pro status follows only the store's purchase flag. The first test stores an unlock
 * code and a trial prompt. Every licence, trial, pro and ads query must still answer as unpaid. It
 * then marks the pro product purchased through AppStore and expects pro access with no ads,
 * clearing the flag in finally. The second test opens the purchase screen: no price is known
 * there, and a purchase attempt ends in a toast with no licence.
 */
package com.cylenex.autosync.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.cylenex.autosync.R;
import com.cylenex.autosync.util.ProStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.res.AppContext;
import app.res.ProAccess;
import app.res.SystemInfo;
import store.AppStore;

@RunWith(RobolectricTestRunner.class)
public class LicensingTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void proChecksRefuseWithoutPurchaseWhateverIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the stored code is in place before any check reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_UNLOCK_CODE", "ma0000u").commit();
        // Even with a prompt recorded just now, the asserts below expect the trial to be expired
        // and unavailable.
        Licensing.INSTANCE.recordPrompt("Automation", System.currentTimeMillis());

        assertFalse(Licensing.getInstance().isLicensed());
        assertFalse(Licensing.getInstance().isUnlocked());
        assertFalse(Licensing.getInstance().isSpecialUnlocked());
        assertFalse(Licensing.INSTANCE.isFeatureAvailable("Automation"));
        assertTrue(Licensing.INSTANCE.isTrialExpired("Automation"));
        assertFalse(Licensing.INSTANCE.isTrialAvailable("Automation"));
        assertFalse(ProAccess.Companion.isPro());
        assertFalse(ProStatus.getInstance().isPro());
        assertTrue(SystemInfo.Companion.getInstance().shouldShowAds());

        AppStore.setPurchasedForTest(Licensing.PRO_PRODUCT_ID, true);
        // The finally block clears the purchase flag even when an assert fails, so later tests do
        // not start out purchased.
        try {
            assertTrue(ProAccess.Companion.isPro());
            assertTrue(Licensing.INSTANCE.isFeatureAvailable("Automation"));
            assertFalse(SystemInfo.Companion.getInstance().shouldShowAds());
        } finally {
            AppStore.setPurchasedForTest(Licensing.PRO_PRODUCT_ID, false);
        }
    }

    @Test
    public void purchaseScreenPurchaseEndsUnpaid() {
        PurchaseLicenseActivity activity = Robolectric.buildActivity(PurchaseLicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper has run, the price still reads as unknown, since no store answered with
        // a price.
        assertEquals(activity.getString(R.string.purchase_price_unknown),
                ((TextView) activity.findViewById(R.id.priceText)).getText().toString());

        ((Button) activity.findViewById(R.id.purchaseButton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text is compared word for word, so rewording that message breaks this test.
        assertEquals("The app store is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(Licensing.getInstance().isLicensed());
    }
}
