/*
 * Converts dp to pixels by scaling with the horizontal dpi over 160 and rounding. For example,
 * xdpi 320 gives a scale of 2.0, so 10 dp becomes 20 px.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.Context;

public abstract class DisplayUtils {

    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * getDensityScale(context));
    }

    private static float getDensityScale(Context con) {
        return con.getResources().getDisplayMetrics().xdpi / 160.0f;
    }
}
