/*
 * A NonFatalRemoteException whose default message is read from the skipGoogleDocsMessage string
 * resource through the app context.
 */
package com.cylenex.autosync.sync.remote;

import app.res.AppContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.cylenex.autosync.R;

public final class SkipGoogleDocsRemoteException extends NonFatalRemoteException {
    public SkipGoogleDocsRemoteException() {
        this(null, 1, null);
    }

    public SkipGoogleDocsRemoteException(String message) {
        super(message);
    }

    /**
     * Bit 1 of mask selects the resource text over message. The no-arg constructor passes mask 1
     * and null, so it always ends up with the resource string.
     */
    public SkipGoogleDocsRemoteException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? AppContext.INSTANCE.getContext().getString(R.string.skipGoogleDocsMessage) : message);
    }
}
