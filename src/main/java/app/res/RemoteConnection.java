package app.res;

import com.cylenex.autosync.sync.SyncMode;
import com.cylenex.autosync.sync.remote.RemoteException;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A connection to one remote account: session handling and the file operations the sync and the
 * remote folder chooser use. Paths are absolute, "/" is the account's root.
 */
public abstract class RemoteConnection {
    public abstract RemoteAccount getRemoteAccount();

    /** Builds the session from the account's saved login; false when there is none or it fails. */
    public abstract boolean restoreSession() throws RemoteException;

    public abstract boolean hasSavedAccount();

    public abstract void clearSession();

    /** Makes sure the connection is signed in, restoring the saved session. */
    public boolean authenticate() throws RemoteException {
        return hasSavedAccount() && restoreSession();
    }

    public void onSyncStarted(SyncMode mode) {
    }

    public void onSyncFinished(SyncMode mode) {
    }

    public abstract RemoteEntry getEntryMetadata(String remotePath) throws RemoteException;

    public abstract List<RemoteEntry> listEntries(String remotePath, boolean foldersOnly) throws RemoteException;

    public abstract RemoteEntry createFolder(String remotePath) throws RemoteException;

    public abstract File downloadFile(RemoteEntry remoteEntry, File localFile, TransferListener listener) throws RemoteException;

    public abstract RemoteEntry uploadFile(RemoteEntry folderEntry, StorageFile localFile, RemoteEntry existingEntry,
                                           TransferListener listener) throws RemoteException;

    public abstract void deleteEntry(String remotePath) throws RemoteException;

    public abstract String computeSha1(StorageFile localFile);

    /** Roots of accounts that hold several (none for a plain folder tree such as Box). */
    public List<RemoteRoot> listRoots() throws RemoteException {
        return Collections.emptyList();
    }

    public boolean hasAccountRoots() {
        return false;
    }

    /** The path as shown to the user. */
    public String getDisplayPath(String path) {
        return path == null || path.isEmpty() ? "/" : path;
    }
}
