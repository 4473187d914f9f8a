package com.cylenex.syncapp;

import android.os.AsyncTask;
import android.widget.Toast;

import core.lib.util.Logger;
import core.lib.util.RemoteEntry;
import core.lib.util.RemoteStorageException;

import com.cylenex.boxsync.R;
import com.cylenex.box.BoxAccount;
import com.cylenex.box.BoxSessionManager;
import com.cylenex.sync.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads one remote folder listing off the UI thread and stores it in the chooser's cache.
 */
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

        StorageUtils storageUtils = StorageUtils.getInstance(chooser);
        // Auto sync is off while listing. The old value is restored in finally, so it comes back
        // on error too.
        boolean autoSyncVal = storageUtils.isAutoSync();
        storageUtils.setAutoSync(false);
        try {
            BoxAccount acct = BoxAccount.getInstance(chooser);
            // The client is set up from the session the first time it is needed.
            if (acct.client == null) {
                acct.init(((BoxSessionManager) chooser.remoteStorage).getSession());
            }

            children = chooser.remoteStorage.listFolder(this.path, true);
            folderEntries = new ArrayList<>();
            // A null child list gives an empty listing rather than an error.
            if (children != null) {
                for (RemoteEntry info : children) {
                    folderEntries.add(info.getName());
                }
                Collections.sort(folderEntries, new NameComparator());
            }
            // ".." is inserted at index 0 after sorting so it stays first. The root "/" gets none.
            if (!this.path.equals("/")) {
                folderEntries.add(0, "..");
            }
            chooser.folderListings.put(this.path, folderEntries);
        }
        catch (RemoteStorageException e) {
            Logger.error("Exception", e);
            // Null tells onFolderLoaded to show an error toast, and nothing is cached for this
            // path.
            return null;
        } finally {
            storageUtils.setAutoSync(autoSyncVal);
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
