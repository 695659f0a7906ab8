/*
 * Declares an empty abstract type with no members; it can only be subclassed.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

public abstract class UserInfoBase {
}
