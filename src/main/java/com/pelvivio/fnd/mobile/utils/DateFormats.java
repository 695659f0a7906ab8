/*
 * A shared US-locale formatter for year, short month name and unpadded day.
 */
package com.pelvivio.fnd.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateFormats {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMMd", Locale.US);
}
