/*
 * Checked exception whose constructors only forward an optional message and cause to Exception; it
 * carries no extra fields, so catch blocks rely on its type.
 */
package com.pelvivio.consumer.data.exceptions;

public class SessionExpiredException extends Exception {

    public SessionExpiredException() {
        super();
    }

    public SessionExpiredException(String detailMessage) {
        super(detailMessage);
    }

    public SessionExpiredException(Throwable throwable) {
        super(throwable);
    }

    public SessionExpiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
