// Stand-in for the Box Android SDK (not served): a folder entry.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxFolder extends BoxItem {
    public static final String TYPE = "folder";

    public BoxFolder(JsonObject json) {
        super(json);
    }
}
