// Stand-in for the Box Android SDK (not served): a model backed by the JSON the stand-in server returns.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BoxJsonObject {
    protected final JsonObject json;

    protected BoxJsonObject(JsonObject json) {
        this.json = json;
    }

    public JsonObject toJsonObject() {
        return json;
    }

    protected String getString(String name) {
        JsonValue v = json.get(name);
        return v == null || v.isNull() ? null : v.asString();
    }

    protected Long getLong(String name) {
        JsonValue v = json.get(name);
        return v == null || v.isNull() ? null : v.asLong();
    }

    protected Date getDate(String name) {
        String s = getString(name);
        if (s == null) return null;
        try {
            return dateFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** RFC 3339 with seconds, as Box sends dates. */
    public static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    }
}
