/*
 * Remote-folder variant of DirChooser that browses folders through the account's RemoteConnection.
 * Listings are cached per path in folderListings. A cache miss shows a progress dialog and starts
 * a FolderLoadTask, and createFolder starts a FolderCreateTask. When done, each task fills or
 * clears the cache, hides the dialog and, on success, calls showDirectory on this activity.
 * Writing to the remote root is limited to the pro version.
 */
package com.cylenex.syncapp;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import app.res.BoxAccount;
import app.res.RemoteConnection;

import com.cylenex.boxsync.R;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.autosync.util.ProStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDirChooser extends DirChooser
{
    private ProgressDialog progressDialog;
    RemoteConnection remoteStorage;
    /**
     * Maps each path to its sorted child names; FolderLoadTask fills it, and FolderCreateTask
     * clears the parent's entry.
     */
    Map<String, List<String>> folderListings = new HashMap<>();

    private void showProgress()
    {
        // At most one dialog is open at a time; if creating or showing it throws, the field is
        // reset so a later call can try again.
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.message_please_wait));
                progressDialog.show();
            }
            catch (Exception e) {
                progressDialog = null;
            }
        }
    }

    final void hideProgress()
    {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch (Exception e) {
                // ignore
            }
            // Reset even when dismiss throws, so the next showProgress builds a new dialog.
            progressDialog = null;
        }
    }

    @Override
    protected CharSequence getUnwriteableMessage()
    {
        Resources res = getResources();
        return res.getString(R.string.message_only_pro_version_can_sync_remote_root_folder);
    }

    @Override
    protected List<String> listDirectory(String path)
    {
        List<String> folders = folderListings.get(path);
        // A miss returns null at once; the listing is shown later, when FolderLoadTask calls
        // showDirectory.
        if (folders == null) {
            showProgress();
            new FolderLoadTask(this, path).execute();
        }
        return folders;
    }

    @Override
    protected void createFolder(String path, String folder)
    {
        showProgress();
        new FolderCreateTask(this, path, folder).execute();
    }

    @Override
    protected boolean isWritable(String path)
    {
        // Paths of length 0 or 1, such as "/", are writable only in the pro version, while "/A"
        // (length 2) is always writable.
        return path.length() <= 1 ? ProStatus.getInstance().isPro() : true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the connection is in place if the base setup already asks
        // for a listing.
        remoteStorage = BoxAccount.getInstance(this).getRemoteConnection();

        super.onCreate(savedInstanceState);

        TextView currentDir = (TextView) findViewById(R.id.dirChooserCurrentDir);
        if ("light".equals(SyncSettings.getInstance().getPrefs().getString("PREF_UI_THEME", "system"))) {
        }
        Configuration config = getResources().getConfiguration();
        String lang = config.locale != null ? config.locale.getLanguage() : "";
        // "iw" is the Java language code for Hebrew, a right-to-left language, so the cloud icon
        // goes on the right side of the current-folder label.
        if (lang.equals("iw")) {
            currentDir.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cloud, 0);
        }
        else {
            currentDir.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud, 0, 0, 0);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Closes any open progress dialog when the activity stops, so it does not outlive the
        // visible screen.
        hideProgress();
    }
}
