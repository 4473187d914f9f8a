// Stand-in for the Box Android SDK (not served): builds file requests for a session.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;
import java.io.InputStream;

/**
 * Each getter only hands its arguments and this object's session to a new request object.
 */
public class BoxApiFile {
    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsFile.UploadFile getUploadRequest(InputStream stream, String fileName, String folderId) {
        return new BoxRequestsFile.UploadFile(stream, fileName, folderId, session);
    }

    public BoxRequestsFile.UploadNewVersion getUploadNewVersionRequest(InputStream stream, String fileId) {
        return new BoxRequestsFile.UploadNewVersion(stream, fileId, session);
    }

    public BoxRequestsFile.CopyFile getCopyRequest(String fileId, String parentId) {
        return new BoxRequestsFile.CopyFile(fileId, parentId, session);
    }

    public BoxRequestsFile.DeleteFile getDeleteRequest(String fileId) {
        return new BoxRequestsFile.DeleteFile(fileId, session);
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(File target, String fileId) {
        return new BoxRequestsFile.DownloadFile(target, fileId, session);
    }
}
