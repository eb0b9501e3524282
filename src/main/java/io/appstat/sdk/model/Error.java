package io.appstat.sdk.model;

/**
 * An SDK error, named by its message (for example "NO_FILL").
 */
public class Error {

    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
