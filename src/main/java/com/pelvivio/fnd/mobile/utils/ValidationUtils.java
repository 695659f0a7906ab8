/*
 * Validates text with Android's TextUtils and Patterns. A null or empty input is rejected before
 * any pattern is matched, so null never reaches a matcher.
 */
package com.pelvivio.fnd.mobile.utils;

import android.text.TextUtils;
import android.util.Patterns;

public abstract class ValidationUtils {

    public static boolean isWebUrl(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.WEB_URL.matcher(target).matches());
    }

    public static boolean isEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * True for null, empty, or a String whose content is literally "null". A non-String
     * CharSequence holding "null" does not count, because equals compares with a String.
     */
    public static boolean isEmptyOrNull(CharSequence target) {
        return (TextUtils.isEmpty(target)) || target.equals("null");
    }

    public static boolean isIpAddress(CharSequence target){
        return (!TextUtils.isEmpty(target) && Patterns.IP_ADDRESS.matcher(target).matches());
    }

    public static boolean isPhoneNumber(CharSequence target){
        return (!TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches());
    }
}
