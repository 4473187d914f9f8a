/*
 * Checks how SyncTrigger.reschedule turns autosync settings into WorkManager jobs, counted by tag.
 * With autosync on and the last sync just now, there is one monitor job and one sync job delayed
 * by about the 30-minute interval. Choosing 360 on the Sync screen moves that delay. Switching
 * autosync off and rescheduling leaves nothing enqueued. The second test uses Wi-Fi only and
 * charging only, with no charger: the monitor enqueues a charger wait and a network wait. A later
 * onConditionsChanged run adds no duplicates and no sync job.
 */
package com.cylenex.autosync.sync;

import com.cylenex.autosync.R;
import com.cylenex.autosync.TestWork;
import com.cylenex.autosync.settings.SettingsSyncFragment;
import com.cylenex.autosync.settings.SettingsTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutosyncSchedulingTest {

    /**
     * get blocks until WorkManager answers. Jobs stay listed by tag after they are cancelled or
     * finished, so only those in the asked state are counted.
     */
    private static int count(WorkManager wm, String tag, WorkInfo.State state) throws Exception {
        int n = 0;
        for (WorkInfo info : wm.getWorkInfosByTag(tag).get()) if (info.getState() == state) n++;
        return n;
    }

    @Test
    public void autosyncSwitchSchedulesAndCancelsTheJobs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A monitor run does not start a sync by itself: the sync job waits its interval
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_AUTOSYNC_ENABLED", true)
                .putString("PREF_AUTOSYNC_NETWORKS", "any")
                .putBoolean("PREF_AUTOSYNC_SLOW_2G", true) // Robolectric's mobile network is EDGE
                .putString("PREF_AUTOSYNC_INTERVAL", "30")
                .putLong(SyncState.PREF_LAST_SYNC_TIME, System.currentTimeMillis())
                .commit();
        TestWork.init(context);
        WorkManager wm = WorkManager.getInstance(context);

        SyncTrigger.reschedule();
        // The monitor may already be running on WorkManager's executor, so enqueued and running
        // are added together and must make exactly one.
        assertEquals(1, count(wm, "AutosyncMonitorJob", WorkInfo.State.ENQUEUED)
                + count(wm, "AutosyncMonitorJob", WorkInfo.State.RUNNING));
        List<WorkInfo> sync = wm.getWorkInfosByTag("AutosyncJob").get();
        assertEquals(1, sync.size());
        long delay = sync.get(0).getInitialDelayMillis();
        // The last sync was just now, so with a 30-minute interval the delay is at most 1,800,000
        // ms. The 25-minute lower bound leaves room for time the test itself takes.
        assertTrue("delay " + delay, delay > 25 * 60_000L && delay <= 30 * 60_000L);

        // A new interval on the Sync screen moves the waiting job
        ListPreference interval = SettingsTest.openSection(SettingsSyncFragment.class, R.string.sync_section_title)
                .findPreference("PREF_AUTOSYNC_INTERVAL");
        interval.setValue("360");
        // The replaced job can still be listed as cancelled, so only the enqueued job's delay is
        // read.
        for (WorkInfo info : wm.getWorkInfosByTag("AutosyncJob").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) delay = info.getInitialDelayMillis();
        }
        // With 360 minutes, the delay must be more than 300 × 60,000 = 18,000,000 ms.
        assertTrue("delay " + delay, delay > 300 * 60_000L);

        SyncEnvironment.INSTANCE.setAutosyncEnabled(false);
        SyncTrigger.reschedule();
        assertEquals(0, count(wm, "AutosyncJob", WorkInfo.State.ENQUEUED));
        assertEquals(0, count(wm, "AutosyncMonitorJob", WorkInfo.State.ENQUEUED));
    }

    @Test
    public void monitorWaitsForChargerAndWifiAndAWaitRunDoesNotReEnqueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Wi-Fi only (the default) on Robolectric's mobile connection, and no charger
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_AUTOSYNC_ENABLED", true)
                .putBoolean("PREF_AUTOSYNC_CHARGING_ONLY", true)
                .commit();
        // The sticky battery broadcast reports EXTRA_PLUGGED 0, meaning no charger, at a level of
        // 90.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_LEVEL, 90));
        WorkManager wm = TestWork.init(context);

        SyncTrigger.reschedule();
        // The monitor schedules the charger wait, then the network waits
        for (int i = 0; i < 100 && wm.getWorkInfosByTag("WaitForAnyNetwork").get().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // lets WorkManager start the monitor
            Thread.sleep(50);
        }
        assertEquals(1, count(wm, "WaitForChargerJob", WorkInfo.State.ENQUEUED));
        assertEquals(1, wm.getWorkInfosByTag("WaitForAnyNetwork").get().size());

        SyncManager.onConditionsChanged(); // what a wait job's run does
        // The same single network wait and charger wait are still there afterwards, and no sync
        // job is enqueued, since the conditions are still unmet.
        assertEquals(1, wm.getWorkInfosByTag("WaitForAnyNetwork").get().size());
        assertEquals(1, count(wm, "WaitForChargerJob", WorkInfo.State.ENQUEUED));
        assertEquals(0, count(wm, "AutosyncJob", WorkInfo.State.ENQUEUED));
    }
}
