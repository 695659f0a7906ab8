/*
 * A Gallery that drops fling momentum: each fling becomes one left or right D-pad key press, so
 * the gallery steps by a single item against the finger's direction.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NoInertiaGallery extends Gallery {

    public NoInertiaGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoInertiaGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        // Equal x values count as not right, so a purely vertical fling steps right.
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode = 0;
        if (isFlingRight(e1, e2)) { // Check if scrolled left
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else { // otherwise scrolled right

            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        // Returns true without calling super.onFling, so no momentum scroll follows the
        // single-item step.
        onKeyDown(keyCode, null);
        return true;
    }

}
