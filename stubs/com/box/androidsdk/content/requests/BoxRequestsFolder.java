// Stand-in for the Box Android SDK (not served): folder requests.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;

/**
 * Each folder request keeps its ids and options and, on send, passes them to LocalCloud and wraps
 * the JSON reply in a model. Unlike the SDK's folder requests, these are built without a request
 * URL.
 */
public class BoxRequestsFolder {

    public static class GetFolderItems extends BoxRequest<BoxIteratorItems, GetFolderItems> {
        private final String folderId;
        private String[] fields;
        private int limit = 100;
        private int offset;

        public GetFolderItems(String folderId, BoxSession session) {
            super(session);
            this.folderId = folderId;
        }

        public GetFolderItems setFields(String... fields) {
            this.fields = fields;
            return this;
        }

        public GetFolderItems setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public GetFolderItems setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        @Override
        protected BoxIteratorItems execute(LocalCloud cloud) throws BoxException {
            return new BoxIteratorItems(cloud.listFolder(folderId, offset, limit, fields));
        }
    }

    public static class CreateFolder extends BoxRequest<BoxFolder, CreateFolder> {
        private final String parentId;
        private final String name;

        public CreateFolder(String parentId, String name, BoxSession session) {
            super(session);
            this.parentId = parentId;
            this.name = name;
        }

        @Override
        protected BoxFolder execute(LocalCloud cloud) throws BoxException {
            return new BoxFolder(cloud.createFolder(parentId, name));
        }
    }

    public static class DeleteFolder extends BoxRequest<Void, DeleteFolder> {
        private final String id;
        private boolean recursive = true;

        public DeleteFolder(String id, BoxSession session) {
            super(session);
            this.id = id;
        }

        public DeleteFolder setRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        @Override
        protected Void execute(LocalCloud cloud) throws BoxException {
            cloud.delete(id, true, recursive);
            return null;
        }
    }
}
