/*
 * Checked exception with no fields of its own; each constructor hands its message and cause
 * straight to Exception, and callers must catch or declare it.
 */
package com.pelvivio.consumer.data.exceptions;

public class TokenExpiredException extends Exception {

    public TokenExpiredException() {
        super();
    }

    public TokenExpiredException(String detailMessage) {
        super(detailMessage);
    }

    public TokenExpiredException(Throwable throwable) {
        super(throwable);
    }

    public TokenExpiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
