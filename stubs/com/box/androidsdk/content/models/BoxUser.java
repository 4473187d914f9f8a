// Stand-in for the Box Android SDK (not served): the signed-in user.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxUser extends BoxJsonObject {
    /**
     * Seven fields are listed here, while the SDK's ALL_FIELDS names many more of the user's
     * fields.
     */
    public static final String[] ALL_FIELDS = {"type", "id", "name", "login", "space_amount", "space_used", "max_upload_size"};

    public BoxUser(JsonObject json) {
        super(json);
    }

    public String getId() {
        return getString("id");
    }

    public String getName() {
        return getString("name");
    }

    public String getLogin() {
        return getString("login");
    }

    public Long getMaxUploadSize() {
        return getLong("max_upload_size");
    }

    public Long getSpaceAmount() {
        return getLong("space_amount");
    }

    public Long getSpaceUsed() {
        return getLong("space_used");
    }
}
