/*
 * A TextView that applies a font loaded from the app's assets. The Typeface is kept in a static
 * field shared by all instances, so the asset is read at most once per process after the first
 * successful load.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LeagueGothicTextView extends TextView {
    private static Typeface typeface = null;


    public LeagueGothicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLeagueGothicTypeFace(context);
    }

    public LeagueGothicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeagueGothicTypeFace(context);
    }

    private void setLeagueGothicTypeFace(Context context) {

        // In the layout editor preview, isInEditMode is true, loading is skipped, and the default
        // typeface remains.
        if (typeface == null && !isInEditMode()) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/League_Gothic.otf");
        }
        if (typeface != null) setTypeface(typeface);
    }
}
