/*
 * Creates a folder on the remote storage for RemoteDirChooser, off the UI thread. The background
 * step joins the parent path and the folder name, asks the chooser's remote connection to create
 * the folder and, on success, drops the parent's cached listing. The UI step hides the chooser's
 * progress dialog and either redisplays the parent or shows an error toast.
 */
package com.cylenex.syncapp;

import android.os.AsyncTask;
import android.widget.Toast;

import app.res.AppLog;

import com.cylenex.autosync.sync.remote.RemoteException;

import com.cylenex.boxsync.R;

class FolderCreateTask extends AsyncTask<Void, Void, Boolean>
{
    final RemoteDirChooser chooser;
    final String path;
    final String folderName;

    FolderCreateTask(RemoteDirChooser chooser, String path, String folderName)
    {
        this.chooser = chooser;
        this.path = path;
        this.folderName = folderName;
    }

    private Boolean createFolderInBackground(Void... params)
    {
        boolean folderCreated;

        String folderPath;
        // Avoids a double slash: "/" plus "New" gives "/New", and "/A" plus "New" gives "/A/New".
        if (this.path.endsWith("/")) {
            folderPath = this.path + folderName;
        }
        else {
            folderPath = this.path + "/" + folderName;
        }

        try {
            chooser.remoteStorage.createFolder(folderPath);
            // Dropping the cached listing makes the showDirectory in onFolderCreated miss and start
            // a FolderLoadTask for the parent, on the UI thread.
            chooser.folderListings.remove(this.path);
            folderCreated = true;
        }
        catch (RemoteException e) {
            // The failure is logged with the full path and reported as false, which
            // onFolderCreated turns into a toast.
            AppLog.error("Cannot create remote folder {}", folderPath, e);
            folderCreated = false;
        }
        return folderCreated;
    }

    private void onFolderCreated(Boolean result)
    {
        super.onPostExecute(result);
        // The dialog is hidden on both success and failure, before either result is shown.
        chooser.hideProgress();
        if (result) {
            chooser.showDirectory(path);
        }
        else {
            Toast.makeText(chooser, R.string.message_cannot_create_new_dropbox_folder, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return createFolderInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onFolderCreated(result);
    }
}
