// Stand-in for the Box Android SDK (not served): user requests.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;

/**
 * Takes no request URL, unlike the SDK, and send asks LocalCloud for the current user.
 */
public class BoxRequestsUser {

    public static class GetUserInfo extends BoxRequest<BoxUser, GetUserInfo> {
        private String[] fields;

        public GetUserInfo(BoxSession session) {
            super(session);
        }

        public GetUserInfo setFields(String... fields) {
            this.fields = fields;
            return this;
        }

        @Override
        protected BoxUser execute(LocalCloud cloud) throws BoxException {
            return new BoxUser(cloud.currentUser(fields));
        }
    }
}
