/*
 * Checked exception with no state of its own; its constructors forward message and cause to
 * Exception, so callers tell it apart only by type.
 */
package com.pelvivio.consumer.data.exceptions;

public class NullCreditCardException extends java.lang.Exception{

	public NullCreditCardException() {
		super();
	}

	public NullCreditCardException(String detailMessage) {
		super(detailMessage);
	}

	public NullCreditCardException(Throwable throwable) {
		super(throwable);
	}

	public NullCreditCardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
