/*
 * Checked exception with the four standard constructors, each passing its message and cause
 * unchanged to Exception; throwing methods must declare it.
 */
package com.pelvivio.consumer.data.exceptions;

public class NullSessionException extends Exception {

    public NullSessionException() {
        super();
    }

    public NullSessionException(String detailMessage) {
        super(detailMessage);
    }

    public NullSessionException(Throwable throwable) {
        super(throwable);
    }

    public NullSessionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
