/*
 * Checked exception built only from a cause, sitting between the base exception and A3Exception.
 */
package com.pelvivio.fnd.mobile.exceptions;

public class ServiceException extends ActiveException {
    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
