// Stand-in for the Box Android SDK (not served): client settings, and the upload endpoint base URL,
// which points at the loopback upload server of the stand-in unless the system property
// box.upload.url names another.
package com.box.androidsdk.content;

public class BoxConfig {
    public static String CLIENT_ID = "";
    public static String CLIENT_SECRET = "";
    public static String REDIRECT_URL = "";

    public static String getUploadUrl() {
        String url = System.getProperty("box.upload.url");
        return url != null ? url : LocalUploadServer.baseUrl();
    }
}
