/*
 * Text view that applies a font loaded from a raw resource and keeps one Typeface for all
 * instances in a static field. The raw bytes are copied to a temporary file in the cache
 * directory, loaded with Typeface.createFromFile, and the file is then deleted. When no typeface
 * is available, or the view is in the layout editor, the text is shrunk instead. While the static
 * field is still null, each new instance outside the editor tries the load again.
 */
package com.pelvivio.passport.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import i2.FontRes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LeagueGothicTextView extends TextView {
    public LeagueGothicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLeagueGothicTypeFace(context);
    }

    public LeagueGothicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setLeagueGothicTypeFace(context);
    }
    private Typeface loadTypeface(Context context, int resId) {
        InputStream input = null;

        try {
            input = this.getResources().openRawResource(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("LeagueGothicTextView", "Could not find font in resources!");
        }

        // The millisecond timestamp makes the temporary file name differ between loads.
        String path = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";

        try {
            // If the resource was missing, input is null, and the exception raised here is caught
            // by the generic handler below, so the method returns null.
            byte[] buffer = new byte[input.available()];
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(path));

            while(true) {
                int read = input.read(buffer);
                if(read <= 0) {
                    output.close();
                    Typeface typeface = Typeface.createFromFile(path);
                    (new File(path)).delete();
                    return typeface;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("LeagueGothicTextView", "Error reading in font : league_gothic !", e);
        }catch (Exception e) {
            Log.e("LeagueGothicTextView", "Error reading in font : league_gothic !", e);
        }

        return null;
    }

    private static Typeface fontTypeface;
    private void setLeagueGothicTypeFace(Context context) {
        if(fontTypeface == null && !isInEditMode()) {
            fontTypeface = this.loadTypeface(context, FontRes.LEAGUE_GOTHIC);
        }

        if(fontTypeface != null) {
            this.setTypeface(fontTypeface);
        } else {
            // Without the font, the text size is scaled by 2/3, so 30px becomes 20px; this happens
            // on each construction while no typeface is cached.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * 2.0F / 3.0F);
        }

    }
}
