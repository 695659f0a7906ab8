/*
 * Base checked exception of the app, offering the four usual constructor forms that pass a message
 * and/or cause through to Exception.
 */
package com.pelvivio.fnd.mobile.exceptions;

public class ActiveException extends Exception {
    public ActiveException() { }

    public ActiveException(String detailMessage) {
        super(detailMessage);
    }

    public ActiveException(Throwable throwable) {
        super(throwable);
    }

    public ActiveException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
