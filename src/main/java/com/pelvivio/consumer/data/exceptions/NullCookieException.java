/*
 * Checked exception with an optional message and cause; callers must catch or declare it.
 */
package com.pelvivio.consumer.data.exceptions;

public class NullCookieException extends Exception
{
  public NullCookieException()
  {
  }

  public NullCookieException(String message)
  {
    super(message);
  }

  public NullCookieException(Throwable cause)
  {
    super(cause);
  }

  public NullCookieException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
