/*
 * Loads the subfolder listing of one remote path for RemoteDirChooser, off the UI thread. The
 * background step pauses syncing, authenticates, lists the path's entries, sorts their names and
 * caches the list in the chooser's folderListings. The UI step hides the progress dialog and
 * either redisplays the path or shows a toast when loading failed.
 */
package com.cylenex.syncapp;

import android.os.AsyncTask;
import android.widget.Toast;

import app.res.AppLog;
import app.res.RemoteEntry;

import com.cylenex.boxsync.R;
import com.cylenex.autosync.sync.SyncState;
import com.cylenex.autosync.sync.remote.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FolderLoadTask extends AsyncTask<Void, Void, List<String>>
{
    final RemoteDirChooser chooser;
    final String path;

    FolderLoadTask(RemoteDirChooser chooser, String path)
    {
        this.chooser = chooser;
        this.path = path;
    }

    private List<String> loadFolderInBackground(Void... params)
    {
        List<String> folderEntries = null;
        List<RemoteEntry> children;

        SyncState syncState = SyncState.getInstance();
        // Sync is turned off during the listing, and the previous flag is put back in finally,
        // which also runs on the early null returns.
        boolean wasSyncEnabled = syncState.isSyncEnabled();
        syncState.setSyncEnabled(false);
        try {
            // A failed authentication returns null, so nothing is cached and the UI step shows the
            // error toast.
            if (!chooser.remoteStorage.authenticate()) {
                return null;
            }

            children = chooser.remoteStorage.listEntries(this.path, true);
            folderEntries = new ArrayList<>();
            // A null child list still yields a list, either empty or holding just "..".
            if (children != null) {
                for (RemoteEntry info : children) {
                    folderEntries.add(info.getName());
                }
                Collections.sort(folderEntries, new NameComparator());
            }
            // Every path except the root gets a leading ".." entry; for example, "/A" with
            // children b and A becomes ["..", "A", "b"].
            if (!this.path.equals("/")) {
                folderEntries.add(0, "..");
            }
            // Only successful loads are cached; a failure leaves the map untouched, so the next
            // listDirectory for this path starts a new load.
            chooser.folderListings.put(this.path, folderEntries);
        }
        catch (RemoteException e) {
            AppLog.error("Exception", e);
            return null;
        } finally {
            syncState.setSyncEnabled(wasSyncEnabled);
        }

        return folderEntries;
    }

    private void onFolderLoaded(List<String> result)
    {
        super.onPostExecute(result);
        chooser.hideProgress();
        if (result == null) {
            Toast.makeText(chooser, R.string.message_error_loading_folder_listings_from_dropbox, Toast.LENGTH_LONG).show();
        }
        else {
            chooser.showDirectory(path);
        }
    }

    @Override
    protected List<String> doInBackground(Void... params)
    {
        return loadFolderInBackground(params);
    }

    @Override
    protected void onPostExecute(List<String> result)
    {
        onFolderLoaded(result);
    }
}
