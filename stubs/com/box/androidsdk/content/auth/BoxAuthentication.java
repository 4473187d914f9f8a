// Stand-in for the Box Android SDK (not served): sign-in is a plain stand-in; tokens are issued and
// refreshed by LocalCloud, the local stand-in of the Box servers.
package com.box.androidsdk.content.auth;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.eclipsesource.json.JsonObject;

public class BoxAuthentication {
    private static final BoxAuthentication INSTANCE = new BoxAuthentication();

    public static BoxAuthentication getInstance() {
        return INSTANCE;
    }

    /** Signs the stand-in user in and returns fresh tokens. */
    public BoxAuthenticationInfo signIn() throws BoxException {
        return LocalCloud.get().issueTokens();
    }

    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    public static class BoxAuthenticationInfo {
        private final JsonObject json;

        public BoxAuthenticationInfo() {
            this(new JsonObject());
        }

        private BoxAuthenticationInfo(JsonObject json) {
            this.json = json;
        }

        public static BoxAuthenticationInfo fromJson(String text) {
            return new BoxAuthenticationInfo(JsonObject.readFrom(text));
        }

        /** Copies all values of source into target. */
        public static void cloneInfo(BoxAuthenticationInfo target, BoxAuthenticationInfo source) {
            for (String name : source.json.names()) target.json.set(name, source.json.get(name));
        }

        public String accessToken() {
            return json.getString("access_token", null);
        }

        public String refreshToken() {
            return json.getString("refresh_token", null);
        }

        public void setAccessToken(String token) {
            json.set("access_token", token);
        }

        public void setRefreshToken(String token) {
            json.set("refresh_token", token);
        }

        public String toJson() {
            return json.toString();
        }
    }
}
