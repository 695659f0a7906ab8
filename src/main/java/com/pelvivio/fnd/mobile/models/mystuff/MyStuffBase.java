/*
 * Declares an empty abstract type with no members; it can only be subclassed.
 */
package com.pelvivio.fnd.mobile.models.mystuff;

public abstract class MyStuffBase {
}
