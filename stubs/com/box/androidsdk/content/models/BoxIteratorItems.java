// Stand-in for the Box Android SDK (not served): one page of a folder listing.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxIteratorItems extends BoxJsonObject implements Iterable<BoxItem> {
    public BoxIteratorItems(JsonObject json) {
        super(json);
    }

    /** Total number of children of the folder, over all pages. */
    public Long fullSize() {
        return getLong("total_count");
    }

    public Long offset() {
        return getLong("offset");
    }

    public Long limit() {
        return getLong("limit");
    }

    @Override
    public Iterator<BoxItem> iterator() {
        List<BoxItem> items = new ArrayList<>();
        for (JsonValue v : json.get("entries").asArray()) items.add(BoxItem.create(v.asObject()));
        return items.iterator();
    }
}
