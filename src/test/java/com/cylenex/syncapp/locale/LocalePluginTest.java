/*
 * Tests the Locale plug-in classes. EditActivity turns a saved action number into a spinner choice
 * and returns the chosen action with a text blurb. FireReceiver acts on the action number in a
 * FIRE intent's bundle. The class registers itself on EventBus and counts SyncState events as
 * evidence that a sync was requested. It unregisters before the autosync step, so that step's
 * events are not counted.
 */
package com.cylenex.syncapp.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;

import com.cylenex.autosync.R;
import com.cylenex.autosync.TestWork;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.sync.SyncState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalePluginTest {
    /**
     * These keys and actions are the ones EditActivity and FireReceiver read and write, so the
     * intents built below look like the ones they handle.
     */
    private static final String ACTION_KEY = "com.cylenex.dropsync.locale.INTENT_EXTRA_DROPSYNC_ACTION";
    private static final String FIRE = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    /**
     * Counts SyncState events received while this instance is registered on EventBus.
     */
    private int stateChanges;

    @Subscribe
    public void onSyncState(SyncState state) {
        stateChanges++;
    }

    @Test
    public void editActivityReturnsSavedChoiceWithBlurb() {
        Bundle saved = new Bundle();
        // Saved action 3 is shown at spinner position 1, so action numbers and spinner positions
        // are not in the same order.
        saved.putInt(ACTION_KEY, 3);
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").putExtra(BUNDLE, saved);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        Spinner spinner = activity.findViewById(R.id.actionSpinner);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        // Pressing back finishes the edit and sets the result read below.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Spinner position 2 is stored as action 1, and its blurb reads "Enable autosync".
        assertEquals(1, shadow.getResultIntent().getBundleExtra(BUNDLE).getInt(ACTION_KEY));
        assertEquals("Enable autosync", shadow.getResultIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    @Test
    public void fireWithoutBundleIsIgnoredAndSyncNowRequestsSync() {
        EventBus.getDefault().register(this);
        // A FIRE intent with no bundle leaves the sync state unchanged, so no event arrives.
        new FireReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(FIRE));
        assertEquals(0, stateChanges);
        Bundle syncNow = new Bundle();
        // Action 0 requests a sync, seen as at least one SyncState event.
        syncNow.putInt(ACTION_KEY, 0);
        new FireReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(FIRE).putExtra(BUNDLE, syncNow));
        assertTrue(stateChanges > 0);
        EventBus.getDefault().unregister(this);

        // WorkManager is set up first, and autosync is switched on so that turning it off has a
        // visible effect.
        TestWork.init(RuntimeEnvironment.getApplication());
        SyncSettings.getInstance().getPrefs().edit().putBoolean("PREF_AUTOSYNC_ENABLED", true).commit();
        Bundle autosyncOff = new Bundle();
        // Action 2 switches autosync off.
        autosyncOff.putInt(ACTION_KEY, 2);
        new FireReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(FIRE).putExtra(BUNDLE, autosyncOff));
        assertFalse(SyncSettings.getInstance().isAutosyncEnabled());
    }
}
