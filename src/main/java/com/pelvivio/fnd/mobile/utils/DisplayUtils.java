/*
 * Converts dp to pixels by scaling with the logical display density and rounding. For example,
 * a density of 2.0 (xhdpi) turns 10 dp into 20 px.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.Context;

public abstract class DisplayUtils {

    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * getDensityScale(context));
    }

    private static float getDensityScale(Context con) {
        return con.getResources().getDisplayMetrics().density;
    }
}
