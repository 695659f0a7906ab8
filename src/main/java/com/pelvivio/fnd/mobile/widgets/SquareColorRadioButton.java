/*
 * Draws a coloured square that acts as a checkable choice. The checked flag changes only through
 * setChecked, which toggle also uses. A real change updates the drawable state, so state_checked
 * selectors follow it, and asks for a redraw. Measuring forces the height to equal the width.
 * Drawing fills the square and adds an inset white stroke only while checked.
 */
package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A square filled with one colour; when checked it shows a white frame inside its edge.
 * {@link GridRadioGroupLayout} keeps one of them checked.
 */
public class SquareColorRadioButton extends View implements Checkable {
  /**
   * The state merged in while checked, so background or foreground selectors keyed on
   * state_checked match.
   */
  private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

  /**
   * One paint is reused by every draw. Its style, colour and width are set again before each
   * shape.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int color = Color.GRAY;
  private boolean checked;

  public SquareColorRadioButton(Context context) {
    super(context);
  }

  public SquareColorRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
    invalidate();
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    // Skipping equal values avoids needless drawable-state refreshes and redraws.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
      invalidate();
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved so that CHECKED_STATE has room when it is merged in.
    int[] state = super.onCreateDrawableState(extraSpace + 1);
    if (checked) {
      mergeDrawableStates(state, CHECKED_STATE);
    }
    return state;
  }

  /** The side is the measured width. */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec is passed for both axes, and the height is then overwritten with the measured
    // width, so the layout height never affects the size.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The smaller side is used, so a view laid out non-square still draws a square from the
    // top-left corner.
    int side = Math.min(getWidth(), getHeight());
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
    canvas.drawRect(0, 0, side, side, paint);
    if (checked) {
      // The stroke is one twelfth of the side, at least 2 px. A side of 96 gives 8, and a side of
      // 12 gives 1, which is raised to 2.
      float stroke = Math.max(2f, side / 12f);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(stroke);
      paint.setColor(Color.WHITE);
      // A stroke is centred on the rectangle's edge, so with side 96 and stroke 8 the white band
      // covers 4 to 12 px in from each edge.
      canvas.drawRect(stroke, stroke, side - stroke, side - stroke, paint);
    }
  }
}
