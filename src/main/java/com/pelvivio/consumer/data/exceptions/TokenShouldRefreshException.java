/*
 * Checked exception that only forwards message and cause to Exception through its four
 * constructors; because it is checked, every throwing method must declare it.
 */
package com.pelvivio.consumer.data.exceptions;

public class TokenShouldRefreshException extends Exception {
    public TokenShouldRefreshException() {
        super();
    }

    public TokenShouldRefreshException(String detailMessage) {
        super(detailMessage);
    }

    public TokenShouldRefreshException(Throwable throwable) {
        super(throwable);
    }

    public TokenShouldRefreshException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
