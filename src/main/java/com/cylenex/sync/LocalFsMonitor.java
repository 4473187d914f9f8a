package com.cylenex.sync;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import app.res.AppLog;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncManager;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.sync.SyncTrigger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local file system monitor. Runs and keeps track of {@link FileWatcher} objects on the synced folders and
 * triggers syncs when changes are detected.
 * <p/>
 * Start it with {@link #startMonitoring(Context)}; {@link #verifyMonitoring(Context)} checks that file system
 * events arrive and restarts the service otherwise.
 */
public class LocalFsMonitor extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    SyncSettings settings;
    SyncTrigger syncTrigger;
    private List<FileWatcher> watchers;
    /**
     * verifyMonitoring clears and reads this only while holding the LocalFsMonitor.class lock.
     * Writers must use the same lock.
     */
    static boolean fileEventSeen;
    private static boolean running = false;
    private static int foregroundNotificationId;

    private static Notification foregroundNotification;

    /**
     * A single thread serializes rebuildWatchers calls, so two rebuilds never stop and start
     * watchers at the same time. It is static, so it is shared across service instances.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    // Set in onDestroy, so a rebuild still queued on the executor starts no watchers.
    private volatile boolean destroyed;

    public static void setForegroundNotification(int notificationId, Notification notification) {
        foregroundNotificationId = notificationId;
        foregroundNotification = notification;
    }

    /**
     * running becomes true only in onStartCommand. A call made before that still starts the
     * service, which simply re-runs onStartCommand.
     */
    public static void startMonitoring(Context context) {
        if (!isRunning()) {
            Context app = context.getApplicationContext();
            app.startService(new Intent(context, LocalFsMonitor.class));
        }
    }

    /**
     * Assign the file system watches.
     * 
     * @param watchers
     *            list of watchers
     */
    private synchronized void setWatchers(List<FileWatcher> watchers) {
        if (watchers == null) {
            this.watchers = Collections.emptyList();
        } else {
            // Copies the list, so later changes to the caller's list do not alter the active
            // watchers.
            this.watchers = new ArrayList<FileWatcher>(watchers);
        }
    }

    /**
     * Is the file system monitor running?
     * 
     * @return true if running
     */
    private synchronized static boolean isRunning() {
        return running;
    }

    /**
     * If the folder should be on the watch list.
     * 
     * @param folder
     *            given folder
     * @return true if the folder should be on the watch list
     */
    private static boolean shouldWatch(SyncAccountStore folder) {
        // verifyMonitoring and rebuildWatchers both use this test, so they agree on which folders
        // have watchers.
        return folder.isSyncEnabled() && folder.isInstantUpload() && folder.getSyncMethod().canUpload();
    }

    /**
     * Whether the file and each of its parents below the watched folder may be synced.
     *
     * @param path
     *            path of the watched folder
     * @param file Local file whose path is checked.
     * @return {@code true} if the path is allowed
     */
    private boolean isPathAllowed(SyncAccountStore folder, String path, File file) {
        // Walk up to the watched folder.
        while (file != null && !file.getPath().equalsIgnoreCase(path)) {
            if (folder.isExcludeHiddenFiles() && file.isHidden()) {
                // Outside of allowed scope.
                return false;
            } else {
                // Continue with the parent folder.
                file = file.getParentFile();
            }
        }

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Get current watch list. If no file system watchers configured return an empty list.
     *
     * @return file system watches
     */
    private synchronized List<FileWatcher> getWatchers() {
        // Returns a copy, so callers can stop watchers while setWatchers replaces the list.
        return watchers == null ? Collections.<FileWatcher>emptyList() : new ArrayList<FileWatcher>(watchers);
    }

    /**
     * Verify that monitoring is up and running.
     * <p/>
     * Test this by creating a temporary file in the first watched folder and see that a file system event is
     * received. If the event is not received, restart the monitoring service.
     *
     * @param context
     *            given context
     */
    public static void verifyMonitoring(Context context) {
        // Work to be done if there are folders configured for watching.
        for (SyncAccountStore folder : SyncSettings.getInstance().getSyncPairs()) {
            if (!shouldWatch(folder)) {
                continue;
            }
            // Create temporary file to verify monitoring is up and running.
            File file = new File(folder.getLocalFolder(), ".#sync_test.dat");
            try {
                synchronized (LocalFsMonitor.class) {
                    // Cleared before creating the file, so an earlier event cannot count as proof.
                    fileEventSeen = false;
                }
                // Try to create the temporary file.
                file.createNewFile();
                // Wait that file system event is received.
                Thread.sleep(2000);
                // Try to delete the temporary file.
                file.delete();
                // Check that the file creation caused a file system event.
                synchronized (LocalFsMonitor.class) {
                    if (fileEventSeen) {
                        // File event worked, nothing to do, stop verifying.
                        return;
                    }
                }
            } catch (Exception e) {
                // Something went wrong with verification, restart anyway.
            }
            // File event did not work, restart the whole service.
            context.getApplicationContext().stopService(new Intent(context, LocalFsMonitor.class));
            context.getApplicationContext().startService(new Intent(context, LocalFsMonitor.class));
            // Did whatever was needed.
            break;
        }
    }

    private synchronized static void setRunning(boolean running) {
        LocalFsMonitor.running = running;
    }

    @Override
    public void onCreate() {
        AppLog.debug("LocalFsMonitor.onCreate");

        settings = SyncSettings.getInstance();
        syncTrigger = SyncTrigger.INSTANCE;

        // Paired with the unregister in onDestroy. Without it, the listener would outlive the
        // service.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        AppLog.debug("LocalFsMonitor.onDestroy");
        destroyed = true;

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

        for (FileWatcher watcher : getWatchers()) {
            watcher.stopWatching();
        }
        // Cleared after stopping, and running is reset last, so startMonitoring can start a fresh
        // instance.
        setWatchers(null);
        setRunning(false);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("PREF_AUTOSYNC_ENABLED".equals(key) ||
                "PREF_AUTOSYNC_INSTANT_UPLOAD_ENABLED".equals(key) ||
                "PREF_LOCAL_FS_MONITOR_FOREGROUND".equals(key)) {
            // Update foreground state.
            updateForegroundState(settings.isAutosyncEnabled() && SyncManager.isInstantUploadEnabled()
                    && settings.getPrefs().getBoolean("PREF_LOCAL_FS_MONITOR_FOREGROUND", false));
        }

        if ("PREF_SYNC_FOLDERS".equals(key) ||
                "PREF_AUTOSYNC_ENABLED".equals(key) ||
                "PREF_AUTOSYNC_INSTANT_UPLOAD_ENABLED".equals(key) ||
                "PREF_EXCLUDE_PATTERNS".equals(key) ||
                "PREF_UPLOAD_MAX_FILE_SIZE".equals(key) ||
                "PREF_UPLOAD_SKIP_HIDDEN".equals(key)) {

                // The rebuild goes to the executor to keep file system work off the preference
                // callback's thread. rebuildWatchers itself requests another sync when monitoring
                // is enabled.
                // Run the syncing.
                syncTrigger.scheduleInstantUpload();
                // Update file watches.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        rebuildWatchers();
                    }
                });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Update foreground state.
        updateForegroundState(settings.isAutosyncEnabled() && SyncManager.isInstantUploadEnabled()
                && settings.getPrefs().getBoolean("PREF_LOCAL_FS_MONITOR_FOREGROUND", false));

        // Launch file watchers for all folders in the background.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                rebuildWatchers();
            }
        });
        // Mark service as running.
        setRunning(true);
        // Instruct Android to restart if killed.
        return START_STICKY;
    }

    /**
     * Rebuild watchers.
     */
    final void rebuildWatchers() {
        boolean disabled = destroyed || !settings.isAutosyncEnabled() || !SyncManager.isInstantUploadEnabled();
        // Stop all the existing watches.
        for (FileWatcher watcher : getWatchers()) {
            watcher.stopWatching();
        }
        if (disabled) {
            // Monitoring disabled.
            setWatchers(null);
        } else {
            // Work to be done if there are folders configured for watching.
            List<FileWatcher> watchers = new ArrayList<FileWatcher>();
            for (final SyncAccountStore folder : settings.getSyncPairs()) {
                if (!shouldWatch(folder)) {
                    continue;
                }
                // Keep final for anonymous class
                final String path = folder.getLocalFolder();
                // Watch this folder.
                FileWatcher watcher = new FileWatcher(this, path, new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return isPathAllowed(folder, path, file);
                    }
                });
                watcher.startWatching();
                watchers.add(watcher);
            }

            setWatchers(watchers);
            // Trigger syncing all the changes automatically.
            syncTrigger.scheduleInstantUpload();
        }
    }

    private void updateForegroundState(boolean runInForeground) {
        AppLog.debug("LocalFsMonitor.runInForeground: {}", runInForeground);

        // startForeground needs a notification and a positive id. Without them, the service drops
        // foreground state and removes its notification.
        if (runInForeground && foregroundNotification != null && foregroundNotificationId > 0) {
            startForeground(foregroundNotificationId, foregroundNotification);
        } else {
            stopForeground(true);
        }
    }
}
