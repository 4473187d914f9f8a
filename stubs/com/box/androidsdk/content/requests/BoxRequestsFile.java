// Stand-in for the Box Android SDK (not served): file requests (upload, new version, copy, delete, download).
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * Each nested request keeps its ids and options and, on send, hands them to the matching
 * LocalCloud call, then wraps the JSON reply in a model. Unlike the SDK's file requests, no
 * constructor here takes a request URL.
 */
public class BoxRequestsFile {

    public abstract static class UploadRequest<R extends UploadRequest<R>> extends BoxRequest<BoxFile, R> {
        protected final InputStream stream;
        protected Date modifiedDate;

        protected UploadRequest(InputStream stream, BoxSession session) {
            super(session);
            this.stream = stream;
        }

        @SuppressWarnings("unchecked")
        public R setModifiedDate(Date date) {
            modifiedDate = date;
            return (R) this;
        }
    }

    public static class UploadFile extends UploadRequest<UploadFile> {
        private final String fileName;
        private final String folderId;

        public UploadFile(InputStream stream, String fileName, String folderId, BoxSession session) {
            super(stream, session);
            this.fileName = fileName;
            this.folderId = folderId;
        }

        @Override
        protected BoxFile execute(LocalCloud cloud) throws BoxException {
            return new BoxFile(cloud.upload(folderId, fileName, stream, modifiedDate));
        }
    }

    public static class UploadNewVersion extends UploadRequest<UploadNewVersion> {
        private final String fileId;

        public UploadNewVersion(InputStream stream, String fileId, BoxSession session) {
            super(stream, session);
            this.fileId = fileId;
        }

        @Override
        protected BoxFile execute(LocalCloud cloud) throws BoxException {
            return new BoxFile(cloud.uploadNewVersion(fileId, stream, modifiedDate));
        }
    }

    public static class CopyFile extends BoxRequest<BoxFile, CopyFile> {
        private final String fileId;
        private final String parentId;
        private String name;

        public CopyFile(String fileId, String parentId, BoxSession session) {
            super(session);
            this.fileId = fileId;
            this.parentId = parentId;
        }

        public CopyFile setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        protected BoxFile execute(LocalCloud cloud) throws BoxException {
            return new BoxFile(cloud.copy(fileId, parentId, name));
        }
    }

    public static class DeleteFile extends BoxRequest<Void, DeleteFile> {
        private final String id;

        public DeleteFile(String id, BoxSession session) {
            super(session);
            this.id = id;
        }

        @Override
        protected Void execute(LocalCloud cloud) throws BoxException {
            cloud.delete(id, false, false);
            return null;
        }
    }

    /**
     * send gives back the target File here, while the SDK's DownloadFile gives a BoxDownload.
     */
    public static class DownloadFile extends BoxRequest<File, DownloadFile> {
        private final File target;
        private final String fileId;
        private ProgressListener listener;

        public DownloadFile(File target, String fileId, BoxSession session) {
            super(session);
            this.target = target;
            this.fileId = fileId;
        }

        public DownloadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        protected File execute(LocalCloud cloud) throws BoxException {
            cloud.download(fileId, target, listener);
            return target;
        }
    }
}
