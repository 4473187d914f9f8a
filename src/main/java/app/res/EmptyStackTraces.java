/*
 * Returns one shared zero-length StackTraceElement array on every call.
 */
package app.res;

public abstract class EmptyStackTraces {
    private static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    public static final StackTraceElement[] getEmptyStackTrace() {
        return emptyStackTrace;
    }
}
