/*
 * A RemoteException subtype that SkipGoogleDocsRemoteException extends. Its three constructors
 * forward the message, the cause or both unchanged to RemoteException, and the Companion singleton
 * carries no state.
 */
package com.cylenex.autosync.sync.remote;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class NonFatalRemoteException extends RemoteException {
    private static final long serialVersionUID = 2L;
    public static final NonFatalRemoteExceptionCompanion Companion = new NonFatalRemoteExceptionCompanion(null);

    public NonFatalRemoteException(Throwable cause) {
        super(cause);
    }

    public NonFatalRemoteException(String message) {
        super(message);
    }

    public NonFatalRemoteException(String message, Throwable cause) {
        super(message, cause);
    }

    public static final class NonFatalRemoteExceptionCompanion {
        /**
         * The marker argument is ignored; the Companion field passes null for it.
         */
        public NonFatalRemoteExceptionCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private NonFatalRemoteExceptionCompanion() {
        }
    }
}
