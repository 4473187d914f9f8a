// Stand-in for the Box Android SDK (not served): a file entry.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

import java.util.Date;

public class BoxFile extends BoxItem {
    public static final String TYPE = "file";

    public BoxFile(JsonObject json) {
        super(json);
    }

    public Date getContentModifiedAt() {
        return getDate("content_modified_at");
    }

    /** Lowercase hex SHA-1 of the content. */
    public String getSha1() {
        return getString("sha1");
    }
}
