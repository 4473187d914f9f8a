/*
 * Logs the new Firebase instance ID token at debug level whenever Firebase reports a refresh; here
 * the token is only logged, not stored or sent.
 */
package com.cylenex.autosync.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import app.res.AppLog;

public class FirebaseIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLog.debug("Firebase refreshed token: {}", refreshedToken);
    }
}
