// Stand-in for the Box Android SDK (not served): an error from the local stand-in of the Box servers.
package com.box.androidsdk.content;

public class BoxException extends Exception {
    private final int responseCode;
    private final String response;

    public BoxException(String message, int responseCode, String response) {
        super(message);
        this.responseCode = responseCode;
        this.response = response;
    }

    public BoxException(String message, Throwable cause) {
        super(message, cause);
        this.responseCode = 0;
        this.response = null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }

    /** The "code" of the JSON error reply, e.g. "item_name_in_use"; null when there was no reply. */
    public String getErrorType() {
        if (response == null) return null;
        try {
            return com.eclipsesource.json.JsonObject.readFrom(response).getString("code", null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
