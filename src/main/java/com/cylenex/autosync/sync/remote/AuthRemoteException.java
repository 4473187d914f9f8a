/*
 * A RemoteException subtype that callers can catch on its own. Each constructor passes its
 * message, its cause or both unchanged to RemoteException, and the Companion singleton holds no
 * state and has no methods.
 */
package com.cylenex.autosync.sync.remote;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class AuthRemoteException extends RemoteException {
    private static final long serialVersionUID = 1L;
    public static final AuthRemoteExceptionCompanion Companion = new AuthRemoteExceptionCompanion(null);

    public AuthRemoteException(Throwable cause) {
        super(cause);
    }

    public AuthRemoteException(String message) {
        super(message);
    }

    public AuthRemoteException(String message, Throwable cause) {
        super(message, cause);
    }

    public static final class AuthRemoteExceptionCompanion {
        /**
         * The marker is ignored and may be null, as the Companion field passes it; this
         * constructor only delegates to the private one.
         */
        public AuthRemoteExceptionCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private AuthRemoteExceptionCompanion() {
        }
    }
}
