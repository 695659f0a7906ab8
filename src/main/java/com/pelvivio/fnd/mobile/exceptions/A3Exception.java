/*
 * Service exception that only wraps an underlying cause.
 */
package com.pelvivio.fnd.mobile.exceptions;

public class A3Exception extends ServiceException {
    public A3Exception(Throwable t) {
        super(t);
    }
}
