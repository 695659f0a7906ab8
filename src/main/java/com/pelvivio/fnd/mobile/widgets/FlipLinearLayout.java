package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that clears its animation once it has ended. */
public class FlipLinearLayout extends LinearLayout {

  public FlipLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Make sure to clear the animation when it's over */
  @Override
  protected void onAnimationEnd() {
    super.onAnimationEnd();
    clearAnimation();
  }
}
