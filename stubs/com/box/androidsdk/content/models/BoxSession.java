// Stand-in for the Box Android SDK (not served): a signed-in session holding the auth info.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.LocalCloud;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.auth.BoxAuthentication.BoxAuthenticationInfo;
import com.box.androidsdk.content.requests.BoxResponse;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class BoxSession {
    private final Context context;
    private final BoxAuthenticationInfo authInfo;
    private BoxAuthentication.AuthListener listener;
    private boolean suppressAuthErrorUi;

    /**
     * refreshProvider is ignored here, while the SDK's session hands token refreshes to such a
     * provider.
     */
    public BoxSession(Context context, BoxAuthenticationInfo authInfo, Object refreshProvider) {
        this.context = context;
        this.authInfo = authInfo != null ? authInfo : new BoxAuthenticationInfo();
    }

    public BoxAuthenticationInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * The flag is only stored, and nothing in this stub reads it.
     */
    public void suppressAuthErrorUIAfterLogin(boolean suppress) {
        suppressAuthErrorUi = suppress;
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    /** Trades the refresh token for new tokens; the listener hears of the outcome. */
    public Future<BoxResponse<BoxSession>> refresh() {
        // This refreshes on the calling thread and returns an already completed future, while the
        // SDK runs the refresh as a background task.
        BoxResponse<BoxSession> response;
        try {
            BoxAuthenticationInfo fresh = LocalCloud.get().refreshTokens(authInfo.refreshToken());
            BoxAuthenticationInfo.cloneInfo(authInfo, fresh);
            if (listener != null) listener.onRefreshed(authInfo);
            response = new BoxResponse<>(this, null);
        } catch (BoxException e) {
            if (listener != null) listener.onAuthFailure(authInfo, e);
            response = new BoxResponse<>(null, e);
        }
        return CompletableFuture.completedFuture(response);
    }
}
