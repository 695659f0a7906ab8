/*
 * Declares no members; being abstract, it cannot be instantiated.
 */
package com.pelvivio.fnd.mobile.utils;

public abstract class PlaceholderUtils {

}
