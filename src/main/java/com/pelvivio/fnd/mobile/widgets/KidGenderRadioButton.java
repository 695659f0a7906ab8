/*
 * Turns a LinearLayout into a checkable button. When checked, it adds state_checked to its
 * drawable state and tints one ImageView child using color resources. A click only ever checks the
 * button and then reports the new state to a single CheckChangeListener. KidGenderRadioGroupLayout
 * calls findIconView and registers itself as that listener, so without that setup no icon gets
 * tinted.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.ColorRes;

public class KidGenderRadioButton extends LinearLayout implements Checkable {
    private boolean checked;
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private ImageView iconView;
    private CheckChangeListener checkChangeListener;

    public interface CheckChangeListener {
        void onCheckedChanged(boolean isChecked, Checkable checkable);
    }

    public KidGenderRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetState();
    }

    public KidGenderRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    private void resetState() {
        checked = false;
    }

    /**
     * Does nothing until findIconView has found an ImageView; SRC_ATOP applies the tint color only
     * over the icon's opaque pixels.
     */
    private void updateIconTint() {
        if (iconView != null)
            if (checked) iconView.setColorFilter(getResources().getColor(ColorRes
                    .checked_icon_tint, null), PorterDuff.Mode.SRC_ATOP);
            else iconView.setColorFilter(getResources().getColor(ColorRes.unchecked_icon_tint, null), PorterDuff.Mode
                    .SRC_ATOP);
    }

    /**
     * Searches only direct children; when there are several ImageViews, the last one found is
     * kept.
     */
    public void findIconView() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ImageView) {
                iconView = (ImageView) v;
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }

        // Every rebuild of the drawable state reapplies the tint, which is how toggle updates the
        // icon.
        updateIconTint();
        return drawableState;
    }

    /**
     * A click never unchecks, so clicking a button that is already checked calls the listener
     * again with true.
     */
    public boolean performClick() {
        setChecked(true);
        return super.performClick();
    }

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * The listener is called even when the value does not change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateIconTint();
        refreshDrawableState();
        if (checkChangeListener != null) {
            checkChangeListener.onCheckedChanged(checked, this);
        }
    }

    /**
     * Unlike setChecked, toggle does not call the listener; the group relies on this to uncheck
     * the previous button without a callback loop.
     */
    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }
}
