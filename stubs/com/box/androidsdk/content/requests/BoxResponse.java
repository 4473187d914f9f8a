// Stand-in for the Box Android SDK (not served): the outcome of a request.
package com.box.androidsdk.content.requests;

public class BoxResponse<T> {
    private final T result;
    private final Exception exception;

    public BoxResponse(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
