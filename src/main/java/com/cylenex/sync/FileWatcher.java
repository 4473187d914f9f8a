/*
 * Keeps one FileObserver per folder of the tree under the given path, added by a recursive walk at
 * start and extended when a folder is created inside it. Every event sets
 * LocalFsMonitor.fileEventSeen. An event on a file the filter accepts asks SyncTrigger for an
 * instant upload, whose unique, replaced work with its delay folds a burst of changes into one.
 * stopWatching ends all observers and clears the flag that gates new folders.
 */
package com.cylenex.sync;

import android.content.Context;
import android.os.FileObserver;

import com.cylenex.autosync.sync.SyncTrigger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import app.res.AppLog;

/**
 * Watches a folder and its subfolders for changed files. A change to a file the filter accepts
 * asks for an instant upload; a new subfolder is watched as well.
 */
public class FileWatcher {
    private static final int EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.CREATE
            | FileObserver.DELETE | FileObserver.MOVED_FROM;

    private final Context context;
    private final String path;
    private final FileFilter filter;
    private final List<FileObserver> observers = new ArrayList<FileObserver>();
    /**
     * Checked under this object's lock before a created folder is watched, so events that arrive
     * after stopWatching add no observers.
     */
    private boolean watching;

    public FileWatcher(Context context, String path, FileFilter filter) {
        this.context = context;
        this.path = path;
        this.filter = filter;
    }

    public synchronized void startWatching() {
        watching = true;
        watchTree(new File(path));
        AppLog.debug("FileWatcher: watching {} ({} folders)", path, observers.size());
    }

    public synchronized void stopWatching() {
        watching = false;
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void watchTree(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        watchFolder(dir);
        // listFiles returns null for a folder that can't be read, and that folder's subfolders
        // then stay unwatched.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    watchTree(child);
                }
            }
        }
    }

    private void watchFolder(final File dir) {
        FileObserver observer = new FileObserver(dir.getPath(), EVENTS) {
            @Override
            public void onEvent(int event, String name) {
                // A null name means the event concerns the watched folder itself, and it is
                // ignored.
                if (name != null) {
                    onFileEvent(event, new File(dir, name));
                }
            }
        };
        observer.startWatching();
        observers.add(observer);
    }

    private void onFileEvent(int event, File file) {
        synchronized (LocalFsMonitor.class) {
            LocalFsMonitor.fileEventSeen = true;
        }
        AppLog.debug("FileWatcher: event {} on {}", event, file);
        if ((event & FileObserver.CREATE) != 0 && file.isDirectory()) {
            synchronized (this) {
                if (watching) {
                    watchTree(file);
                }
            }
        }
        if (filter.accept(file)) {
            SyncTrigger.scheduleInstantUpload();
        }
    }
}
