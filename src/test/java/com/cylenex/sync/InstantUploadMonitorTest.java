/*
 * Checks that LocalFsMonitor asks WorkManager for instant-upload work when a file appears in a
 * pair's folder. It also checks that the boot receiver enqueues monitor work and starts the
 * monitor service. setUp turns autosync on in the default preferences and sets up WorkManager
 * through TestWork before any work is looked up. enqueued() counts the work under a tag that is in
 * the ENQUEUED state. Results are awaited by polling because the monitor builds its watchers in
 * the background.
 */
package com.cylenex.sync;

import com.cylenex.autosync.TestWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cylenex.autosync.R;
import com.cylenex.autosync.settings.SettingsSyncFragment;
import com.cylenex.autosync.settings.SettingsTest;
import com.cylenex.autosync.sync.SyncAccountStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class InstantUploadMonitorTest {
    private Application app;
    private WorkManager wm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("PREF_AUTOSYNC_ENABLED", true)
                .commit();
        TestWork.init(app);
        wm = WorkManager.getInstance(app);
    }

    private int enqueued(String tag) throws Exception {
        int n = 0;
        // Running, finished and cancelled work is not counted, so a cancelled request drops out of
        // the count.
        for (WorkInfo info : wm.getWorkInfosByTag(tag).get()) if (info.getState() == WorkInfo.State.ENQUEUED) n++;
        return n;
    }

    @Test
    public void newFileInInstantUploadPairRequestsInstantUpload() throws Exception {
        File folder = Files.createTempDirectory("pair").toFile();
        SyncAccountStore pair = new SyncAccountStore();
        pair.setLocalFolder(folder.getPath());
        pair.setInstantUpload(true);
        SyncAccountStore.Companion.save(pair);
        // Instant upload switched on in Settings > Sync
        ((SwitchPreferenceCompat) SettingsTest.openSection(SettingsSyncFragment.class, R.string.sync_section_title)
                .findPreference("PREF_AUTOSYNC_INSTANT_UPLOAD_ENABLED")).setChecked(true);

        ServiceController<LocalFsMonitor> monitor = Robolectric.buildService(LocalFsMonitor.class).create().startCommand(0, 1);
        // The watchers are built in the background; their first request comes when they are ready
        for (int i = 0; i < 100 && enqueued("InstantUploadJob") == 0; i++) Thread.sleep(50);
        // The request made when the watchers start is cancelled, so the count is zero before the
        // file is written. Any later request can then only come from the new file.
        wm.cancelUniqueWork("InstantUploadJob").getResult().get();
        assertEquals(0, enqueued("InstantUploadJob"));

        // Writing one byte to a new file in the pair folder is the change the monitor must react
        // to.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "photo.jpg"))) {
            out.write(1);
        }
        for (int i = 0; i < 100 && enqueued("InstantUploadJob") == 0; i++) Thread.sleep(50);
        // After the write, exactly one instant-upload request is waiting.
        assertEquals(1, enqueued("InstantUploadJob"));
        monitor.destroy(); // the monitor's running flag outlives the test's app
    }

    @Test
    public void bootReachesScheduler() throws Exception {
        // Empties the queue of started services, so getNextStartedService below can only return a
        // service started by onReceive.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the app start asked for
        }
        new BootServiceStarter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, enqueued("AutosyncMonitorJob"));
        Intent service = shadowOf(app).getNextStartedService();
        assertTrue(service != null && LocalFsMonitor.class.getName().equals(service.getComponent().getClassName()));
    }
}
