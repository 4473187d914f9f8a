// Stand-in for the Box Android SDK (not served): a request to the local stand-in of the Box servers.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.box.androidsdk.content.models.BoxSession;

public abstract class BoxRequest<T, R extends BoxRequest<T, R>> {
    protected final BoxSession session;
    protected int timeOut;

    protected BoxRequest(BoxSession session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    public R setTimeOut(int millis) {
        timeOut = millis;
        return (R) this;
    }

    /** Runs the request after checking the session's access token. */
    public final T send() throws BoxException {
        LocalCloud cloud = LocalCloud.get();
        cloud.checkToken(session == null ? null : session.getAuthInfo().accessToken());
        return execute(cloud);
    }

    protected abstract T execute(LocalCloud cloud) throws BoxException;
}
