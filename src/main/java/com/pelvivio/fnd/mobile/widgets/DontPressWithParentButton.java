package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** A {@link Button} that will not render a pressed state if its parent is currently pressed. */
public class DontPressWithParentButton extends Button {
    public DontPressWithParentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early without calling super, so a press that arrives while the parent is pressed
     * leaves the button's current state unchanged. Unpressing always passes through.
     */
    @Override public void setPressed(boolean pressed) {
        // Don't set the pressed state of a child to true if its parent is already pressed
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    public DontPressWithParentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
