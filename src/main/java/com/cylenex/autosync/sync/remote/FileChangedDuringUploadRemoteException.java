package com.cylenex.autosync.sync.remote;

/** The local file changed (size or time) while it was being uploaded; the upload was stopped. */
public class FileChangedDuringUploadRemoteException extends NonFatalRemoteException {
    private static final long serialVersionUID = 1L;

    public FileChangedDuringUploadRemoteException(String message) {
        super(message);
    }
}
