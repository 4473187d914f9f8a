/*
 * Drives MainActivity in three tests. Without stored setup flags, it starts SetupActivity and
 * finishes. After setup (openAfterSetup), the bottom navigation moves the pager and title and logs
 * a screen_view event, and menu items start the settings and purchase screens. The status page's
 * first button, once its dialog is confirmed, runs a sync that sets a last sync time. The last
 * test holds a sync waiting, presses the second button, then releases it. The sync must stop
 * without recording a sync time.
 */
package com.cylenex.autosync.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.cylenex.autosync.R;
import com.cylenex.autosync.TestWork;
import com.cylenex.autosync.settings.SettingsActivity;
import com.cylenex.autosync.setup.SetupActivity;
import com.cylenex.autosync.sync.SyncState;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs every main-looper message due now; clicks and page changes post their effects there, so
     * most steps are followed by idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen of an app whose setup is done. */
    private static MainActivity openAfterSetup() {
        // A launch count of 1 with setup marked done leads the activity to the main screen rather
        // than to setup.
        TestWork.init(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREF_SETUP_REQUIRED", false).putInt("PREF_LAUNCH_COUNT", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void firstStartHandsOverToSetup() {
        TestWork.init(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No preferences are written here, so the default setup-required state sends the user to
        // SetupActivity and the main screen finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesMenuAndSyncButtonWork() throws Exception {
        MainActivity activity = openAfterSetup();
        ViewPager2 pager = activity.findViewById(R.id.fragmentPager);
        View nav = activity.findViewById(R.id.bottomNav); // a phone width: the bottom nav, not the rail

        nav.findViewById(R.id.nav_sync_history).performClick();
        idle();
        // The sync history item selects pager page 1, and folder pairs selects page 2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.title_sync_history), activity.getTitle().toString());
        nav.findViewById(R.id.nav_folder_pairs).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // lastIndexOf finds the most recent screen_view; its parameters sit at the same index in
        // loggedParameters.
        int lastView = analytics.loggedEvents().lastIndexOf("screen_view");
        assertEquals("FolderPairsFragment", analytics.loggedParameters().get(lastView).getString("screen_name"));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_purchase_license);
        assertEquals(PurchaseLicenseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.findViewById(R.id.nav_status).performClick();
        idle();
        activity.findViewById(R.id.firstButton).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog is what starts the sync.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sync runs off the main thread, so this polls up to 200 times of 20 ms. idle lets
        // main-thread callbacks run between polls, and 0 means no sync has ended yet.
        for (int i = 0; i < 200 && SyncState.getInstance().lastSyncTime() == 0L; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(SyncState.getInstance().lastSyncTime() > 0L);
    }

    @Test
    public void buttonShownWhileSyncingStopsTheSync() throws Exception {
        MainActivity activity = openAfterSetup();
        SyncState state = SyncState.getInstance();
        state.setSyncEnabled(false); // the sync waits, as while a folder chooser holds the connection
        state.startSync();
        idle();
        activity.findViewById(R.id.secondButton).performClick();
        // Sync is enabled again so the waiting sync can go on and notice the stop; the loop waits
        // until isSyncing turns false.
        state.setSyncEnabled(true);
        for (int i = 0; i < 200 && state.isSyncing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(state.isSyncing());
        // A last sync time of 0 shows that the stopped sync was not counted as a finished one.
        assertEquals(0L, state.lastSyncTime());
    }
}
