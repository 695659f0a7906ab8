package com.pelvivio.fnd.mobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b2.ViewIds;
import b2.LayoutIds;

/**
 * Container with a "front" and a "back" slot for both a "top" and a "bottom" view.
 */
public class FlipContainer extends RelativeLayout {
  private Context context;
  private LayoutInflater inflater;
  private FlipLinearLayout frontTopLayout, frontBottomLayout;
  private LinearLayout backTopLayout, backBottomLayout;

  public FlipContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FlipContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Inflates the container layout into this view, then looks up the four slots. Every setter
   * relies on these IDs being present in that layout.
   */
  private void init(Context context) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(LayoutIds.flip_container, this);

    // The front slots are FlipLinearLayouts, so their flip animations are cleared when they end.
    // The back slots are plain LinearLayouts.
    frontTopLayout = findViewById(ViewIds.front_top);
    frontBottomLayout = findViewById(ViewIds.front_bottom);
    backTopLayout = findViewById(ViewIds.back_top);
    backBottomLayout = findViewById(ViewIds.back_bottom);
  }

  /** Set the layout for the back view on the bottom. */
  protected void setBackBottomView(View backBottom) {
    backBottomLayout.removeAllViews();
    if (backBottom != null) {
      backBottomLayout.addView(backBottom);
    }
  }

  /** Set the layout for the back view on the top. */
  protected void setBackTopView(View backTop) {
    backTopLayout.removeAllViews();
    if (backTop != null) {
      backTopLayout.addView(backTop);
    }
  }

  /** Set the layout for the front view on the bottom. */
  protected void setFrontBottomView(View bottom) {
    frontBottomLayout.removeAllViews();
    if (bottom != null) {
      frontBottomLayout.addView(bottom);
    }
  }

  /** Set the layout for the front view on the top. */
  protected void setFrontTopView(View top) {
    frontTopLayout.removeAllViews();
    if (top != null) {
      frontTopLayout.addView(top);
    }
  }
}
