// Stand-in for the Box Android SDK (not served): a file or folder entry.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoxItem extends BoxJsonObject {
    public BoxItem(JsonObject json) {
        super(json);
    }

    public static BoxItem create(JsonObject json) {
        String type = json.getString("type", "");
        if (BoxFile.TYPE.equals(type)) return new BoxFile(json);
        if (BoxFolder.TYPE.equals(type)) return new BoxFolder(json);
        return new BoxItem(json);
    }

    public String getId() {
        return getString("id");
    }

    public String getType() {
        return getString("type");
    }

    public String getName() {
        return getString("name");
    }

    public Long getSize() {
        return getLong("size");
    }

    public Date getModifiedAt() {
        return getDate("modified_at");
    }

    /** The names of the folders from the root down to the item's parent. */
    public List<String> getPathCollection() {
        // Only folder names come back here, while the SDK's getPathCollection gives the parent
        // folders as BoxFolder objects.
        List<String> names = new ArrayList<>();
        JsonValue pc = json.get("path_collection");
        if (pc != null && pc.isObject()) {
            for (JsonValue e : pc.asObject().get("entries").asArray()) names.add(e.asObject().getString("name", ""));
        }
        return names;
    }
}
