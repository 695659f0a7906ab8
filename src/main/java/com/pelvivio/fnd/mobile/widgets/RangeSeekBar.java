/*
 * Keeps two integer steps, selectedMin ≤ selectedMax within 0..13, and maps them linearly onto the
 * view's width less padding and one thumb radius at each end. A touch picks a thumb on
 * ACTION_DOWN, moves it on each ACTION_MOVE and lets go on UP or CANCEL, while the setters clamp
 * values set from code. onDraw and touch handling share valueToX and xToValue, so what is drawn
 * and what is hit agree.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that selects a range of whole steps, 0 to 13 (the month offsets of
 * the search filters). The listener hears each change at the end of a drag, or while dragging
 * when notifyWhileDragging is set. Values are Integers.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangeListener {
        void onValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue);
    }

    /**
     * Both ends are inclusive, giving 14 steps; changing them changes the step spacing in valueToX
     * and xToValue.
     */
    private static final int ABSOLUTE_MIN = 0;
    private static final int ABSOLUTE_MAX = 13;

    /**
     * Which thumb the current gesture drags; THUMB_NONE between gestures, so a stray MOVE or UP
     * does nothing.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * Kept by the setters and moveThumb: ABSOLUTE_MIN ≤ selectedMin ≤ selectedMax ≤ ABSOLUTE_MAX.
     */
    private int selectedMin = ABSOLUTE_MIN;
    private int selectedMax = ABSOLUTE_MAX;
    private boolean notifyWhileDragging;
    private OnRangeChangeListener listener;
    private int pressedThumb = THUMB_NONE;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track is inset by this radius at both ends, so a thumb on step 0 or 13 is drawn whole
     * inside the padding.
     */
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the thumbs get a 20px radius and both lines an 8px stroke.
        thumbRadius = 10 * density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFF1976D2);
        rangePaint.setStrokeWidth(4 * density);
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * Clamped to the bar's range; a minimum above the selected maximum moves the maximum with it.
     */
    public void setSelectedMinValue(Integer value) {
        // value must not be null, since it is unboxed for clamp. E.g. 20 with max 5 gives min 13
        // and pulls max up to 13.
        selectedMin = clamp(value);
        if (selectedMax < selectedMin) {
            selectedMax = selectedMin;
        }
        // Only redraws; changes made from code never reach the listener.
        invalidate();
    }

    /**
     * Clamped to the bar's range; a maximum below the selected minimum moves the minimum with it.
     */
    public void setSelectedMaxValue(Integer value) {
        // E.g. -3 with min 4 gives max 0 and pulls min down to 0.
        selectedMax = clamp(value);
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(ABSOLUTE_MIN, Math.min(ABSOLUTE_MAX, value));
    }

    private float valueToX(int value) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // E.g. width 300, no padding, radius 20: start 20, usable width 260, so each step is 20px
        // and step 13 sits at x=280.
        return start + width * (value - ABSOLUTE_MIN) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout, or when padding and thumbs take the whole width, every touch maps to step
        // 0 rather than dividing by zero or a negative width.
        if (width <= 0) {
            return ABSOLUTE_MIN;
        }
        // Rounds to the nearest step, e.g. x=49 gives 29/260*13 ≈ 1.45, so step 1; the clamp
        // catches touches beyond the track ends.
        return clamp(Math.round(ABSOLUTE_MIN + (x - start) / width * (ABSOLUTE_MAX - ABSOLUTE_MIN)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Tall enough for a thumb plus vertical padding; the width is whatever the parent offers.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The grey full track first, so the selected segment and thumbs paint over it.
        canvas.drawLine(valueToX(ABSOLUTE_MIN), y, valueToX(ABSOLUTE_MAX), y, linePaint);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, rangePaint);
        canvas.drawCircle(maxX, y, thumbRadius, rangePaint);
    }

    /**
     * The thumb nearest the touch follows the finger; when both sit on the same step, a touch to
     * the right takes the maximum and one to the left the minimum.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minDistance = Math.abs(x - valueToX(selectedMin));
                float maxDistance = Math.abs(x - valueToX(selectedMax));
                // E.g. both thumbs at step 5 (x=120): a touch at 100 is equally near both and left
                // of them, so it takes the minimum; at 140 the maximum.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < valueToX(selectedMin))) {
                    pressedThumb = THUMB_MIN;
                } else {
                    pressedThumb = THUMB_MAX;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touched step at once.
                moveThumb(x, notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(x, notifyWhileDragging);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    // Moves without notifying, then notifies once, so the listener always hears
                    // the final values at the end of a drag, even after calls made while dragging.
                    // CANCEL uses its own x too.
                    moveThumb(x, false);
                    pressedThumb = THUMB_NONE;
                    notifyListener();
                }
                setPressed(false);
                return true;
            default:
                // Other actions, such as a second pointer, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x, boolean notify) {
        int value = xToValue(x);
        if (pressedThumb == THUMB_MIN) {
            // A thumb stops at the other rather than crossing it; dragging min past max pins it on
            // max's step.
            selectedMin = Math.min(value, selectedMax);
        } else if (pressedThumb == THUMB_MAX) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        if (notify) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            // The ints are boxed to Integer for the Object parameters.
            listener.onValuesChanged(this, selectedMin, selectedMax);
        }
    }
}
