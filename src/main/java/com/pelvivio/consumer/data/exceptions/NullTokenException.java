/*
 * Checked exception that adds nothing to Exception: every constructor simply forwards message and
 * cause, so handlers distinguish it by type alone.
 */
package com.pelvivio.consumer.data.exceptions;

public class NullTokenException extends Exception {

    public NullTokenException() {
        super();
    }

    public NullTokenException(String detailMessage) {
        super(detailMessage);
    }

    public NullTokenException(Throwable throwable) {
        super(throwable);
    }

    public NullTokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
