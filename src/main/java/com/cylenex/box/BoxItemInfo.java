/*
 * Wraps a Box SDK item as a RemoteEntry by copying its id, normalized name, size, type and
 * timestamps into fields in the constructor, so every getter afterwards reads stored values only.
 * File items also keep a content-modified time and a SHA-1 hash. A shared root entry with id "0"
 * stands for the top of the tree and is reachable through getRoot() or Companion.getRoot().
 */
package com.cylenex.box;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res.NameNormalizer;
import app.res.RemoteEntry;

public final class BoxItemInfo extends RemoteEntry {
    public static final Companion Companion = new Companion(null);
    /**
     * The empty name and parent path "/" make getPath() return "/" + "" = "/", and type "folder"
     * makes isDirectory() true; size and timestamps stay 0 and the hash stays null.
     */
    private static BoxItemInfo root = new BoxItemInfo("0", "", "/", "folder");
    private String name;
    private String parentPath;
    private String id;
    private long size;
    private String type;
    private long modifiedAt;
    private long contentModifiedAt;
    private String sha1;

    @Override
    public long getContentModifiedTime() {
        return this.contentModifiedAt;
    }

    @Override
    public String getContentHash() {
        return this.sha1;
    }

    public BoxItemInfo(String parentPath, BoxItem item) {
        super();
        this.name = "";
        this.parentPath = "";
        String id = item.getId();
        this.id = id;
        NameNormalizer sanitizer = NameNormalizer.INSTANCE;
        String name = item.getName();
        this.name = sanitizer.normalize(name);
        this.parentPath = parentPath;
        // A missing size becomes 0 instead of causing a null unboxing failure.
        this.size = item.getSize() == null ? 0L : item.getSize().longValue();
        String type = item.getType();
        this.type = type;
        Date modifiedAt = item.getModifiedAt();
        // A missing modification date is stored as 0.
        this.modifiedAt = modifiedAt != null ? modifiedAt.getTime() : 0L;
        // Only BoxFile items supply a content date and hash; for folders and other items
        // contentModifiedAt stays 0 and sha1 stays null.
        if (item instanceof BoxFile) {
            BoxFile boxFile = (BoxFile)item;
            Date contentModifiedAt = boxFile.getContentModifiedAt();
            this.contentModifiedAt = contentModifiedAt != null ? contentModifiedAt.getTime() : 0L;
            this.sha1 = boxFile.getSha1();
        }
        item.getPathCollection();
    }

    private BoxItemInfo(String id, String name, String parentPath, String type) {
        this.id = id;
        this.name = name;
        this.parentPath = parentPath;
        this.type = type;
    }

    public static final BoxItemInfo getRoot() {
        return root;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getModifiedTime() {
        return this.modifiedAt;
    }

    @Override
    public String getParentPath() {
        return this.parentPath;
    }

    @Override
    public String getPath() {
        // When the parent path ends with "/", the name is appended directly; otherwise a
        // '/' is inserted between them.
        return this.getParentPath().endsWith("/") ? this.getParentPath() + this.getName() : this.getParentPath() + '/' + this.getName();
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public boolean isDirectory() {
        // Only the exact type string "folder" counts as a directory; any other type, including
        // null, is treated as a file.
        return "folder".equals(this.type);
    }

    public static final class Companion
    {

        public final BoxItemInfo getRoot() {
            return BoxItemInfo.getRoot();
        }


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
