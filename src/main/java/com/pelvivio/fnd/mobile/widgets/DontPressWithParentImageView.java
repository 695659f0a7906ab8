package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** A {@link ImageView} that will not render a pressed state if its parent is currently pressed. */
public class DontPressWithParentImageView extends ImageView {

    public DontPressWithParentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same rule as the button: only a press is blocked while the parent is pressed, so the view
     * can always be unpressed.
     */
    @Override public void setPressed(boolean pressed) {
        // Don't set the pressed state of a child to true if its parent is already pressed
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    public DontPressWithParentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
